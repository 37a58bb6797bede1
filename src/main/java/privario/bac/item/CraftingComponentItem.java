/*
 * A plain item with no behavior of its own beyond the base Item.
 */
package privario.bac.item;

import net.minecraft.world.item.Item;

public class CraftingComponentItem extends Item {

    public CraftingComponentItem(Properties properties) {
        super(properties);
    }
}
