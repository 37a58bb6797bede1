/*
 * Enumerates upgrade slots, each carrying a translation key, a grid cell, an icon item, a per-item
 * stack size and an acceptance predicate. The ordinal doubles as the slot index in
 * `UpgradeInventory` and saved data, so reordering constants moves saved stacks to other slots.
 * `forStack` maps an item to its slot, which the installer and inventory validation both rely on.
 */
package privario.bac.upgrade;

import java.util.function.Predicate;
import java.util.function.Supplier;

import privario.bac.item.CoprocessingUpgradeItem;
import privario.bac.item.SpeedUpgradeItem;
import privario.bac.item.StockingUpgradeItem;
import privario.bac.item.StorageLinkUpgradeItem;
import privario.bac.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The slots an installed-upgrade tab can hold. The enum IS the contract: each
 * constant declares the item matching for its slot and where the slot sits in the tab grid
 * ({@code column,row}). The tab width, tab height, and menu-slot positions all derive from these constants
 * so adding, removing and repositioning an upgrade is a one-line change here.
 */
public enum UpgradeSlotType {
    /**
     * The two translocation slots accept the same item class and are told apart only by its mode.
     */
    TRANSLOCATION_PULL("translocation_pull", 0, 0, ModItems.TRANSLOCATION_UPGRADE_PULL, 1,
            s -> s.getItem() instanceof TranslocationUpgrade u && u.getMode() == TranslocationMode.PULL),
    TRANSLOCATION_PUSH("translocation_push", 0, 1, ModItems.TRANSLOCATION_UPGRADE_PUSH, 1,
            s -> s.getItem() instanceof TranslocationUpgrade u && u.getMode() == TranslocationMode.PUSH),
    STOCKING("stocking", 1, 0, ModItems.STOCKING_UPGRADE, 64, s -> s.getItem() instanceof StockingUpgradeItem),
    STORAGE_LINK("storage_link", 1, 1, ModItems.STORAGE_LINK_UPGRADE, 1, s -> s.getItem() instanceof StorageLinkUpgradeItem),
    SPEED("speed", 2, 0, ModItems.SPEED_UPGRADE, 64, s -> s.getItem() instanceof SpeedUpgradeItem),
    COPROCESSING("coprocessing", 2, 1, ModItems.COPROCESSING_UPGRADE, 64, s -> s.getItem() instanceof CoprocessingUpgradeItem);

    /** Number of upgrade slots. Adding an upgrade grows it automatically. */
    public static final int COUNT = values().length;

    /**
     * Cached so `forStack` and `byIndex` avoid copying `values()` on each call.
     */
    private static final UpgradeSlotType[] VALUES = values();

    private final String key;
    private final int column;
    private final int row;
    /**
     * A supplier, so the item is looked up only when `getIcon` runs, after registration.
     */
    private final Supplier<? extends Item> icon;
    private final int maxStackSize;
    private final Predicate<ItemStack> accepts;

    UpgradeSlotType(String key, int column, int row, Supplier<? extends Item> icon, int maxStackSize, Predicate<ItemStack> accepts) {
        this.key = key;
        this.column = column;
        this.row = row;
        this.icon = icon;
        this.maxStackSize = maxStackSize;
        this.accepts = accepts;
    }

    /** Whether the stack is legal in this slot. */
    public boolean accepts(ItemStack stack) {
        // Empty stacks are rejected before the predicate runs, so predicates never see them.
        return !stack.isEmpty() && accepts.test(stack);
    }

    /** Maximum number of upgrade items allowed in this slot. */
    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** Grid column of the slot within the tab (0-based). */
    public int getColumn() {
        return column;
    }

    /** Grid row of the slot within the tab (0-based). */
    public int getRow() {
        return row;
    }

    /** A fresh stack of this slot's item. */
    public ItemStack getIcon() {
        // A new stack each call, so callers may change it freely.
        return new ItemStack(icon.get());
    }

    public Component getDisplayName() {
        return Component.translatable("gui.better_auto_crafter.upgrade_slot." + key);
    }

    public Component getDescription(int limit) {
        // The limit is passed as the translation argument, so the text can show the current cap.
        return Component.translatable("gui.better_auto_crafter.upgrade_slot." + key + ".desc", limit);
    }

    /** The slot a stack can be installed into, or null if it is not an upgrade we recognize. */
    @Nullable
    public static UpgradeSlotType forStack(ItemStack stack) {
        // Declaration order decides ties: the first slot whose predicate matches wins.
        for (UpgradeSlotType type : VALUES) {
            if (type.accepts(stack)) return type;
        }
        return null;
    }

    /** The slot for an internal index. */
    public static UpgradeSlotType byIndex(int index) {
        // No bounds check. An invalid index throws, which is why `UpgradeInventory` checks the
        // range first.
        return VALUES[index];
    }
}
