/*
 * Presents an auto-brewing recipe in EMI. A row of brewing ingredients sits on top; below it come
 * a starter slot, an arrow and a result slot, then a centered fuel line. The constructor first
 * hands EMI the plain ingredients, starter and result for lookup. It then builds cycling display
 * versions that show brews of one to three starters. Construction needs a loaded client level,
 * because the result item is resolved through that level's registry access.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import privario.bac.block.entity.BetterAutoBrewerBlockEntity;
import privario.bac.recipe.AutoBrewingRecipe;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.RecipeHolder;

public class AutoBrewingEmiRecipe extends BasicEmiRecipe {
    private static final int SLOT = 18;
    private static final int WIDTH = 162;
    private static final int HEIGHT = 54;
    private static final int BREW_Y = 23;
    /**
     * Starter sits two slots plus 8 pixels in, at x 44; the arrow follows at 68 and the result at
     * 98.
     */
    private static final int STARTER_X = 2 * SLOT + 8;
    private static final int ARROW_X = STARTER_X + SLOT + 6;
    private static final int RESULT_X = ARROW_X + 30;
    private static final int TEXT_Y = 45;
    private static final int TEXT_COLOR = 0xFF808080;

    private final List<EmiIngredient> ingredients;
    private final EmiIngredient starter;
    private final EmiIngredient result;
    private final int fuel;

    public AutoBrewingEmiRecipe(EmiRecipeCategory category, RecipeHolder<AutoBrewingRecipe> recipe) {
        super(category, recipe.id(), WIDTH, HEIGHT);

        AutoBrewingRecipe value = recipe.value();
        ingredients =
                value.getBrewingIngredients().stream().map(EmiIngredient::of).toList();
        EmiIngredient starters = EmiIngredient.of(value.getStarter());
        EmiStack resultStack = EmiStack.of(value.getResultItem(
                Objects.requireNonNull(Minecraft.getInstance().level).registryAccess()));

        // EMI's lookup lists get the plain ingredients, while the slots drawn later use the
        // cycling versions.
        inputs.addAll(ingredients);
        inputs.add(starters);
        outputs.add(resultStack);

        // The machine brews 1-3 starter items at once, yield scaling with the batch.
        starter = new CyclingEmiIngredient(starters.getEmiStacks().stream()
                .flatMap(stack -> byBrewSize(stack, 1))
                .toList());
        // For each starter alternative this adds three result stacks, at one, two and three times
        // the recipe's result amount. The list is therefore as long as the starter list, and since
        // both cycle on the same clock the frames stay matched. Example: a result amount of 3 with
        // two starter items gives A1 A2 A3 B1 B2 B3 beside 3 6 9 3 6 9. An ingredient with no
        // starter stacks would leave nothing to cycle and make the constructor throw.
        result = new CyclingEmiIngredient(starters.getEmiStacks().stream()
                .flatMap(stack -> byBrewSize(resultStack, resultStack.getAmount()))
                .toList());
        fuel = value.getFuel();
    }

    /** One display stack per possible brew size, from 1 to 3 starters. */
    private static Stream<EmiStack> byBrewSize(EmiStack stack, long perStarter) {
        // Each size is set on a fresh copy, so the source stack's amount is left as it was.
        return IntStream.rangeClosed(1, BetterAutoBrewerBlockEntity.BREW_SIZE).mapToObj(starters -> stack.copy().setAmount(starters * perStarter));
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        for (int i = 0; i < ingredients.size(); i++) {
            // Ingredients sit side by side along the top row, one slot width (18 px) apart.
            widgets.addSlot(ingredients.get(i), i * SLOT, 0);
        }
        widgets.addSlot(starter, STARTER_X, BREW_Y);
        widgets.addTexture(EmiTexture.EMPTY_ARROW, ARROW_X, BREW_Y + 1);
        widgets.addSlot(result, RESULT_X, BREW_Y).recipeContext(this);

        // A fuel of 0 shows the no-fuel text; any other value is passed as the translation
        // argument.
        Component text = fuel == 0 ? Component.translatable("gui.better_auto_crafter.jei.no_fuel") : Component.translatable("gui.better_auto_crafter.jei.fuel", fuel);
        // Centers the text: for a 60 px wide line, x = 81 - 30 = 51.
        widgets.addText(text, WIDTH / 2 - Minecraft.getInstance().font.width(text) / 2, TEXT_Y, TEXT_COLOR, false);
    }
}
