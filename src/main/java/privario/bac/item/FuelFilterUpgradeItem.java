/*
 * Fuel filter upgrade that limits the shared item-setting behavior to smelting fuels and supplies
 * its own tooltip description key.
 */
package privario.bac.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Fuel Filter: an item-setting upgrade that can only be set to an
 * item that burns as smelting fuel.
 */
public class FuelFilterUpgradeItem extends ItemSettingUpgradeItem {

    public FuelFilterUpgradeItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canBeSetTo(ItemStack candidate) {
        // Only real, positive-burn-time fuel items may be set.
        return !candidate.isEmpty() && candidate.getBurnTime(RecipeType.SMELTING) > 0;
    }

    @Override
    protected String descriptionKey() {
        return "item.better_auto_crafter.fuel_filter_upgrade.desc";
    }
}
