/* Stand-in for the game client (runClient) and its integrated server in one process: loads the mods on the client side, connects a local player to a server player in memory (menus open on both sides, slots and data slots sync each tick, clicks reach the server menu) and renders the open screen into an image. main places each modded block that opens a screen, opens it and writes it and each config screen to run/screens/<name>.png. */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.connection.ConnectionType;

public final class Client implements ServerPlayer.Connection, ContainerSynchronizer {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;
    private static final int SCALE = 3;
    public static boolean shiftDown;
    private static RecipeManager recipes;
    private static PotionBrewing brewing;
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft minecraft = new Minecraft(WIDTH, HEIGHT);

    private Client() {
        server = new MinecraftServer(recipes, brewing);
        player = new ServerPlayer(server.overworld(), GameType.SURVIVAL);
        player.setPos(0.5, 64, 2.5);
        server.overworld().addFreshEntity(player);
        player.connection = this;
        minecraft.level = new ClientLevel(server.overworld());
        minecraft.player = new LocalPlayer(minecraft.level, GameType.SURVIVAL);
        minecraft.gameMode = new MultiPlayerGameMode();
        // Host keeps one connected pair, so a later start() takes all payload traffic away from
        // clients made earlier.
        Host.connectedPlayer = player;
        Host.clientPlayer = minecraft.player;
    }

    // Loads the mods on the client side and the game data once, then starts a new integrated server with a connected player.
    public static synchronized Client start() {
        // Mods and data load once per process and are shared by every later Client, while the game
        // loads data again for each server it starts.
        if (recipes == null) {
            Host.loadMods(Dist.CLIENT);
            Host.MODS.values().forEach(mod -> mod.getEventBus().post(new RegisterMenuScreensEvent()));
            DataPack.bindItemTags();
            recipes = new RecipeManager();
            recipes.load(DataPack.load("recipe"), RegistryAccess.BUILTIN);
            brewing = PotionBrewing.bootstrap(FeatureFlagSet.of());
        }
        return new Client();
    }

    // Uses the block at pos with an empty hand, as a right click does; a machine opens its menu and screen.
    public Screen use(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        // Calls the block directly on the server level, with a hit on the top face at the block's
        // centre, while the real client sends a use packet to the server.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return minecraft.screen;
    }

    public void tick() {
        server.tickServer(() -> true);
    }

    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(WIDTH, HEIGHT, SCALE);
        graphics.fill(0, 0, WIDTH, HEIGHT, 0xFF000000);
        minecraft.screen.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    @Override
    public void openMenu(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        MenuScreens.create(menu.getType(), minecraft, menu.containerId, title, extraData);
        menu.setSynchronizer(this);
    }

    @Override
    public void closeMenu(ServerPlayer player, AbstractContainerMenu menu) {
        if (clientMenu(menu) != null) minecraft.player.clientSideCloseContainer();
    }

    // What the server menu sends reaches the client menu of the same id: stacks through the item stream codec, data values as shorts.
    private AbstractContainerMenu clientMenu(AbstractContainerMenu serverMenu) {
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        return menu != null && menu.containerId == serverMenu.containerId ? menu : null;
    }

    private ItemStack wire(ItemStack stack) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), minecraft.level.registryAccess(), ConnectionType.NEOFORGE);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, stack);
        return ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer);
    }

    @Override
    public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
        AbstractContainerMenu client = clientMenu(menu);
        if (client == null) return;
        client.initializeContents(items.stream().map(this::wire).toList(), wire(carried));
        for (int i = 0; i < data.length; i++) client.setData(i, (short) data[i]);
    }

    @Override
    public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
        if (clientMenu(menu) != null) clientMenu(menu).setItem(slot, wire(stack));
    }

    @Override
    public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
        if (clientMenu(menu) != null) clientMenu(menu).setCarried(wire(stack));
    }

    @Override
    public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
        if (clientMenu(menu) != null) clientMenu(menu).setData(id, (short) value);
    }

    // Argument: the folder for the PNGs (default run/screens).
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Client client = start();
        Path folder = Files.createDirectories(Path.of(args.length > 0 ? args[0] : "run/screens"));
        for (ItemStack stack : List.of(new ItemStack(Items.IRON_INGOT, 32), new ItemStack(Items.COAL, 16), new ItemStack(Items.OAK_PLANKS, 64),
                new ItemStack(Items.STICK, 20), new ItemStack(Items.REDSTONE, 9), new ItemStack(Items.BLAZE_POWDER, 4)))
            client.player.getInventory().add(stack);
        BlockPos pos = new BlockPos(0, 64, 0);
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet().stream().filter(id -> Host.MODS.containsKey(id.getNamespace())).sorted().toList()) {
            client.player.serverLevel().setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.get(id).defaultBlockState());
            if (client.use(pos) == null) continue;
            for (int tick = 0; tick < 5; tick++) client.tick();
            write(client, folder.resolve(id.getPath() + ".png"));
            client.minecraft.screen.onClose();
        }
        for (ModContainer mod : Host.MODS.values()) {
            IConfigScreenFactory factory = mod.getExtensionPoint(IConfigScreenFactory.class);
            if (factory == null) continue;
            client.minecraft.setScreen(factory.createScreen(mod, null));
            write(client, folder.resolve(mod.getModId() + "-config.png"));
        }
    }

    private static void write(Client client, Path file) throws IOException {
        ImageIO.write(client.render(0, 0).image(), "png", file.toFile());
        System.out.println(file);
    }
}
