/*
 * Builds a one-row EMI display for a single accepted fuel. It shows an indicator drawn by a
 * pluggable callback, the fuel stack as the sole input slot, and a text giving the fuel value. The
 * indicator is chosen at construction: FLAME, BLAZE_BAR or any other callback taking the same
 * widget holder and fuel.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.function.BiConsumer;

import privario.bac.compat.BrewerFuelBar;
import privario.bac.compat.MachineFuel;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A synthetic EMI recipe showing one accepted fuel: a fuel indicator, the fuel stack
 * and the amount of fuel it gives.
 */
public class MachineFuelEmiRecipe extends BasicEmiRecipe {
    /**
     * One slot high; the slot sits at SLOT_X, to the right of the indicator area, and the text
     * starts at TEXT_X, two pixels past the slot's right edge (22 + 18 + 2).
     */
    private static final int WIDTH = 128;
    private static final int HEIGHT = 18;
    private static final int SLOT_X = 22;
    private static final int TEXT_X = 42;

    /** An animated flame that burns down over the fuel's duration. */
    public static final BiConsumer<WidgetHolder, MachineFuel> FLAME = (widgets, fuel) -> {
        widgets.addTexture(EmiTexture.EMPTY_FLAME, 3, 1);
        // The animation length in milliseconds is 1000 * fuel / 20, so a fuel value of 1600 gives
        // 80000 ms; integer division drops any fraction.
        widgets.addAnimatedTexture(EmiTexture.FULL_FLAME, 3, 1, 1000 * fuel.fuel() / 20, false, true, true);
    };

    /** The brewer's fuel bar. */
    public static final BiConsumer<WidgetHolder, MachineFuel> BLAZE_BAR = (widgets, fuel) ->
            widgets.addDrawable(0, 6, BrewerFuelBar.WIDTH, BrewerFuelBar.HEIGHT, (graphics, mouseX, mouseY, delta) ->
                    BrewerFuelBar.render(graphics, 0, 0));

    private final MachineFuel fuel;
    private final BiConsumer<WidgetHolder, MachineFuel> indicator;

    public MachineFuelEmiRecipe(EmiRecipeCategory category, MachineFuel fuel,
                                BiConsumer<WidgetHolder, MachineFuel> indicator) {
        super(category, syntheticId(category, fuel), WIDTH, HEIGHT);
        this.fuel = fuel;
        this.indicator = indicator;
        // The fuel stack is the only input, so addWidgets reads it back with getFirst.
        inputs.add(EmiStack.of(fuel.stack()));
    }

    /** Synthetic id, unique per category and fuel item. */
    private static ResourceLocation syntheticId(EmiRecipeCategory category, MachineFuel fuel) {
        ResourceLocation item = BuiltInRegistries.ITEM.getKey(fuel.stack().getItem());
        // For example, a category path smelting_fuel and the item minecraft:coal give
        // better_auto_crafter:/smelting_fuel/minecraft/coal.
        return ResourceLocation.fromNamespaceAndPath("better_auto_crafter",
                "/" + category.getId().getPath() + "/" + item.getNamespace() + "/" + item.getPath());
    }

    @Override
    public boolean supportsRecipeTree() {
        // Returning false keeps these fuel displays out of EMI's recipe tree.
        return false;
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        indicator.accept(widgets, fuel);
        widgets.addSlot(inputs.getFirst(), SLOT_X, 0).recipeContext(this);
        widgets.addText(Component.translatable("gui.better_auto_crafter.jei.gives_fuel", fuel.fuel()),
                TEXT_X, 5, 0xFFFFFFFF, true);
    }
}
