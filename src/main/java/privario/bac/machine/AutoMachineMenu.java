/*
 * Builds the container menu behind an automated machine's screen. The constructor checks and
 * registers the synchronized data arrays. The subclass then calls addTemplateSlots,
 * addPlayerInventory and addUpgradeSlots, and each records the half-open slot index range it
 * fills, so that quick-move, fill planning and slot lookups can address slots by offset. On the
 * server the Source gathers everything from the block entity; on the client it is rebuilt from the
 * open-menu buffer. Settings change through integer button ids laid out in consecutive blocks,
 * which clickMenuButton decodes from the highest block down, and recipe choices travel separately
 * as a payload sent from broadcastChanges.
 */
package privario.bac.machine;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.menu.slot.MachineUpgradeSlot;
import privario.bac.menu.slot.ResultPreviewSlot;
import privario.bac.menu.slot.UpgradeSlot;
import privario.bac.menu.transfer.GridFillPlanner;
import privario.bac.network.RecipeChoicesPayload;
import privario.bac.sideconfig.RelativeSide;
import privario.bac.sideconfig.SideMode;
import privario.bac.upgrade.UpgradeInventory;
import privario.bac.upgrade.UpgradeLayout;
import privario.bac.upgrade.UpgradeSlotType;
import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The menu shared by all of the mod's automated machines: a crafting grid, the player's inventory,
 * upgrade slots and the machine's side configuration. The block, the grid layout and the block
 * entity are supplied by the subclass, which adds the slots it needs.
 */
public abstract class AutoMachineMenu extends AbstractContainerMenu
{
    // The first three blocks of buttons cycle forward, cycle back or reset each side's mode.
    private static final int BUTTON_NEXT = 0;
    /**
     * Side buttons are a block start plus the side's ordinal. With COUNT sides, next spans 0 to
     * COUNT-1, previous spans COUNT to 2*COUNT-1 and reset spans 2*COUNT to 3*COUNT-1.
     */
    private static final int BUTTON_PREVIOUS = RelativeSide.COUNT;
    private static final int BUTTON_RESET = RelativeSide.COUNT * 2;
    private static final int SIDE_BUTTON_COUNT = RelativeSide.COUNT * 3;

    /**
     * These seven fixed setting buttons fill exactly the ids from SIDE_BUTTON_COUNT up to
     * BUTTON_OPTIONS_START-1, which clickMenuButton relies on when it picks its final else branch.
     */
    public static final int BUTTON_TOGGLE_MATCH_NBT = SIDE_BUTTON_COUNT;
    public static final int BUTTON_INPUT_PRIORITY_NEXT = SIDE_BUTTON_COUNT + 1;
    public static final int BUTTON_INPUT_PRIORITY_PREVIOUS = SIDE_BUTTON_COUNT + 2;
    public static final int BUTTON_OUTPUT_PRIORITY_NEXT = SIDE_BUTTON_COUNT + 3;
    public static final int BUTTON_OUTPUT_PRIORITY_PREVIOUS = SIDE_BUTTON_COUNT + 4;
    public static final int BUTTON_REDSTONE_MODE_NEXT = SIDE_BUTTON_COUNT + 5;
    public static final int BUTTON_REDSTONE_MODE_PREVIOUS = SIDE_BUTTON_COUNT + 6;

    // Every machine-specific option owns a block of eight buttons: one button per value it can be
    // selected to.
    private static final int BUTTON_OPTIONS_START = SIDE_BUTTON_COUNT + 7;

    private final Block block;
    private final MachineLayout layout;
    /**
     * Null on the client. Upgrade slot visibility, recipe choosing and payload sending all depend
     * on whether it is present.
     */
    @Nullable
    private final AutoMachineBlockEntity blockEntity;
    private final BlockPos blockPos;
    private final ContainerLevelAccess access;
    /**
     * One entry per RelativeSide ordinal, each holding a SideMode id.
     */
    private final ContainerData sideModes;
    /**
     * Four entries, in order: the match-NBT flag (non-zero means on), the input priority id, the
     * output priority id and the redstone mode id.
     */
    private final ContainerData settings;
    private final MachineFeatures features;
    private final MachineTabLayout machineTabLayout;
    private final List<MachineOption<?>> optionTypes;
    /**
     * One entry per option type, at that type's position in optionTypes, holding the ordinal of
     * the selected value.
     */
    private final ContainerData options;
    /**
     * One bitmask per channel, where bit n belongs to the face with RelativeSide ordinal n; the
     * channel buttons flip single bits.
     */
    private final ContainerData channelFaces;
    private final ContainerData upgradeStatus;
    /**
     * Four entries read by the getters below: cooldown left, cooldown total, problem id and signal
     * flag.
     */
    private final ContainerData status;

    @Nullable
    private Player player;
    /**
     * On the server this holds the choices last sent to the client; otherwise it holds whatever
     * setRecipeChoices stored last. It stays null until either happens.
     */
    @Nullable
    private RecipeChoices recipeChoices;
    /**
     * The slots' visibility suppliers read these on every check, so flipping them shows or hides
     * the slots without rebuilding anything.
     */
    private boolean upgradeSlotsVisible;
    private boolean machineUpgradeSlotsVisible;

    /**
     * Each pair is a half-open range of slot indices, recorded as its add method runs. If a
     * subclass never calls that method, both ends stay 0 and the range is empty.
     */
    private int templateStart;
    private int templateEnd;
    private int playerInventoryStart;
    private int playerInventoryEnd;

    private int upgradesStart;
    private int upgradesEnd;
    private int machineUpgradesStart;
    private int machineUpgradesEnd;

    /**
     * The data a machine's menu takes from its block entity. The client side replaces it with
     * simple in-memory inventories and data, kept synchronized by the vanilla container-data
     * mechanism.
     */
    protected record Source(
            IItemHandler template,
            int gridWidth,
            int gridHeight,
            IItemHandler upgrades,
            IItemHandler machineUpgrades,
            ContainerData sideModes,
            ContainerData settings,
            MachineFeatures features,
            ContainerData options,
            ContainerData channelFaces,
            ContainerData upgradeStatus,
            ContainerData status,
            BlockPos pos,
            ContainerLevelAccess access,
            @Nullable AutoMachineBlockEntity blockEntity)
    {
        /**
         * Server side: everything comes from the block entity. requireNonNull fails at once if the
         * block entity has no level to build the access from.
         */
        public static Source of(AutoMachineBlockEntity blockEntity)
        {
            return new Source(
                blockEntity.getTemplate(),
                blockEntity.getGridWidth(),
                blockEntity.getGridHeight(),
                blockEntity.getUpgrades(),
                blockEntity.getMachineUpgrades(),
                blockEntity.getSideConfig().asContainerData(),
                blockEntity.getSettings().asContainerData(),
                blockEntity.getFeatures(),
                blockEntity.getOptions().asContainerData(),
                blockEntity.getChannelFaces().asContainerData(),
                blockEntity.getUpgradeStatusData(),
                blockEntity.getStatusData(),
                blockEntity.getBlockPos(),
                ContainerLevelAccess.create(Objects.requireNonNull(blockEntity.getLevel()), blockEntity.getBlockPos()),
                blockEntity);
        }

        /**
         * Shorthand for machines whose features are described only by their options;
         * MachineFeatures.ofOptions builds them.
         */
        public static Source client(RegistryFriendlyByteBuf extraData, List<MachineOption<?>> optionTypes)
        {
            return client(extraData, MachineFeatures.ofOptions(optionTypes));
        }

        /**
         * Client side: reads the position, the grid width and height, then one upgrade limit per
         * UpgradeSlotType ordinal, in that order, so the writer must use the same order.
         * Everything else starts empty or zero until the vanilla data-slot sync fills it in.
         */
        public static Source client(RegistryFriendlyByteBuf extraData, MachineFeatures features)
        {
            final BlockPos pos = extraData.readBlockPos();
            final int gridWidth = extraData.readVarInt();
            final int gridHeight = extraData.readVarInt();
            final int[] upgradeLimits = new int[UpgradeSlotType.COUNT];

            for (int i = 0; i < upgradeLimits.length; i++)
            {
                upgradeLimits[i] = extraData.readVarInt();
            }
            // The grid handler gets width times height slots, for example 3 by 3 gives 9; the
            // constructor later checks this count against the layout.
            return new Source(
                new ItemStackHandler(gridWidth * gridHeight),
                gridWidth,
                gridHeight,
                new UpgradeInventory(() -> {}, type -> upgradeLimits[type.ordinal()]),
                new MachineUpgradeInventory(features.upgradeSlots(), () -> {}),
                new SimpleContainerData(RelativeSide.COUNT),
                new SimpleContainerData(MachineSettings.DATA_COUNT),
                features,
                new SimpleContainerData(features.options().size()),
                new SimpleContainerData(features.channels().size()),
                new SimpleContainerData(UpgradeSlotType.COUNT),
                new SimpleContainerData(MachineStatus.DATA_COUNT),
                pos,
                ContainerLevelAccess.NULL,
                null);
        }

        /**
         * Declared explicitly so that the nullable annotation covers the returned block entity.
         */
        @Nullable
        public AutoMachineBlockEntity blockEntity()
        {
            return blockEntity;
        }
    }

    protected AutoMachineMenu(MenuType<?> type, int containerId, Block block, MachineLayout layout, Source source)
    {
        super(type, containerId);
        // Vanilla's checkContainerDataCount throws when an array is shorter than the count given.
        // A wrongly sized Source therefore fails here, before any getter indexes past its end.
        checkContainerDataCount(source.sideModes(), RelativeSide.COUNT);
        checkContainerDataCount(source.settings(), MachineSettings.DATA_COUNT);
        checkContainerDataCount(source.upgradeStatus(), UpgradeSlotType.COUNT);
        checkContainerDataCount(source.options(), source.features().options().size());
        checkContainerDataCount(source.channelFaces(), source.features().channels().size());
        checkContainerDataCount(source.status(), MachineStatus.DATA_COUNT);
        // The layout places one slot per template entry, so both must agree; a 3 by 3 template
        // needs a layout whose gridSize is 9.
        if (layout.gridSize() != source.template().getSlots())
        {
            throw new IllegalArgumentException("The layout's grid has " + layout.gridSize() + " slots, the machine's " + source.template().getSlots());
        }
        this.block = block;
        this.layout = layout;
        this.blockEntity = source.blockEntity();
        this.blockPos = source.pos();
        this.access = source.access();
        this.sideModes = source.sideModes();
        this.settings = source.settings();
        this.features = source.features();
        this.machineTabLayout = new MachineTabLayout(source.features());
        this.optionTypes = source.features().options();
        this.options = source.options();
        this.channelFaces = source.channelFaces();
        this.upgradeStatus = source.upgradeStatus();
        this.status = source.status();
        // Upgrade slots start shown only when a block entity exists; the setters below change this
        // later.
        this.upgradeSlotsVisible = blockEntity != null;
        this.machineUpgradeSlotsVisible = blockEntity != null;
        // This registration order fixes the index of every synced data slot. Server and client
        // both run this constructor and so register the same arrays in the same order.
        this.addDataSlots(this.sideModes);
        this.addDataSlots(this.settings);
        this.addDataSlots(this.options);
        this.addDataSlots(this.channelFaces);
        this.addDataSlots(this.upgradeStatus);
        this.addDataSlots(this.status);
    }

    protected void addTemplateSlots(Source source)
    {
        // Grid slot templateStart+i shows template entry i at the layout's position for cell i.
        this.templateStart = this.slots.size();
        for (int i = 0; i < this.layout.gridSize(); i++)
        {
            this.addSlot(new SlotItemHandler(source.template(), i, this.layout.gridSlotX(i), this.layout.gridSlotY(i)));
        }
        this.templateEnd = this.slots.size();
    }

    protected void addPlayerInventory(Inventory playerInventory)
    {
        // Kept so that broadcastChanges can tell whether it runs for a ServerPlayer.
        this.player = playerInventory.player;
        this.playerInventoryStart = this.slots.size();
        // Adds the 27 main-inventory slots (inventory indices 9 to 35) in rows of 18-pixel cells,
        // then the 9 hotbar slots (indices 0 to 8). For example, row 1, column 2 maps to inventory
        // index 2 + 9 + 9 = 20.
        for (int row = 0; row < 3; ++row)
        {
            for (int col = 0; col < 9; ++col)
            {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, this.layout.inventoryLeft() + col * MachineLayout.SLOT_SIZE, this.layout.inventoryTop() + row * MachineLayout.SLOT_SIZE));
            }
        }
        for (int col = 0; col < 9; ++col)
        {
            this.addSlot(new Slot(playerInventory, col, this.layout.inventoryLeft() + col * MachineLayout.SLOT_SIZE, this.layout.hotbarTop()));
        }
        this.playerInventoryEnd = this.slots.size();
    }

    protected void addUpgradeSlots(Source source)
    {
        this.upgradesStart = this.slots.size();
        // One UpgradeSlot per UpgradeSlotType in ordinal order, so getUpgradeSlot finds a type's
        // slot at upgradesStart plus its ordinal.
        for (UpgradeSlotType type : UpgradeSlotType.values())
        {
            this.addSlot(new UpgradeSlot(source.upgrades(), type, UpgradeLayout.slotX(type), UpgradeLayout.slotY(type), () -> upgradeSlotsVisible));
        }
        this.upgradesEnd = this.slots.size();

        this.machineUpgradesStart = this.slots.size();
        // Each machine upgrade slot sits one pixel inside its tab layout frame. Slot i shows
        // handler index i and takes the i-th configured upgrade slot type.
        for (int i = 0; i < this.features.upgradeSlots().size(); i++)
        {
            final MachineTabLayout.Box frame = this.machineTabLayout.upgradeSlot(i);
            this.addSlot(new MachineUpgradeSlot(
                source.machineUpgrades(), i, this.features.upgradeSlots().get(i),
                frame.x() + 1, frame.y() + 1, () -> machineUpgradeSlotsVisible));
        }
        this.machineUpgradesEnd = this.slots.size();
    }

    /** The index of the first grid slot. */
    protected int templateStart()
    {
        return this.templateStart;
    }

    /** The number of grid slots. */
    public int templateSize()
    {
        return this.templateEnd - this.templateStart;
    }

    /**
     * Works out how the wanted ingredients, one list of interchangeable items per cell, fill the
     * grid from the player's inventory. Nothing is changed.
     */
    public GridFillPlanner.Plan planFill(Player player, List<List<ItemStack>> wanted, boolean fillMaximum)
    {
        // Collects the current grid contents in grid order, so the planner can account for items
        // already in the cells alongside the player's main inventory list.
        final List<ItemStack> template = new ArrayList<>(this.templateSize());
        for (int i = this.templateStart(); i < this.templateEnd(); i++)
        {
            template.add(this.slots.get(i).getItem());
        }
        return GridFillPlanner.plan(wanted, template, player.getInventory().items, fillMaximum);
    }

    /**
     * Fills the grid from the player's inventory and, if given, chooses the recipe. Does nothing
     * when the plan cannot be applied.
     */
    public void fillTemplate(Player player, List<List<ItemStack>> wanted, boolean fillMaximum, @Nullable ResourceLocation recipe)
    {
        final GridFillPlanner.Plan plan = this.planFill(player, wanted, fillMaximum);
        // A plan that can't be applied leaves the grid, the inventory and the recipe untouched.
        if (!plan.canApply())
        {
            return;
        }
        // Writes the planned grid through the slots, so slot templateStart+i receives plan entry
        // i.
        for (int i = 0; i < this.templateSize(); i++)
        {
            this.slots.get(this.templateStart() + i).set(plan.grid().get(i));
        }
        // The plan holds the player's inventory as it is after the grid was filled.
        final Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.items.size(); i++)
        {
            inventory.items.set(i, plan.inventory().get(i));
        }
        // The writes went straight into the items list, so the inventory is marked changed here.
        inventory.setChanged();
        // Choosing a recipe needs the block entity, so this step only runs on the server.
        if (recipe != null && this.blockEntity != null)
        {
            this.blockEntity.chooseRecipe(recipe);
        }
        // Sends the new contents, and any change in recipe choices, right away instead of waiting
        // for the next regular broadcast.
        this.broadcastChanges();
    }

    /** The index one past the last grid slot. */
    protected int templateEnd()
    {
        return this.templateEnd;
    }

    public RecipeChoices getRecipeChoices()
    {
        // Never returns null; before any choices are known it gives RecipeChoices.NONE.
        return this.recipeChoices == null ? RecipeChoices.NONE : this.recipeChoices;
    }

    public void setRecipeChoices(RecipeChoices recipeChoices)
    {
        this.recipeChoices = recipeChoices;
    }

    @Override
    public void broadcastChanges()
    {
        super.broadcastChanges();
        // Only a server menu has both a block entity and a ServerPlayer, so the client never
        // sends.
        if (this.blockEntity != null && this.player instanceof ServerPlayer serverPlayer)
        {
            final RecipeChoices recipeChoices = this.blockEntity.getRecipeChoices();
            // A payload goes out when nothing has been sent yet or when sameAs reports a
            // difference. The cache is updated at the same time, so later broadcasts don't resend
            // the same choices.
            if (this.recipeChoices == null || !this.recipeChoices.sameAs(recipeChoices))
            {
                this.recipeChoices = recipeChoices;
                // The payload carries the containerId, so the receiver can match the choices to
                // this menu.
                PacketDistributor.sendToPlayer(serverPlayer, new RecipeChoicesPayload(this.containerId, recipeChoices));
            }
        }
    }

    /** The block entity the menu is attached to, if the menu is server-side. */
    @Nullable
    protected AutoMachineBlockEntity getBlockEntity()
    {
        return this.blockEntity;
    }

    public Block getMachineBlock()
    {
        return this.block;
    }

    public MachineLayout getLayout()
    {
        return this.layout;
    }

    public void setUpgradeSlotsVisible(boolean upgradeSlotsVisible)
    {
        this.upgradeSlotsVisible = upgradeSlotsVisible;
    }

    public void setMachineUpgradeSlotsVisible(boolean visible)
    {
        this.machineUpgradeSlotsVisible = visible;
    }

    public MachineFeatures getFeatures()
    {
        return this.features;
    }

    public MachineTabLayout getMachineTabLayout()
    {
        return this.machineTabLayout;
    }

    public Slot getMachineUpgradeSlot(int index)
    {
        // The index counts from the first machine upgrade slot and must be below the number of
        // machine upgrade slots.
        return this.slots.get(this.machineUpgradesStart + index);
    }

    public boolean isChannelFaceOn(int channelIndex, RelativeSide side)
    {
        // The channel index selects the bitmask, and ChannelFaces.isOn tests the side's bit in it.
        return ChannelFaces.isOn(this.channelFaces.get(channelIndex), side);
    }

    public UpgradeStatus getUpgradeStatus(UpgradeSlotType type)
    {
        return UpgradeStatus.byId(this.upgradeStatus.get(type.ordinal()));
    }

    public Slot getUpgradeSlot(UpgradeSlotType type)
    {
        return this.slots.get(this.upgradesStart + type.ordinal());
    }

    public BlockPos getBlockPos()
    {
        return this.blockPos;
    }

    public SideMode getSideMode(RelativeSide side)
    {
        return SideMode.byId(this.sideModes.get(side.ordinal()));
    }

    public boolean isMatchNbt()
    {
        // Any non-zero value counts as on, though the toggle only ever writes 0 or 1.
        return this.settings.get(MachineSettings.DATA_MATCH_NBT) != 0;
    }

    public TransferPriority getInputPriority()
    {
        return TransferPriority.byId(this.settings.get(MachineSettings.DATA_INPUT_PRIORITY));
    }

    public TransferPriority getOutputPriority()
    {
        return TransferPriority.byId(this.settings.get(MachineSettings.DATA_OUTPUT_PRIORITY));
    }

    public RedstoneMode getRedstoneMode()
    {
        return RedstoneMode.byId(this.settings.get(MachineSettings.DATA_REDSTONE_MODE));
    }

    public int getCooldownLeft()
    {
        return this.status.get(MachineStatus.DATA_COOLDOWN_LEFT);
    }

    public int getCooldownTotal()
    {
        return this.status.get(MachineStatus.DATA_COOLDOWN_TOTAL);
    }

    @Nullable
    public MachineProblem getProblem()
    {
        return MachineProblem.byId(this.status.get(MachineStatus.DATA_PROBLEM));
    }

    public boolean hasSignal()
    {
        return this.status.get(MachineStatus.DATA_SIGNAL) != 0;
    }

    /**
     * Combines the synced values; any positive cooldown left is passed as the cooling-down flag.
     */
    public MachineState getState()
    {
        return MachineState.of(this.getRedstoneMode(), this.hasSignal(), this.getCooldownLeft() > 0, this.getProblem());
    }

    public List<MachineOption<?>> getOptionTypes()
    {
        return this.optionTypes;
    }

    public <T extends Enum<T> & StringRepresentable> T getOption(MachineOption<T> option)
    {
        // The option must be one of this machine's option types, because its position in
        // optionTypes is its data index.
        return option.byId(this.options.get(this.optionTypes.indexOf(option)));
    }

    public static int nextModeButton(RelativeSide side)
    {
        return BUTTON_NEXT + side.ordinal();
    }

    public static int previousModeButton(RelativeSide side)
    {
        return BUTTON_PREVIOUS + side.ordinal();
    }

    public static int resetModeButton(RelativeSide side)
    {
        return BUTTON_RESET + side.ordinal();
    }

    /**
     * The button that selects {@code value} for the machine's {@code optionIndex}-th option. The
     * button's own identifier names the value, so the request needs no payload.
     */
    public static int selectOptionButton(int optionIndex, Enum<?> value)
    {
        // Each option gets eight ids. For example, option 2 with value ordinal 3 gives
        // BUTTON_OPTIONS_START + 19, so ordinals must stay below 8 to remain in their block.
        return BUTTON_OPTIONS_START + optionIndex * MachineOptions.MAX_VALUES + value.ordinal();
    }

    // One flip button per channel/face pair, right after the option buttons.
    private int channelButtonsStart()
    {
        // Option buttons take eight ids per option type, and the channel block starts right after
        // them.
        return BUTTON_OPTIONS_START + this.optionTypes.size() * MachineOptions.MAX_VALUES;
    }

    // The upgrade setting buttons, right after the channel buttons.
    private int settingButtonsStart()
    {
        // Each channel takes COUNT ids, one per face.
        return this.channelButtonsStart() + this.features.channels().size() * RelativeSide.COUNT;
    }

    /** The button that toggles one face of one channel, named by the identifiers alone. */
    public int toggleChannelFaceButton(int channelIndex, RelativeSide side)
    {
        // For example, channel 1 on side ordinal 2 gives channelButtonsStart() + COUNT + 2.
        return this.channelButtonsStart() + channelIndex * RelativeSide.COUNT + side.ordinal();
    }

    /**
     * The button that applies the item carried by the cursor as the setting of the upgrade in its
     * {@code slotIndex}-th slot. The identifiers name the slot; the item travels in the carried
     * stack instead of the payload.
     */
    public int setUpgradeSettingButton(int slotIndex)
    {
        return this.settingButtonsStart() + slotIndex;
    }

    /** The button that picks a recipe, named by the recipe's index. */
    public int chooseRecipeButton(int index)
    {
        return this.recipeButtonsStart() + index;
    }

    // The recipe-picking buttons are the highest, above the setting buttons.
    private int recipeButtonsStart()
    {
        // Each machine upgrade slot takes one setting id before the recipe block starts.
        return this.settingButtonsStart() + this.features.upgradeSlots().size();
    }

    @Override
    public boolean clickMenuButton(@NotNull Player player, int id)
    {
        // Valid ids run from 0 to recipeButtonsStart()+31, so at most 32 recipes can be picked by
        // button. Anything else is refused.
        if (id < 0 || id >= this.recipeButtonsStart() + RecipeChoices.MAX)
        {
            return false;
        }
        // The blocks are tested from the highest start down, so an id lands in the first block
        // whose start it reaches.
        if (id >= this.recipeButtonsStart())
        {
            // Without a block entity there are no recipes to remember.
            return this.blockEntity == null || this.blockEntity.chooseRecipe(id - this.recipeButtonsStart());
        }
        if (id >= this.settingButtonsStart())
        {
            // The offset from the block start is the machine upgrade slot index.
            return this.setUpgradeSetting(id - this.settingButtonsStart());
        }
        if (id >= this.channelButtonsStart())
        {
            // Decodes the offset; for example, offset COUNT+2 gives channel 1, side 2.
            final int channelIndex = (id - this.channelButtonsStart()) / RelativeSide.COUNT;
            final int side = (id - this.channelButtonsStart()) % RelativeSide.COUNT;
            // Shift binds tighter than XOR, so this flips only that side's bit, and a second press
            // turns it back.
            this.channelFaces.set(channelIndex, this.channelFaces.get(channelIndex) ^ 1 << side);
            return true;
        }
        if (id >= BUTTON_OPTIONS_START)
        {
            // For example, offset 19 decodes to option 2, value 3.
            final int optionIndex = (id - BUTTON_OPTIONS_START) / MachineOptions.MAX_VALUES;
            final int value = (id - BUTTON_OPTIONS_START) % MachineOptions.MAX_VALUES;

            // An option with fewer than eight values refuses the unused ids in its block, so the
            // data never holds an ordinal the option lacks.
            if (value >= this.optionTypes.get(optionIndex).values().size())
            {
                return false;
            }
            this.options.set(optionIndex, value);
            return true;
        }
        if (id >= SIDE_BUTTON_COUNT)
        {
            if (id == BUTTON_TOGGLE_MATCH_NBT)
            {
                // Reads the current synced flag and stores its inverse as 0 or 1.
                this.settings.set(MachineSettings.DATA_MATCH_NBT, this.isMatchNbt() ? 0 : 1);
            }
            else if (id == BUTTON_INPUT_PRIORITY_NEXT)
            {
                // Each priority or mode step starts from the current synced value and stores the
                // ordinal of the result.
                this.settings.set(MachineSettings.DATA_INPUT_PRIORITY, this.getInputPriority().next().ordinal());
            }
            else if (id == BUTTON_INPUT_PRIORITY_PREVIOUS)
            {
                this.settings.set(MachineSettings.DATA_INPUT_PRIORITY, this.getInputPriority().previous().ordinal());
            }
            else if (id == BUTTON_OUTPUT_PRIORITY_NEXT)
            {
                this.settings.set(MachineSettings.DATA_OUTPUT_PRIORITY, this.getOutputPriority().next().ordinal());
            }
            else if (id == BUTTON_OUTPUT_PRIORITY_PREVIOUS)
            {
                this.settings.set(MachineSettings.DATA_OUTPUT_PRIORITY, this.getOutputPriority().previous().ordinal());
            }
            else if (id == BUTTON_REDSTONE_MODE_NEXT)
            {
                this.settings.set(MachineSettings.DATA_REDSTONE_MODE, this.getRedstoneMode().next().ordinal());
            }
            else
            {
                // Only BUTTON_REDSTONE_MODE_PREVIOUS can reach this branch, since the other six
                // setting ids are matched above.
                this.settings.set(MachineSettings.DATA_REDSTONE_MODE, this.getRedstoneMode().previous().ordinal());
            }
            return true;
        }
        // Only side ids below SIDE_BUTTON_COUNT remain here. Each block starts at a multiple of
        // COUNT, so the id modulo COUNT is the side, and comparing with the block starts picks the
        // action.
        final RelativeSide side = RelativeSide.byId(id % RelativeSide.COUNT);
        final SideMode current = this.getSideMode(side);
        final SideMode updated;

        if (id < BUTTON_PREVIOUS)
        {
            updated = current.next();
        }
        else if (id < BUTTON_RESET)
        {
            updated = current.previous();
        }
        else
        {
            // Reset always returns the side to SideMode.NONE, whatever its current mode is.
            updated = SideMode.NONE;
        }
        this.sideModes.set(side.ordinal(), updated.ordinal());
        return true;
    }

    private boolean setUpgradeSetting(int slotIndex)
    {
        // The button form uses the stack on the cursor as the setting, so the request needs no
        // extra data.
        return this.setUpgradeSetting(slotIndex, this.getCarried());
    }

    /**
     * Applies {@code setting} as the setting of the upgrade in the {@code slotIndex}-th machine
     * upgrade slot. Empty clears the setting; returns false when the upgrade cannot take it.
     */
    public boolean setUpgradeSetting(int slotIndex, ItemStack setting)
    {
        // The public overload can be called with any index, so the bounds are checked here before
        // the slot lookup.
        if (slotIndex < 0 || slotIndex >= this.features.upgradeSlots().size())
        {
            return false;
        }
        final Slot slot = this.getMachineUpgradeSlot(slotIndex);
        final ItemStack upgrade = slot.getItem();

        // Only ItemSettingUpgradeItem upgrades take settings. An empty setting is always accepted
        // and clears it; otherwise canBeSetTo decides.
        if (upgrade.getItem() instanceof ItemSettingUpgradeItem item && (setting.isEmpty() || item.canBeSetTo(setting)))
        {
            // Changes a copy and stores it back with slot.set, so the update goes through the slot
            // rather than changing the shown stack in place.
            final ItemStack updated = upgrade.copy();

            ItemSettingUpgradeItem.setSetting(updated, setting);
            slot.set(updated);
            return true;
        }
        return false;
    }

    // Result preview slots ignore clicks.
    @Override
    public void clicked(int slotId, int button, @NotNull ClickType clickType, @NotNull Player player)
    {
        // Out-of-range ids, including vanilla's -999 for clicks outside the window, go to the
        // default handling. Only a click on a ResultPreviewSlot is dropped.
        if (slotId < 0 || slotId >= this.slots.size() || !(this.slots.get(slotId) instanceof ResultPreviewSlot))
        {
            super.clicked(slotId, button, clickType, player);
        }
    }

    @Override
    public boolean canTakeItemForPickAll(@NotNull ItemStack stack, @NotNull Slot slot)
    {
        // Keeps double-click gathering from pulling items out of result previews.
        return !(slot instanceof ResultPreviewSlot) && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public boolean canDragTo(@NotNull Slot slot)
    {
        // Drag-splitting skips result previews in the same way.
        return !(slot instanceof ResultPreviewSlot) && super.canDragTo(slot);
    }

    @Override
    @NotNull
    public ItemStack quickMoveStack(@NotNull Player player, int index)
    {
        // From the player inventory, upgrades go to their own slots one at a time and everything
        // else goes into the grid. From any other slot, items go back to the player inventory,
        // filled from the hotbar end because reverse is true.
        final Slot slot = this.slots.get(index);

        if (slot instanceof ResultPreviewSlot || !slot.hasItem())
        {
            // Result previews and empty slots have nothing to move.
            return ItemStack.EMPTY;
        }
        final ItemStack stack = slot.getItem();
        final ItemStack original = stack.copy();

        if (index >= this.playerInventoryStart && index < this.playerInventoryEnd)
        {
            // An item that fits an UpgradeSlotType counts as a general upgrade, even if a machine
            // upgrade slot could also hold it.
            final boolean upgrade = UpgradeSlotType.forStack(stack) != null;
            final boolean machineUpgrade = !upgrade && this.features.upgradeSlots().stream().anyMatch(type -> type.canHold(stack));

            if (upgrade || machineUpgrade)
            {
                // Only one upgrade of the stack is offered, as installing by use does.
                final ItemStack one = stack.copyWithCount(1);
                final boolean moved = upgrade
                    ? this.moveItemStackTo(one, this.upgradesStart, this.upgradesEnd, false)
                    : this.moveItemStackTo(one, this.machineUpgradesStart, this.machineUpgradesEnd, false);

                if (moved)
                {
                    stack.shrink(1);
                    if (stack.isEmpty())
                    {
                        slot.setByPlayer(ItemStack.EMPTY);
                    }
                    else
                    {
                        slot.setChanged();
                    }
                }
                // Upgrade moves always return EMPTY, moved or not, so the shift-click caller stops
                // after one pass and onTake is not called.
                return ItemStack.EMPTY;
            }
            else if (!this.moveItemStackTo(stack, this.templateStart, this.templateEnd, false))
            {
                return ItemStack.EMPTY;
            }
        }
        else if (!this.moveItemStackTo(stack, this.playerInventoryStart, this.playerInventoryEnd, true))
        {
            return ItemStack.EMPTY;
        }

        // Clears the source slot when everything moved; otherwise marks it changed for the partial
        // move.
        if (stack.isEmpty())
        {
            slot.setByPlayer(ItemStack.EMPTY);
        }
        else
        {
            slot.setChanged();
        }
        // If nothing moved, EMPTY is returned, which ends the caller's repeat loop.
        if (stack.getCount() == original.getCount())
        {
            return ItemStack.EMPTY;
        }
        // onTake gets the stack that is left in the source slot.
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(@NotNull Player player)
    {
        // On the client the access is ContainerLevelAccess.NULL, which vanilla's check evaluates
        // to true; on the server it checks the block and the player's distance.
        return stillValid(this.access, player, this.block);
    }
}
