/* Stand-in for Minecraft's AbstractContainerScreen: a menu's screen: the centred panel, its slots (drawn with their items, hovered, clicked through the game mode), labels, the carried item and item tooltips. */
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;
    private boolean skipNextRelease;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(leftPos, topPos, 0);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            ItemStack stack = slot.getItem();
            guiGraphics.renderItem(stack, slot.x, slot.y);
            // Only the count is drawn over the item; Minecraft's slot decorations also include the
            // durability bar and the cooldown overlay.
            if (stack.getCount() > 1) {
                String count = String.valueOf(stack.getCount());
                guiGraphics.drawString(font, count, slot.x + 17 - font.width(count), slot.y + 9, 0xFFFFFF, true);
            }
            if (isHovering(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
                guiGraphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
            }
        }
        renderLabels(guiGraphics, mouseX, mouseY);
        // Draws the carried item without its count, where Minecraft also draws the count next to
        // the cursor.
        guiGraphics.renderItem(menu.getCarried(), mouseX - leftPos - 8, mouseY - topPos - 8);
        guiGraphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem())
            guiGraphics.renderComponentTooltip(font, getTooltipFromContainerItem(hoveredSlot.getItem()), mouseX, mouseY);
    }

    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        return getTooltipFromItem(minecraft, stack);
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) if (slot.isActive() && isHovering(slot, mouseX, mouseY)) return slot;
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    // A press with an empty cursor picks up (shift: quick-moves); a press while carrying places on release.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left and right presses act; Minecraft also handles the middle button, double-clicks
        // that collect matching items, and drags that spread the carried stack over several slots.
        if (button != 0 && button != 1) return false;
        skipNextRelease = menu.getCarried().isEmpty();
        if (skipNextRelease) {
            Slot slot = findSlot(mouseX, mouseY);
            int slotId = slot != null ? slot.index : hasClickedOutside(mouseX, mouseY, leftPos, topPos, button) ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1;
            if (slotId != -1) slotClicked(slot, slotId, button, slot != null && hasShiftDown() ? ClickType.QUICK_MOVE : slot != null ? ClickType.PICKUP : ClickType.THROW);
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (skipNextRelease || menu.getCarried().isEmpty()) {
            skipNextRelease = false;
            return true;
        }
        Slot slot = findSlot(mouseX, mouseY);
        int slotId = slot != null ? slot.index : hasClickedOutside(mouseX, mouseY, leftPos, topPos, button) ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1;
        if (slotId != -1) slotClicked(slot, slotId, button, ClickType.PICKUP);
        return true;
    }

    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
