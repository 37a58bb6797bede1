/* Stand-in for JEI's recipe layout: records the slots and widgets a category lays out for one recipe. */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ITextWidget;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Records the slots and widgets a category asks for, so their roles, positions, stacks and
 * settings can be read back from the public lists. Unlike JEI, which renders the finished layout,
 * nothing here draws a drawable or a text.
 */
public final class JeiLayout implements IRecipeLayoutBuilder, IRecipeSlotsView, IRecipeExtrasBuilder {
    public final List<Slot> slots = new ArrayList<>();
    public final List<Widget> widgets = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addInputSlot(int x, int y) {
        return add(new Slot(RecipeIngredientRole.INPUT, x, y));
    }

    @Override
    public IRecipeSlotBuilder addOutputSlot(int x, int y) {
        return add(new Slot(RecipeIngredientRole.OUTPUT, x, y));
    }

    private Slot add(Slot slot) {
        slots.add(slot);
        return slot;
    }

    @Override
    public List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
        return slots.stream().filter(slot -> slot.role == role).<IRecipeSlotView>map(slot -> slot).toList();
    }

    @Override
    public Widget addDrawableWidget(IDrawable drawable) {
        return add(new Widget(drawable, drawable.getWidth(), drawable.getHeight()));
    }

    // JEI's flame burns down over the burn time; here it keeps the burn time.
    @Override
    public Widget addAnimatedRecipeFlameWidget(int burnTime) {
        return add(new Widget(burnTime, 14, 14));
    }

    @Override
    public Widget addText(Component text, int maxWidth, int maxHeight) {
        return add(new Widget(text, maxWidth, maxHeight));
    }

    private Widget add(Widget widget) {
        widgets.add(widget);
        return widget;
    }

    public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> stacks = new ArrayList<>();
        /**
         * A label naming the last background setter called; JEI instead gives the slot a drawn
         * background.
         */
        public String background = "none";

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public Slot setStandardSlotBackground() {
            background = "slot";
            return this;
        }

        @Override
        public Slot setOutputSlotBackground() {
            background = "output";
            return this;
        }

        @Override
        public Slot addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public Slot addItemStacks(List<ItemStack> added) {
            stacks.addAll(added);
            return this;
        }

        @Override
        public Stream<ItemStack> getItemStacks() {
            return stacks.stream();
        }

        @Override
        public void drawHighlight(GuiGraphics graphics, int color) {
            graphics.fill(x, y, x + 16, y + 16, color);
        }
    }

    // A drawable, a flame (its burn time) or a text.
    public static final class Widget implements ITextWidget {
        public final Object content;
        public final int width;
        public final int height;
        public int x;
        public int y;
        public int color = 0xFF000000;
        public VerticalAlignment alignment = VerticalAlignment.TOP;

        Widget(Object content, int width, int height) {
            this.content = content;
            this.width = width;
            this.height = height;
        }

        @Override
        public Widget setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        @Override
        public Widget setTextAlignment(VerticalAlignment alignment) {
            this.alignment = alignment;
            return this;
        }

        @Override
        public Widget setColor(int color) {
            this.color = color;
            return this;
        }
    }
}
