/*
 * Lists every registered item that a smelter or brewer block entity gives a positive fuel value,
 * for recipe viewers to show. Each registry item becomes a one-item stack and is scored with the
 * machine's fuelValue. Items scoring zero or less are dropped, and the rest are sorted with the
 * highest fuel first. Every call walks the whole item registry again.
 */
package privario.bac.compat;

import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

import privario.bac.block.entity.BetterAutoBrewerBlockEntity;
import privario.bac.block.entity.BetterAutoSmelterBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** Fuels a smelter or brewer will actually burn, with their exact item fuel values. */
public record MachineFuel(ItemStack stack, int fuel) {

    public static List<MachineFuel> smelterFuels() {
        return fuels(BetterAutoSmelterBlockEntity::fuelValue);
    }

    public static List<MachineFuel> brewerFuels() {
        return fuels(BetterAutoBrewerBlockEntity::fuelValue);
    }

    private static List<MachineFuel> fuels(ToIntFunction<ItemStack> mapper) {
        return BuiltInRegistries.ITEM.stream()
                .map(ItemStack::new)
                .filter(stack -> !stack.isEmpty())
                .map(stack -> new MachineFuel(stack, mapper.applyAsInt(stack)))
                .filter(entry -> entry.fuel() > 0)
                .sorted(Comparator.comparingInt(MachineFuel::fuel).reversed())
                .toList();
    }
}
