/*
 * Describes a material that other mods may also provide. Whether another mod provides it is
 * decided by scanning the main tag for an item outside this mod's namespace. That answer chooses
 * which main item to produce and hides this mod's family items.
 */
package privario.bac.material;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

// A material this mod ships that other mods may also provide: its common tag, its main item, and every item
// of its family.
public record SharedMaterial(
        TagKey<Item> mainTag,
        Supplier<? extends ItemLike> main,
        List<Supplier<? extends ItemLike>> family
) {
    /**
     * Returns the first holder, in iteration order, whose key namespace is not
     * better_auto_crafter; holders without a key are skipped.
     */
    public static Optional<Holder<Item>> otherModItem(Iterable<Holder<Item>> tagged) {
        for (var holder : tagged) {
            var key = holder.unwrapKey();
            if (key.isPresent() && !key.get().location().getNamespace().equals("better_auto_crafter"))
                return Optional.of(holder);
        }
        return Optional.empty();
    }

    // The first item in `tag` from another mod, or empty if there is none.
    public static Optional<Holder<Item>> otherModItem(HolderLookup.Provider registries, TagKey<Item> tag) {
        // Empty when the lookup lacks the item registry or the tag.
        return registries.lookup(Registries.ITEM)
                .flatMap(items -> items.get(tag))
                .flatMap(SharedMaterial::otherModItem);
    }

    public boolean isProvidedByOtherMod(HolderLookup.Provider registries) {
        // Only mainTag is checked, not the other family items.
        return otherModItem(registries, mainTag).isPresent();
    }

    // The material's main item: another mod's item from mainTag when there is one, this mod's `main` otherwise.
    public ItemStack mainItem(HolderLookup.Provider registries, int count) {
        // The count applies either way: another mod's item when present, this mod's item
        // otherwise.
        return otherModItem(registries, mainTag)
                .map(holder -> new ItemStack(holder, count))
                .orElseGet(() -> new ItemStack(main.get(), count));
    }

    // Whether the item is one of this material's family.
    public boolean isInFamily(ItemLike item) {
        // Compares by Item, so any ItemLike form of a member matches.
        return family.stream().anyMatch(member -> member.get().asItem() == item.asItem());
    }

    // A family member while another mod provides the material.
    public boolean isHidden(ItemLike item, HolderLookup.Provider registries) {
        // A family item is hidden while another mod provides the main tag.
        return isInFamily(item) && isProvidedByOtherMod(registries);
    }
}
