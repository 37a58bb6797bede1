/*
 * Draws the mover screen with an input arrow to the left of the item grid and an output arrow to
 * its right. The arrow positions come from the menu's MachineLayout, so the same code fits grids
 * of any size and place. Arrows are painted with the background, and their tooltips are added
 * after the rest of the screen. The grid mode option shows one of two icons, chosen by its value.
 */
package privario.bac.client.screen;

import java.util.List;

import privario.bac.block.entity.BetterAutoMoverBlockEntity;
import privario.bac.machine.MachineLayout;
import privario.bac.machine.MachineOption;
import privario.bac.menu.BetterAutoMoverMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * Mover screen with input and output arrows beside the grid, their tooltips,
 * and icons for the grid mode option.
 */
public class BetterAutoMoverScreen extends AutoMachineScreen<BetterAutoMoverMenu> {

    private static final int ARROW_SIZE = 16;
    private static final int ICON_SIZE = 16;

    private static final ResourceLocation INPUT_ARROW = sprite("input_arrow");
    private static final ResourceLocation OUTPUT_ARROW = sprite("output_arrow");

    private static final Component INPUT_TOOLTIP = Component.translatable(
            "gui.better_auto_crafter.better_auto_mover.input_arrow");
    private static final Component OUTPUT_TOOLTIP = Component.translatable(
            "gui.better_auto_crafter.better_auto_mover.output_arrow");

    private static final ResourceLocation ALL_TOGETHER_ICON = sprite("all_together");
    private static final ResourceLocation EACH_SLOT_ICON = sprite("each_slot");

    public BetterAutoMoverScreen(BetterAutoMoverMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * Every sprite sits under the mod's container/better_auto_mover folder.
     */
    private static ResourceLocation sprite(String name) {
        return ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "container/better_auto_mover/" + name);
    }

    @Override
    protected void renderOptionIcon(GuiGraphics graphics, MachineOption<?> option, Enum<?> value, int x, int y) {
        // Other options get no icon here.
        if (option == BetterAutoMoverBlockEntity.GRID_MODE) {
            graphics.blitSprite(value == BetterAutoMoverBlockEntity.GridMode.EACH_SLOT ? EACH_SLOT_ICON : ALL_TOGETHER_ICON,
                    x, y, ICON_SIZE, ICON_SIZE);
        }
    }

    // Centered in the space on each side of the grid, which depends on the layout.
    private int inputArrowX() {
        MachineLayout layout = menu.getLayout();
        // gridLeft() minus one is the grid's outer pixel edge, and the arrow is centred in the gap
        // from the panel edge to there. For gridLeft 62, (61 - 16) / 2 gives 22.
        return leftPos + (layout.gridLeft() - 1 - ARROW_SIZE) / 2;
    }

    private int outputArrowX() {
        MachineLayout layout = menu.getLayout();
        // Each grid column takes 18 pixels. For gridLeft 62 and 3 columns this is 61 + 54 = 115.
        int gridRight = layout.gridLeft() - 1 + layout.gridColumns() * MachineLayout.SLOT_SIZE;
        // The arrow is centred in the gap from the grid's right edge to the panel's right edge.
        // For a 176 wide panel this is 115 + (176 - 115 - 16) / 2 = 137.
        return leftPos + gridRight + (imageWidth - gridRight - ARROW_SIZE) / 2;
    }

    private int arrowY() {
        MachineLayout layout = menu.getLayout();
        int gridTop = topPos + layout.gridTop() - 1;
        // Both arrows share this height, centred on the grid rows. For gridTop 17 and 3 rows, the
        // top edge is 16 and (54 - 16) / 2 = 19, giving 35 past topPos.
        return gridTop + (layout.gridRows() * MachineLayout.SLOT_SIZE - ARROW_SIZE) / 2;
    }

    @Override
    protected void renderMachineBackground(GuiGraphics graphics) {
        super.renderMachineBackground(graphics);
        graphics.blitSprite(INPUT_ARROW, inputArrowX(), arrowY(), ARROW_SIZE, ARROW_SIZE);
        graphics.blitSprite(OUTPUT_ARROW, outputArrowX(), arrowY(), ARROW_SIZE, ARROW_SIZE);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip shows only when the cursor holds no stack, so it never covers an item being
        // moved.
        if (menu.getCarried().isEmpty() && isOverArrow(mouseX, mouseY)) {
            // The tooltip is chosen by which half of the panel the cursor is in, because the input
            // arrow is always left of the grid and the output arrow right of it.
            Component tooltip = mouseX < leftPos + imageWidth / 2 ? INPUT_TOOLTIP : OUTPUT_TOOLTIP;
            graphics.renderComponentTooltip(font, List.of(tooltip.copy().withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    private boolean isOverArrow(int mouseX, int mouseY) {
        // The shared vertical range is checked first, then each arrow's 16 pixel column.
        if (mouseY < arrowY() || mouseY >= arrowY() + ARROW_SIZE) return false;
        return mouseX >= inputArrowX() && mouseX < inputArrowX() + ARROW_SIZE
                || mouseX >= outputArrowX() && mouseX < outputArrowX() + ARROW_SIZE;
    }
}
