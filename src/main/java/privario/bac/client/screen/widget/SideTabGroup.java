package privario.bac.client.screen.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

/**
 * A column of {@link SideTab}s stacked on one side of a menu, at most one open
 * at a time. Groups that should open exclusively against each other can be
 * linked so whichever was already open collapses when another opens.
 *
 * <p>Which tab, if any, is open is remembered per group id, so it carries over
 * to a newly created group with the same id.</p>
 */
public class SideTabGroup {
    private static final int GAP = 2;

    private static final Map<String, Integer> REMEMBERED_OPEN_TAB = new HashMap<>();

    private final String id;
    private final List<SideTab> tabs;
    private final SideTab.Side side;
    private final List<SideTabGroup> linked = new ArrayList<>();

    private int anchorX;
    private int y;

    public SideTabGroup(String id, SideTab.Side side, List<SideTab> tabs) {
        this.id = id;
        this.side = side;
        this.tabs = List.copyOf(tabs);
        int remembered = REMEMBERED_OPEN_TAB.getOrDefault(id, -1);
        if (remembered >= 0 && remembered < this.tabs.size()) {
            this.tabs.get(remembered).setOpen(true, true);
        }
    }

    /**
     * Links the given groups so they open exclusively: opening a tab in any one
     * collapses whatever was open in the rest.
     */
    public static void linkExclusive(SideTabGroup... groups) {
        boolean anyAlreadyOpen = false;
        for (SideTabGroup group : groups) {
            for (SideTabGroup other : groups) {
                if (other != group) group.linked.add(other);
            }
            if (anyAlreadyOpen) {
                group.closeAll(true);
            } else if (group.hasOpenTab()) {
                anyAlreadyOpen = true;
            }
        }
    }

    private boolean hasOpenTab() {
        return tabs.stream().anyMatch(SideTab::isOpen);
    }

    private void closeAll(boolean instant) {
        for (SideTab tab : tabs) {
            tab.setOpen(false, instant);
        }
        REMEMBERED_OPEN_TAB.put(id, -1);
    }

    public void setPosition(int anchorX, int y) {
        this.anchorX = anchorX;
        this.y = y;
        layout();
    }

    private void layout() {
        int currentY = y;
        for (SideTab tab : tabs) {
            tab.setPosition(side, anchorX, currentY);
            currentY += tab.currentHeight() + GAP;
        }
    }

    public void render(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        for (SideTab tab : tabs) tab.tickAnimation();
        layout();

        for (SideTab tab : tabs) tab.render(graphics, font, mouseX, mouseY);
    }

    /**
     * Draws whichever tab under the mouse wants to show a tooltip. Returns
     * {@code true} if one did, so the caller can stop asking other groups.
     */
    public boolean renderTooltip(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        for (SideTab tab : tabs) {
            if (tab.renderTooltip(graphics, font, mouseX, mouseY)) return true;
        }
        return false;
    }

    /**
     * Returns {@code false} if the click wasn't handled by any tab, so the
     * caller can keep propagating it.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        layout();
        for (int i = 0; i < tabs.size(); i++) {
            SideTab tab = tabs.get(i);
            switch (tab.mouseClicked(mouseX, mouseY, button)) {
                case TOGGLED -> {
                    if (tab.isOpen()) {
                        for (SideTab other : tabs) {
                            if (other != tab) other.setOpen(false, false);
                        }
                        for (SideTabGroup group : linked) group.closeAll(false);
                    }
                    REMEMBERED_OPEN_TAB.put(id, tab.isOpen() ? i : -1);
                    SideTab.playClickSound();
                    return true;
                }
                case CONSUMED -> {
                    return true;
                }
                case PASS -> {
                    return false;
                }
                default -> {
                }
            }
        }
        return false;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        for (SideTab tab : tabs) {
            if (tab.isMouseOver(mouseX, mouseY)) return true;
        }
        return false;
    }

    /**
     * One area per tab, covering the larger of its current and target size.
     */
    public List<Rect2i> getExclusionAreas() {
        List<Rect2i> areas = new ArrayList<>(tabs.size());
        int currentY = y;
        for (SideTab tab : tabs) {
            int width = Math.max(tab.currentWidth(), tab.targetWidth());
            int height = Math.max(tab.currentHeight(), tab.targetHeight());
            int x = side == SideTab.Side.RIGHT ? anchorX : anchorX - width;
            areas.add(new Rect2i(x, currentY, width, height));
            currentY += height + GAP;
        }
        return areas;
    }
}
