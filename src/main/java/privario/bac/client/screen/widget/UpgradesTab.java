/*
 * Draws the background for the menu's upgrade slots, which the container screen renders itself: a
 * frame coloured by each upgrade's status, a faded icon in empty slots, and a tooltip for empty
 * slots. Slot rectangles come from the menu's slot positions plus the GUI origin set through
 * setGuiOrigin, not from the tab's own x and y, so the origin must be set before render for the
 * frames to line up. Clicks over a slot return false, so SideTab reports PASS and the screen's own
 * slot handling takes the click.
 */
package privario.bac.client.screen.widget;

import java.util.List;

import privario.bac.machine.AutoMachineMenu;
import privario.bac.upgrade.UpgradeLayout;
import privario.bac.upgrade.UpgradeSlotType;
import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

/**
 * The upgrade slots of the machine, drawn behind the menu's own upgrade slots at their positions.
 *
 * <p>A slot holding an upgrade gets a frame coloured by the upgrade's status; an empty slot shows
 * a faded icon of the upgrade it takes.
 */
public class UpgradesTab extends SideTab {

    private static final Component TITLE = Component.translatable("gui.better_auto_crafter.upgrades");

    private static final Component DESCRIPTION = Component.translatable("gui.better_auto_crafter.upgrades.description");

    private static final Palette PALETTE = new Palette(
            0xFF0E2410, 0xFF3E8E41, 0xFF6CC070, 0xFF2A632C
    );

    /** Frame of a slot whose upgrade is working. */
    private static final int ACTIVE_FRAME = 0xFF55E055;

    /** Frame of a slot whose upgrade has a problem. */
    private static final int PROBLEM_FRAME = 0xFFFF4040;

    /** Frame of a slot whose upgrade has a warning. */
    private static final int WARNING_FRAME = 0xFFFFC020;

    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath(
            "better_auto_crafter", "icon/upgrades"
    );

    private final AutoMachineMenu menu;

    /** Screen position of the GUI, which the menu's slot positions are relative to. */
    private int guiLeft;
    /**
     * Both origin values stay 0 until setGuiOrigin is called.
     */
    private int guiTop;

    public UpgradesTab(AutoMachineMenu menu, Font font) {
        // The content size comes from UpgradeLayout's grid; where the slots appear is decided by
        // the menu's slot positions.
        super(TITLE, DESCRIPTION, PALETTE, font, UpgradeLayout.GRID_WIDTH, UpgradeLayout.GRID_HEIGHT);
        this.menu = menu;
    }

    /** Sets the GUI's screen position, so the slots follow it rather than the tab's own {@code x, y}. */
    public void setGuiOrigin(int guiLeft, int guiTop) {
        this.guiLeft = guiLeft;
        this.guiTop = guiTop;
    }

    @Override
    protected void renderIcon(GuiGraphics graphics, int x, int y) {
        graphics.blitSprite(ICON, x, y, ICON_SIZE, ICON_SIZE);
    }

    /** The screen area of the slot including its frame, used both for drawing and hit testing. */
    private ScreenRectangle frame(UpgradeSlotType type) {
        Slot slot = menu.getUpgradeSlot(type);
        // A slot's x and y mark the item's corner, so subtracting 1 takes in the border. A slot at
        // (10, 20) in a GUI at (100, 50) gets the 18x18 frame at (109, 69).
        return new ScreenRectangle(guiLeft + slot.x - 1, guiTop + slot.y - 1, SlotWidgets.SIZE, SlotWidgets.SIZE);
    }

    @Nullable
    private UpgradeSlotType slotAt(double mouseX, double mouseY) {
        // Checks every slot type in enum order, and the first frame containing the point wins.
        for (UpgradeSlotType type : UpgradeSlotType.values()) {
            ScreenRectangle rect = frame(type);
            if (isInside(mouseX, mouseY, rect.left(), rect.top(), rect.width(), rect.height())) {
                return type;
            }
        }
        return null;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        for (UpgradeSlotType type : UpgradeSlotType.values()) {
            ScreenRectangle rect = frame(type);
            UpgradeStatus status = menu.getUpgradeStatus(type);
            boolean installed = menu.getUpgradeSlot(type).hasItem();

            // Installed upgrades with a status get a frame coloured by that status.
            if (!installed || status == UpgradeStatus.EMPTY) {
                // An empty slot, or an installed item whose status is EMPTY, gets the plain slot.
                SlotWidgets.drawSlot(graphics, rect.left(), rect.top());
            } else {
                // Problem is checked before warning, so a status reporting both gets the red
                // frame.
                int frameColor = status.isProblem() ? PROBLEM_FRAME
                        : status.isWarning() ? WARNING_FRAME
                        : ACTIVE_FRAME;
                SlotWidgets.drawColoredSlot(graphics, rect.left(), rect.top(), frameColor);
            }
            if (!installed) {
                // Drawn after the slot background, so the faded icon sits on top of it.
                SlotWidgets.drawGhostItem(graphics, type.getIcon(), rect.left(), rect.top());
            }
        }
    }

    @Override
    @Nullable
    protected Hover getContentTooltip(int mouseX, int mouseY) {
        UpgradeSlotType type = slotAt(mouseX, mouseY);
        // Only an empty slot is explained here; an installed upgrade shows its own item tooltip.
        if (type == null || menu.getUpgradeSlot(type).hasItem()) {
            return null;
        }
        // Anchored to the slot's frame, so the tooltip sits just below or above the slot.
        return new Hover(
                List.of(
                        type.getDisplayName(),
                        type.getDescription(menu.getUpgradeSlot(type).getMaxStackSize()).copy().withStyle(ChatFormatting.GRAY)
                ),
                frame(type)
        );
    }

    @Override
    protected boolean contentClicked(double mouseX, double mouseY, int button) {
        // Clicks on a slot pass through to the slot itself; anywhere else in the content is consumed.
        return slotAt(mouseX, mouseY) == null;
    }
}
