/*
 * A data-load condition that is true while the given item tag has no entry from another namespace.
 * It reuses SharedMaterial's namespace check and reads its tag from a single "tag" field.
 */
package privario.bac.material;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.jetbrains.annotations.NotNull;

// A load condition that holds only when no other mod has an item in `tag`.
public record NoOtherModInTagCondition(TagKey<Item> tag) implements ICondition {
    public static final MapCodec<NoOtherModInTagCondition> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    TagKey.codec(Registries.ITEM).fieldOf("tag").forGetter(NoOtherModInTagCondition::tag)
            ).apply(instance, NoOtherModInTagCondition::new)
    );

    @Override
    public boolean test(IContext context) {
        // An empty tag passes, and so do tags whose entries all have no key or the
        // better_auto_crafter namespace.
        return SharedMaterial.otherModItem(context.getTag(tag)).isEmpty();
    }

    @Override
    public @NotNull MapCodec<? extends ICondition> codec() {
        return CODEC;
    }

    @Override
    public @NotNull String toString() {
        // Shown as no_other_mod_in_tag("<tag id>").
        return "no_other_mod_in_tag(\"" + tag.location() + "\")";
    }
}
