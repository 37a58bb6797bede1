/*
 * Potion starter upgrade that accepts any non-empty item as its setting except another
 * item-setting upgrade, and supplies its tooltip description key.
 */
package privario.bac.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Potion Starter: an item-setting upgrade that may be set to any
 * non-empty item other than another item-setting upgrade.
 */
public class PotionStarterUpgradeItem extends ItemSettingUpgradeItem {

    public PotionStarterUpgradeItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canBeSetTo(ItemStack candidate) {
        // The instanceof check on the shared base class rejects this class and the fuel filter
        // alike, so one configured upgrade cannot be stored inside another.
        return !candidate.isEmpty() && !(candidate.getItem() instanceof ItemSettingUpgradeItem);
    }

    @Override
    protected String descriptionKey() {
        return "item.better_auto_crafter.potion_starter_upgrade.desc";
    }
}
