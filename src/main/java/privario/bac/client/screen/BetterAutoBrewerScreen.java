/*
 * Brewer screen built on the shared machine screen. It adds a furnace-style progress arrow, a
 * blaze fuel gauge with a tooltip, a recipe button position and per-slot tooltip lines. The empty
 * arrow is drawn with the background, then renderBg overlays the filled arrow cropped to the
 * cooldown progress. render adds the fuel tooltip after the shared tooltips.
 */
package privario.bac.client.screen;

import java.util.ArrayList;
import java.util.List;

import privario.bac.block.entity.BetterAutoBrewerBlockEntity;
import privario.bac.client.screen.widget.FuelGauge;
import privario.bac.client.screen.widget.MachineStatusIcon;
import privario.bac.menu.BetterAutoBrewerMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class BetterAutoBrewerScreen extends AutoMachineScreen<BetterAutoBrewerMenu> {

    /**
     * Vanilla furnace texture, used only as the source of the empty arrow.
     */
    private static final ResourceLocation FURNACE = ResourceLocation.withDefaultNamespace("textures/gui/container/furnace.png");

    private static final ResourceLocation ARROW_PROGRESS = ResourceLocation.withDefaultNamespace("container/furnace/burn_progress");
    /**
     * Top-left corner of the arrow inside furnace.png (x, y).
     */
    private static final int FURNACE_ARROW_X = 79;
    private static final int FURNACE_ARROW_Y = 34;

    /**
     * On-screen position of the arrow, relative to the panel origin.
     */
    public static final int ARROW_X = FURNACE_ARROW_X;
    /**
     * ARROW_X reuses the furnace's x, while the on-screen y differs from the furnace's 34.
     */
    public static final int ARROW_Y = 47;

    /**
     * Full arrow size.
     */
    public static final int ARROW_WIDTH = 24;
    public static final int ARROW_HEIGHT = 17;

    /**
     * Gauge rectangle relative to the panel origin, used both to draw the gauge and to hit-test
     * the fuel tooltip.
     */
    private static final int GAUGE_X = 11;
    private static final int GAUGE_Y = 40;
    private static final int GAUGE_WIDTH = 10;
    private static final int GAUGE_HEIGHT = 29;

    public BetterAutoBrewerScreen(BetterAutoBrewerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected int recipeButtonX() {
        return 135;
    }

    @Override
    protected int recipeButtonY() {
        return 48;
    }

    @Override
    protected void renderMachineBackground(GuiGraphics guiGraphics) {
        super.renderMachineBackground(guiGraphics);

        // empty arrow taken from the vanilla furnace texture
        guiGraphics.blit(FURNACE, this.leftPos + ARROW_X, this.topPos + ARROW_Y,
                FURNACE_ARROW_X, FURNACE_ARROW_Y, ARROW_WIDTH, ARROW_HEIGHT);

        int capacity = this.menu.getFuelCapacity();
        // The fill fraction is stored fuel over capacity; a capacity of zero or less draws an
        // empty gauge instead of dividing by zero. Example: 30 of 120 gives 0.25.
        FuelGauge.BLAZE.render(guiGraphics, this.leftPos + GAUGE_X, this.topPos + GAUGE_Y, GAUGE_WIDTH, GAUGE_HEIGHT,
                capacity <= 0 ? 0f : (float) this.menu.getStoredFuel() / capacity);
    }

    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);

        // filled arrow cropped to the cooldown progress
        int filled = Math.round(MachineStatusIcon.cooldownProgress(this.menu, partialTick) * ARROW_WIDTH);
        if (filled > 0) {
            // The sprite is drawn one row shorter than the empty arrow and cropped from its left
            // edge to the filled width.
            guiGraphics.blitSprite(ARROW_PROGRESS, ARROW_WIDTH, ARROW_HEIGHT - 1, 0, 0,
                    this.leftPos + ARROW_X, this.topPos + ARROW_Y, filled, ARROW_HEIGHT - 1);
        }
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // fuel tooltip only while not carrying an item
        if (this.menu.getCarried().isEmpty()
                && FuelGauge.isMouseOver(this.leftPos + GAUGE_X, this.topPos + GAUGE_Y, GAUGE_WIDTH, GAUGE_HEIGHT, mouseX, mouseY)) {
            List<Component> lines = new ArrayList<>();
            lines.add(text().get("fuel", this.menu.getStoredFuel()));
            // only when operations cost fuel
            if (this.menu.getFuelCost() > 0) {
                // Integer division floors the count: 50 fuel at a cost of 20 shows 2 operations.
                lines.add(text().get("fuel.operations_left", this.menu.getStoredFuel() / this.menu.getFuelCost())
                        .withStyle(ChatFormatting.GRAY));
            }
            lines.add(text().get("fuel.refill").withStyle(ChatFormatting.DARK_GRAY));
            guiGraphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
        }
    }

    @Override
    protected @NotNull List<Component> getTooltipFromContainerItem(@NotNull ItemStack stack) {
        List<Component> tooltip = new ArrayList<>(super.getTooltipFromContainerItem(stack));
        if (this.hoveredSlot == null) {
            return tooltip;
        }

        // Menu slot indices 0 to 8 get the ingredient_step text, 9 the starter text and 10 the
        // result text. Higher indices get no extra line.
        int slotIndex = this.hoveredSlot.index;
        if (slotIndex < BetterAutoBrewerBlockEntity.GRID_SIZE) {
            // the 1-based step of the slot among the filled ingredient slots up to it
            int step = 0;
            // Example: with slots 0 and 2 filled and slot 1 empty, hovering slot 2 gives step 2,
            // since empty slots are not counted.
            for (int i = 0; i <= slotIndex; i++) {
                step += this.menu.slots.get(i).hasItem() ? 1 : 0;
            }

            tooltip.add(text().get("ingredient_step", step).withStyle(ChatFormatting.GOLD));
        } else if (slotIndex == 9) {
            tooltip.add(text().get("starter.tooltip", BetterAutoBrewerBlockEntity.BREW_SIZE)
                    .withStyle(ChatFormatting.GOLD));
        } else if (slotIndex == 10) {
            tooltip.add(text().get("result.tooltip", BetterAutoBrewerBlockEntity.BREW_SIZE)
                    .withStyle(ChatFormatting.GOLD));
        }

        return tooltip;
    }
}
