/*
 * Draws the auto smelter screen: the vanilla furnace arrow filled by the machine's cooldown, a
 * coal fuel gauge, and the workstation item for the selected recipe kind. Recipe kinds come from
 * the menu's recipe choices, with unknown and repeated groups removed. When more than one kind
 * exists, clicking the workstation opens a popup with one row per kind. Hovering the gauge, the
 * arrow or the workstation shows tooltips for fuel and recipe kind, but only while the cursor
 * holds no stack. Every mouse check uses positions relative to the panel, offset by leftPos and
 * topPos.
 */
package privario.bac.client.screen;

import java.util.ArrayList;
import java.util.List;

import privario.bac.block.entity.BetterAutoSmelterBlockEntity;
import privario.bac.client.screen.widget.ChoicePopup;
import privario.bac.client.screen.widget.FuelGauge;
import privario.bac.client.screen.widget.MachineStatusIcon;
import privario.bac.machine.RecipeChoices;
import privario.bac.menu.BetterAutoSmelterMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Vanilla furnace arrow plus a coal fuel gauge and a workstation badge that
 * opens a popup to switch the recipe kind.
 */
public class BetterAutoSmelterScreen extends AutoMachineScreen<BetterAutoSmelterMenu> {

    private static final ResourceLocation FURNACE = ResourceLocation.withDefaultNamespace("textures/gui/container/furnace.png");
    private static final ResourceLocation ARROW_PROGRESS = ResourceLocation.withDefaultNamespace("container/furnace/burn_progress");

    public static final int ARROW_X = 79;
    public static final int ARROW_Y = 34;
    public static final int ARROW_WIDTH = 24;
    public static final int ARROW_HEIGHT = 17;

    private static final int WORKSTATION_X = 83;
    private static final int WORKSTATION_Y = 54;

    private static final int GAUGE_X = 11;
    private static final int GAUGE_Y = 17;
    private static final int GAUGE_WIDTH = 10;
    private static final int GAUGE_HEIGHT = 52;

    /**
     * Half transparent white, drawn over the workstation to mark it as clickable.
     */
    private static final int HOVER = 0x80FFFFFF;

    public BetterAutoSmelterScreen(BetterAutoSmelterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected int recipeButtonX() {
        return 135;
    }

    @Override
    protected int recipeButtonY() {
        return 35;
    }

    @Override
    protected void renderMachineBackground(GuiGraphics graphics) {
        super.renderMachineBackground(graphics);
        // Only the empty arrow region is cut out of the furnace texture, at the same panel offset
        // it has there.
        graphics.blit(FURNACE, leftPos + ARROW_X, topPos + ARROW_Y, ARROW_X, ARROW_Y, ARROW_WIDTH, ARROW_HEIGHT);
        int capacity = menu.getFuelCapacity();
        // A capacity of zero or less gives an empty gauge and avoids dividing by zero. For 30
        // stored fuel and capacity 120, fill is 0.25.
        float fill = capacity <= 0 ? 0 : (float) menu.getStoredFuel() / capacity;
        FuelGauge.COAL.render(graphics, leftPos + GAUGE_X, topPos + GAUGE_Y, GAUGE_WIDTH, GAUGE_HEIGHT, fill);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.renderBg(graphics, partialTick, mouseX, mouseY);

        // The cooldown progress is scaled to the arrow width. For progress 0.5 this is 12 pixels,
        // and only that left part of the progress sprite is drawn.
        int filled = Math.round(MachineStatusIcon.cooldownProgress(menu, partialTick) * ARROW_WIDTH);
        if (filled > 0) {
            graphics.blitSprite(ARROW_PROGRESS, ARROW_WIDTH, 16, 0, 0, leftPos + ARROW_X, topPos + ARROW_Y, filled, 16);
        }

        BetterAutoSmelterBlockEntity.Kind kind = menu.getKind();
        if (kind != null) {
            graphics.renderFakeItem(kind.getWorkstation(), leftPos + WORKSTATION_X, topPos + WORKSTATION_Y);
            // The highlight is skipped while a popup is open, and when there is no other kind to
            // switch to.
            if (canChangeKind() && !isChoicePopupOpen() && isOverWorkstation(mouseX, mouseY)) {
                int x = leftPos + WORKSTATION_X;
                int y = topPos + WORKSTATION_Y;
                graphics.fillGradient(RenderType.guiOverlay(), x, y, x + 16, y + 16, HOVER, HOVER, 0);
            }
        }
    }

    @Override
    protected void renderLabels(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        if (menu.getAmount() > 1) {
            // Only the first slot gets an amount badge, because the menu reports a single amount
            // for the input.
            drawSlotAmount(graphics, menu.slots.getFirst(), menu.getAmount());
        }
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Holding a stack turns off all custom tooltips.
        if (!menu.getCarried().isEmpty()) return;

        List<Component> tooltip = null;
        // The gauge is tested first. The arrow and the workstation share the recipe tooltip.
        if (isInside(mouseX, mouseY, GAUGE_X, GAUGE_Y, GAUGE_WIDTH, GAUGE_HEIGHT)) {
            tooltip = fuelTooltip();
        } else if (isInside(mouseX, mouseY, ARROW_X, ARROW_Y, ARROW_WIDTH, ARROW_HEIGHT)
                || isInside(mouseX, mouseY, WORKSTATION_X, WORKSTATION_Y, 16, 16)) {
            tooltip = recipeTooltip();
        }
        // recipeTooltip returns an empty list when no kind is selected, so no tooltip is drawn
        // then.
        if (tooltip != null && !tooltip.isEmpty()) {
            graphics.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    private List<BetterAutoSmelterBlockEntity.Kind> kinds() {
        // Kinds keep the order in which their choices first appear. Groups with no matching kind
        // are dropped, and each kind is listed once.
        List<BetterAutoSmelterBlockEntity.Kind> kinds = new ArrayList<>();
        for (RecipeChoices.Choice choice : menu.getRecipeChoices().choices()) {
            BetterAutoSmelterBlockEntity.Kind kind = BetterAutoSmelterBlockEntity.Kind.byId(choice.group());
            if (kind != null && !kinds.contains(kind)) kinds.add(kind);
        }
        return kinds;
    }

    private boolean canChangeKind() {
        // A switch needs a current kind and at least one other kind to move to.
        return menu.getKind() != null && kinds().size() > 1;
    }

    private boolean isOverWorkstation(double mouseX, double mouseY) {
        return isInside(mouseX, mouseY, WORKSTATION_X, WORKSTATION_Y, 16, 16);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The click is handled here only when no popup is open, the cursor is empty, a switch is
        // possible and the workstation is hit. Otherwise it falls through to the base screen.
        if (!isChoicePopupOpen() && menu.getCarried().isEmpty() && canChangeKind() && isOverWorkstation(mouseX, mouseY)) {
            openKindPopup();
            return consumeClick();
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // One row per recipe kind, led by its workstation; picking a row chooses the
    // first recipe of that kind.
    private void openKindPopup() {
        List<RecipeChoices.Choice> choices = menu.getRecipeChoices().choices();
        List<ChoicePopup.Option> options = new ArrayList<>();
        for (BetterAutoSmelterBlockEntity.Kind kind : kinds()) {
            // Scans to the first choice whose group equals this kind's id, so that row selects
            // that kind's first recipe.
            int index = 0;
            while (choices.get(index).group() != BetterAutoSmelterBlockEntity.Kind.toId(kind)) index++;
            // The index is copied into a final local so the lambda can capture it.
            final int choice = index;
            // The row for the current kind is passed true, which marks it as the selected option.
            options.add(new ChoicePopup.Option(kind.getWorkstation(), kind == menu.getKind(),
                    List.of(text().get("recipe_kind." + kind.getSerializedName())), () -> chooseRecipe(choice)));
        }
        // The popup is placed over the workstation's 16 by 16 area.
        openChoicePopup(options, leftPos + WORKSTATION_X, topPos + WORKSTATION_Y, 16, 16);
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return FuelGauge.isMouseOver(leftPos + x, topPos + y, width, height, mouseX, mouseY);
    }

    private List<Component> fuelTooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(text().get("fuel", menu.getStoredFuel()));

        // Operations left uses the fuel cost of the selected kind; without a kind
        // the line is dropped.
        int cost = menu.getFuelCost();
        if (menu.getKind() != null) {
            Component operations = cost == 0
                    ? text().get("fuel.not_needed")
                    : text().get("fuel.operations_left", menu.getStoredFuel() / cost);
            lines.add(operations.withStyle(ChatFormatting.GRAY));
        }

        lines.add(text().get("fuel.refill").withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    private List<Component> recipeTooltip() {
        BetterAutoSmelterBlockEntity.Kind kind = menu.getKind();
        // With no kind there is nothing to describe, and the caller then draws no tooltip.
        if (kind == null) return List.of();

        int cost = menu.getFuelCost();
        List<Component> lines = new ArrayList<>();
        lines.add(text().get("recipe_kind." + kind.getSerializedName()));
        lines.add((cost == 0 ? text().get("fuel.not_needed") : text().get("fuel.cost", cost))
                .withStyle(ChatFormatting.GRAY));
        // The hint about changing the kind appears only when the click would open the popup.
        if (canChangeKind()) {
            lines.add(text().get("recipe_kind.change").withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    @Override
    @NotNull
    protected List<Component> getTooltipFromContainerItem(@NotNull ItemStack stack) {
        List<Component> tooltip = new ArrayList<>(super.getTooltipFromContainerItem(stack));
        Slot input = menu.slots.getFirst();
        // The amount line is added only on the input slot, matching the badge drawn in
        // renderLabels.
        if (hoveredSlot == input && menu.getAmount() > 1) {
            tooltip.add(text().get("amount.tooltip", menu.getAmount()).withStyle(ChatFormatting.GOLD));
        }
        return tooltip;
    }
}
