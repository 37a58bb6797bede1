/*
 * Shows an auto-crafting recipe in EMI as a 3x3 input grid, an arrow and a large output slot. The
 * constructor always adds exactly nine inputs row by row. The recipe's cells go in the top-left
 * width-by-height corner and empty stacks go everywhere else. addWidgets then places those inputs
 * at 18-pixel steps. The result is read through the client level's registry access, so
 * construction needs a loaded client level.
 */
package privario.bac.compat.emi;

import dev.emi.emi.api.neoforge.NeoForgeEmiIngredient;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.Objects;

import privario.bac.recipe.AutoCraftingRecipe;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.crafting.RecipeHolder;

/** An auto-crafting recipe as EMI sees it: a cell grid that becomes one result. */
public class AutoCraftingEmiRecipe extends BasicEmiRecipe {

    private static final int SIZE = 3;

    public AutoCraftingEmiRecipe(EmiRecipeCategory category, RecipeHolder<AutoCraftingRecipe> holder) {
        // Width is 3*18+64 = 118 pixels: the 54-pixel grid plus room for the arrow and output.
        // Height is the 54-pixel grid.
        super(category, holder.id(), SIZE * 18 + 64, SIZE * 18);
        AutoCraftingRecipe recipe = holder.value();

        for (int i = 0; i < SIZE * SIZE; i++) {
            int x = i % SIZE;
            int y = i / SIZE;
            // Maps the grid position into the recipe's own row-major layout. For a 2x2 recipe,
            // x=1, y=1 reads cell 1+1*2 = 3, while x=2 falls outside and becomes EMPTY. Empty
            // optional cells also become EMPTY, so the input index always equals the grid
            // position.
            EmiIngredient cell = x < recipe.getWidth() && y < recipe.getHeight()
                    ? recipe.getCells().get(x + y * recipe.getWidth())
                            .<EmiIngredient>map(NeoForgeEmiIngredient::of)
                            .orElse(EmiStack.EMPTY)
                    : EmiStack.EMPTY;
            inputs.add(cell);
        }
        this.outputs.add(EmiStack.of(recipe.getResultItem(Objects.requireNonNull(Minecraft.getInstance().level).registryAccess())));
    }

    @Override
    public void addWidgets(WidgetHolder widgets) {
        for (int i = 0; i < this.inputs.size(); i++) {
            widgets.addSlot(this.inputs.get(i), i % SIZE * 18, i / SIZE * 18);
        }
        widgets.addTexture(EmiTexture.EMPTY_ARROW, 60, 18);
        widgets.addSlot(this.outputs.getFirst(), 92, 14).large(true).recipeContext(this);
    }
}
