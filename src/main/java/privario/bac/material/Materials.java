/*
 * Lists this mod's shared materials and answers, across all of them, whether an item should be
 * hidden. Each material is named by a common tag in the "c" namespace.
 */
package privario.bac.material;

import java.util.List;

import privario.bac.registry.ModItems;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

// The shared materials of this mod.
public final class Materials {
    /**
     * Steel: tag c:ingots/steel, main item the steel ingot, family of ingot, nugget and block.
     */
    public static final SharedMaterial STEEL = new SharedMaterial(
            commonItemTag("ingots/steel"),
            ModItems.STEEL_INGOT,
            List.of(ModItems.STEEL_INGOT, ModItems.STEEL_NUGGET, ModItems.STEEL_BLOCK)
    );

    public static final List<SharedMaterial> ALL = List.of(
            STEEL
    );

    private Materials() {}

    public static TagKey<Item> commonItemTag(String path) {
        // For example, "ingots/steel" becomes the tag c:ingots/steel.
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", path));
    }

    // True when this item is part of some material's family and another mod provides that material.
    public static boolean isHidden(ItemLike item, HolderLookup.Provider registries) {
        // True when any material hides the item; with only STEEL, this covers the steel family
        // whenever another mod has an item tagged c:ingots/steel.
        return ALL.stream().anyMatch(material -> material.isHidden(item, registries));
    }
}
