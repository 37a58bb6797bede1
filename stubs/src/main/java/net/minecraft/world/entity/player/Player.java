/* Stand-in for Minecraft's Player: a player with an inventory, a game mode and an open menu. */
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.connection.ConnectionType;

import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final GameType gameMode;
    @Nullable
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    public Player(Level level, GameType gameMode) {
        super(level);
        this.gameMode = gameMode;
    }

    @Override
    protected float getBbWidth() {
        return 0.6F;
    }

    @Override
    protected float getBbHeight() {
        return 1.8F;
    }

    @Override
    protected float getEyeHeight() {
        return 1.62F;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.getFirst();
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /**
     * Fixed at 4.5 in every game mode here; Minecraft reads it from the player's block interaction
     * range attribute.
     */
    public double blockInteractionRange() {
        return 4.5;
    }

    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double range = blockInteractionRange() + buffer;
        return new AABB(pos).distanceToSqr(getEyePosition()) < range * range;
    }

    /**
     * throwRandomly is ignored and no motion or pickup delay is set, unlike Minecraft's drop.
     */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        if (!level().isClientSide) {
            level().addFreshEntity(entity);
        }
        return entity;
    }

    /**
     * Menus opened here get no synchronizer; Minecraft's server player attaches one when it opens
     * a menu.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null || level().isClientSide) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess(), ConnectionType.NEOFORGE);
        extraData.accept(buffer);
        containerMenu = menu;
        menuOpened(menu, provider.getDisplayName(), buffer);
        return OptionalInt.of(containerCounter);
    }

    protected void menuOpened(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
    }

    /**
     * Sets containerMenu to null here; Minecraft switches back to the player's own inventory menu
     * instead.
     */
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }
}
