/*
 * Describes one kind of upgrade slot and derives its item test, its icon stack and its translated
 * name and description from the record's fields.
 */
package privario.bac.machine;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// A kind of machine upgrade slot: which items it accepts, how many, and whether it has a setting.
public record MachineUpgradeSlotType(String name, Supplier<? extends Item> icon, int limit, boolean configurable,
                                     Predicate<ItemStack> accepts) {
    public boolean canHold(ItemStack stack) {
        // Empty stacks are refused before the predicate runs, so predicates never see them.
        return !stack.isEmpty() && accepts.test(stack);
    }

    public ItemStack getIcon() {
        // Builds a fresh one-item stack on each call.
        return new ItemStack(icon.get());
    }

    public Component getDisplayName() {
        return Component.translatable("gui.better_auto_crafter.machine_upgrade_slot." + name);
    }

    public Component getDescription() {
        // The limit is passed as a translation argument so the description can show the cap.
        return Component.translatable("gui.better_auto_crafter.machine_upgrade_slot." + name + ".desc", limit);
    }
}
