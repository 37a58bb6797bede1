/* Stand-in for EMI's EmiStack: one item with an amount (the item stack's count by default). */
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;

/**
 * equals and hashCode are not overridden, so two stacks here are equal only if they are the same
 * object; EMI's EmiStack counts stacks of the same item and data as equal.
 */
public class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(ItemStack.EMPTY, 0);

    private final ItemStack stack;
    private long amount;
    private float chance = 1;

    private EmiStack(ItemStack stack, long amount) {
        this.stack = stack;
        this.amount = amount;
    }

    public static EmiStack of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new EmiStack(stack.copyWithCount(1), stack.getCount());
    }

    public static EmiStack of(ItemLike item) {
        return of(new ItemStack(item));
    }

    public boolean isEmpty() {
        return stack.isEmpty() || amount <= 0;
    }

    public ItemStack getItemStack() {
        return isEmpty() ? ItemStack.EMPTY : stack.copyWithCount((int) Math.min(amount, Integer.MAX_VALUE));
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public EmiStack copy() {
        return isEmpty() ? EMPTY : new EmiStack(stack.copy(), amount).setChance(chance);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public EmiStack setAmount(long amount) {
        if (this != EMPTY) this.amount = amount;
        return this;
    }

    @Override
    public float getChance() {
        return chance;
    }

    @Override
    public EmiStack setChance(float chance) {
        if (this != EMPTY) this.chance = chance;
        return this;
    }

    /**
     * The flags are ignored here, so the icon and a count other than 1 are always drawn; EMI's
     * render draws only the parts its flag bits ask for.
     */
    @Override
    public void render(GuiGraphics draw, int x, int y, float delta, int flags) {
        if (isEmpty()) return;
        draw.renderItem(stack, x, y);
        if (amount != 1) {
            String text = Long.toString(amount);
            draw.drawString(Minecraft.getInstance().font, Component.literal(text), x + 17 - Minecraft.getInstance().font.width(Component.literal(text)), y + 9, 0xFFFFFFFF, true);
        }
    }

    @Override
    public List<ClientTooltipComponent> getTooltip() {
        if (isEmpty()) return List.of();
        Minecraft minecraft = Minecraft.getInstance();
        return getItemStack().getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL).stream()
                .map(line -> ClientTooltipComponent.create(line.getVisualOrderText())).toList();
    }
}
