/* Stand-in for Minecraft's PotionBrewing: the brewing stand's mixes of a potion and a reagent. */
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class PotionBrewing {
    public static final PotionBrewing EMPTY = new PotionBrewing(List.of(), List.of());

    private final List<Ingredient> containers;
    private final List<Mix> potionMixes;

    private PotionBrewing(List<Ingredient> containers, List<Mix> potionMixes) {
        this.containers = containers;
        this.potionMixes = potionMixes;
    }

    /**
     * Registers only a few vanilla mixes and ignores enabledFeatures; Minecraft's bootstrap
     * registers every brewing mix and the splash and lingering containers, and skips those whose
     * features are disabled.
     */
    public static PotionBrewing bootstrap(FeatureFlagSet enabledFeatures) {
        Builder builder = new Builder();
        builder.addContainer(Items.POTION);
        builder.addMix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
        builder.addMix(Potions.WATER, Items.REDSTONE, Potions.MUNDANE);
        builder.addStartMix(Items.SUGAR, Potions.SWIFTNESS);
        builder.addMix(Potions.SWIFTNESS, Items.REDSTONE, Potions.LONG_SWIFTNESS);
        return builder.build();
    }

    public boolean isContainer(ItemStack stack) {
        return containers.stream().anyMatch(container -> container.test(stack));
    }

    /**
     * Checks potion mixes only; Minecraft's also accepts container mixes, such as gunpowder
     * turning a potion into a splash potion.
     */
    public boolean hasMix(ItemStack input, ItemStack reagent) {
        Optional<Holder<Potion>> potion = input.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        return isContainer(input) && potion.isPresent()
                && potionMixes.stream().anyMatch(mix -> mix.from().value() == potion.get().value() && mix.ingredient().test(reagent));
    }

    public ItemStack mix(ItemStack reagent, ItemStack potion) {
        if (potion.isEmpty()) return potion;
        Optional<Holder<Potion>> from = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        if (from.isEmpty()) return potion;
        for (Mix mix : potionMixes) {
            if (mix.from().value() == from.get().value() && mix.ingredient().test(reagent))
                return PotionContents.createItemStack(potion.getItem(), mix.to());
        }
        return potion;
    }

    private record Mix(Holder<Potion> from, Ingredient ingredient, Holder<Potion> to) {}

    public static class Builder {
        private final List<Ingredient> containers = new ArrayList<>();
        private final List<Mix> potionMixes = new ArrayList<>();

        public void addContainer(Item container) {
            containers.add(Ingredient.of(container));
        }

        public void addMix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
            potionMixes.add(new Mix(from, Ingredient.of(ingredient), to));
        }

        public void addStartMix(Item ingredient, Holder<Potion> to) {
            addMix(Potions.WATER, ingredient, Potions.MUNDANE);
            addMix(Potions.AWKWARD, ingredient, to);
        }

        public PotionBrewing build() {
            return new PotionBrewing(List.copyOf(containers), List.copyOf(potionMixes));
        }
    }
}
