/*
 * Shows an auto-smelting recipe in EMI as one input slot, an arrow and a large output slot, with a
 * centered fuel line underneath. The constructor fills EMI's input and output lists from the
 * recipe. addWidgets then reads them back by position, so exactly one of each must be added first.
 * Resolving the result needs a loaded client level.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.neoforge.NeoForgeEmiIngredient;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.Objects;

import privario.bac.recipe.AutoSmeltingRecipe;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.RecipeHolder;

public class AutoSmeltingEmiRecipe extends BasicEmiRecipe {
    private static final int WIDTH = 82;
    private static final int HEIGHT = 38;
    private static final int TEXT_COLOR = 0xFF808080;

    private final int fuel;

    public AutoSmeltingEmiRecipe(EmiRecipeCategory category, RecipeHolder<AutoSmeltingRecipe> recipe) {
        super(category, recipe.id(), WIDTH, HEIGHT);

        AutoSmeltingRecipe value = recipe.value();
        // The NeoForge ingredient is wrapped so EMI can list every stack it accepts.
        inputs.add(NeoForgeEmiIngredient.of(value.getIngredient()));
        outputs.add(EmiStack.of(value.getResultItem(Objects.requireNonNull(Minecraft.getInstance().level).registryAccess())));
        fuel = value.getFuel();
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        widgets.addSlot(inputs.getFirst(), 0, 4);
        widgets.addTexture(EmiTexture.EMPTY_ARROW, 24, 5);
        // The output slot is drawn large and marked as this recipe's result.
        widgets.addSlot(outputs.getFirst(), 56, 0).large(true).recipeContext(this);
        Component text = fuel == 0 ? Component.translatable("gui.better_auto_crafter.jei.no_fuel") : Component.translatable("gui.better_auto_crafter.jei.fuel", fuel);
        // The text baseline sits 9 pixels above the bottom, at y 29.
        widgets.addText(text, WIDTH / 2 - Minecraft.getInstance().font.width(text) / 2, HEIGHT - 9, TEXT_COLOR, false);
    }
}
