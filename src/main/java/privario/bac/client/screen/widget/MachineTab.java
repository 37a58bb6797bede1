/*
 * Builds the machine tab's content from the menu's layout and features: option buttons, channel
 * icons with one toggle per relative face, and upgrade slots, each followed by a setting field
 * when the slot type is configurable. One list of hoverable Element records, rebuilt by elements()
 * on each call, drives drawing, hit testing, tooltips and clicks alike. rect() maps each element
 * to its layout box shifted by the GUI origin, so setGuiOrigin has to run before any of these for
 * the boxes to match the screen. The tab holds no copy of option, face or setting state; every
 * frame reads it back from the menu, and clicks become menu button ids.
 */
package privario.bac.client.screen.widget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import privario.bac.item.ItemSettingUpgradeItem;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.FaceChannel;
import privario.bac.machine.MachineOption;
import privario.bac.machine.MachineTabLayout;
import privario.bac.machine.MachineUpgradeSlotType;
import privario.bac.sideconfig.RelativeSide;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The machine tab: the machine's option buttons, its per-face channel setup, and its
 * upgrade slots with the field each setting upgrade's setting is shown in.
 *
 * <p>Every click sends the action to the server immediately as a menu button.
 */
public class MachineTab extends SideTab {
    private static final SideTab.Palette PALETTE = new SideTab.Palette(
            0xFF1C0F2B, 0xFF6B4499, 0xFF9A78C6, 0xFF48296E);
    private static final int ICON_INSET = 3;
    private static final int BUTTON_OUTLINE = 0xFF1C0F2B;
    private static final int BUTTON_FILL = 0xFF4E2F75;
    private static final int BUTTON_FILL_HOVER = 0xFF5E3A8A;
    private static final int BUTTON_HIGHLIGHT = 0xFF66449A;
    private static final int BUTTON_SHADOW = 0xFF3A2058;
    /** Dims a face that is off. */
    private static final int FACE_OFF_OVERLAY = 0x90201030;
    private static final int HOVER_OVERLAY = 0x80FFFFFF;
    private static final int SETTING_FRAME = 0xFFFFC94A;
    private static final int UNAVAILABLE_FRAME = 0xFF3A2058;
    private static final int UNAVAILABLE_FILL = 0xFF2A1840;
    private static final int UNAVAILABLE_STRIPE = 0xFF4A2C70;
    private static final int UNAVAILABLE_STRIPE_SPACING = 4;

    /** Renders the icon for an option's value. */
    @FunctionalInterface
    public interface ValueIcons {
        void render(GuiGraphics graphics, MachineOption<?> option, Enum<?> value, int x, int y);
    }

    /** Every independently hoverable part of the tab. */
    private sealed interface Element {
        record Option(int index) implements Element {
        }

        /** A channel's icon. */
        record ChannelIcon(int index) implements Element {
        }

        /**
         * index is the channel's position in the features' channel list; side is relative to the
         * machine's facing, not absolute.
         */
        record ChannelFace(int index, RelativeSide side) implements Element {
        }

        record UpgradeSlot(int index) implements Element {
        }

        /**
         * index is the upgrade slot index, shared with the UpgradeSlot it belongs to.
         */
        record UpgradeSetting(int index) implements Element {
        }
    }

    private final AutoMachineMenu menu;
    private final MachineText text;
    private final ValueIcons icons;
    /**
     * Built once from the menu's block and only used as the tab icon.
     */
    private final ItemStack machine;
    private final MachineTabLayout layout;
    private final Direction facing;
    /**
     * Looked up by relative side in drawFace to paint each face button with the block's own
     * texture.
     */
    private final Map<RelativeSide, TextureAtlasSprite> faceSprites;

    /**
     * Both are 0 until setGuiOrigin is called, which would place every box at the screen's corner.
     */
    private int guiLeft;
    private int guiTop;

    public MachineTab(AutoMachineMenu menu, MachineText text, Font font, ValueIcons icons,
                      BlockState state, Direction facing) {
        super(text.get("machine_tab"), text.get("machine_tab.description"), PALETTE, font,
                menu.getMachineTabLayout().contentWidth(), menu.getMachineTabLayout().contentHeight());
        this.menu = menu;
        this.text = text;
        this.icons = icons;
        this.machine = new ItemStack(menu.getMachineBlock());
        this.layout = menu.getMachineTabLayout();
        this.facing = facing;
        this.faceSprites = FaceSprites.of(state, facing);
    }

    /** Sets the screen position the layout's boxes are relative to. */
    public void setGuiOrigin(int guiLeft, int guiTop) {
        this.guiLeft = guiLeft;
        this.guiTop = guiTop;
    }

    private ScreenRectangle onScreen(MachineTabLayout.Box b) {
        // Layout boxes are in GUI-relative coordinates; this adds the origin and keeps the size.
        return new ScreenRectangle(guiLeft + b.x(), guiTop + b.y(), b.width(), b.height());
    }

    /** Boundary cast: every machine option's values are serialisable enums. */
    private static String serializedName(Enum<?> value) {
        // A value that isn't StringRepresentable makes this cast throw ClassCastException.
        return ((StringRepresentable) value).getSerializedName();
    }

    private Enum<?> selected(MachineOption<?> option) {
        return menu.getOption(option);
    }

    @Override
    protected void renderIcon(GuiGraphics graphics, int x, int y) {
        graphics.renderFakeItem(machine, x, y);
    }

    private List<FaceChannel> channels() {
        return menu.getFeatures().channels();
    }

    private List<MachineUpgradeSlotType> upgradeSlots() {
        return menu.getFeatures().upgradeSlots();
    }

    private ScreenRectangle rect(Element element) {
        // Exhaustive over the sealed Element records, so no default is needed.
        return onScreen(switch (element) {
            case Element.Option e -> layout.optionButton(e.index());
            case Element.ChannelIcon e -> layout.channelIcon(e.index());
            case Element.ChannelFace e -> layout.channelFace(e.index(), e.side());
            case Element.UpgradeSlot e -> layout.upgradeSlot(e.index());
            case Element.UpgradeSetting e -> layout.upgradeSetting(e.index());
        });
    }

    /**
     * The order is: options first; then, for each channel, its icon followed by one face per
     * RelativeSide; then each upgrade slot, followed by its setting field only when the slot type
     * is configurable. elementAt returns the first match, so this order decides which element wins
     * where boxes overlap.
     */
    private List<Element> elements() {
        List<Element> result = new ArrayList<>();
        for (int i = 0; i < menu.getOptionTypes().size(); i++) {
            result.add(new Element.Option(i));
        }
        for (int channel = 0; channel < channels().size(); channel++) {
            result.add(new Element.ChannelIcon(channel));
            for (RelativeSide side : RelativeSide.values()) {
                result.add(new Element.ChannelFace(channel, side));
            }
        }
        for (int slot = 0; slot < upgradeSlots().size(); slot++) {
            result.add(new Element.UpgradeSlot(slot));
            if (upgradeSlots().get(slot).configurable()) {
                result.add(new Element.UpgradeSetting(slot));
            }
        }
        return result;
    }

    /**
     * A linear scan over a freshly built list. It returns null when the pointer is over no
     * element.
     */
    private @Nullable Element elementAt(double mouseX, double mouseY) {
        for (Element element : elements()) {
            ScreenRectangle rect = rect(element);
            if (isInside(mouseX, mouseY, rect.left(), rect.top(), rect.width(), rect.height())) {
                return element;
            }
        }
        return null;
    }

    /** Null when the slot is empty or its item is not a setting upgrade. */
    private @Nullable ItemStack settingUpgrade(int slot) {
        ItemStack stack = menu.getMachineUpgradeSlot(slot).getItem();
        // Returns the slot's own stack, so callers must treat it as read-only.
        return stack.getItem() instanceof ItemSettingUpgradeItem ? stack : null;
    }

    @Override
    protected void renderContent(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        // Hit testing runs once per frame, so at most one element is drawn highlighted even if
        // rectangles overlap.
        Element hovered = elementAt(mouseX, mouseY);
        for (Element element : elements()) {
            ScreenRectangle rect = rect(element);
            boolean isHovered = element.equals(hovered);
            switch (element) {
                case Element.Option e -> {
                    drawButtonBackground(graphics, rect, isHovered);
                    MachineOption<?> option = menu.getOptionTypes().get(e.index());
                    // The value icon is drawn ICON_INSET pixels inside the button so it clears the
                    // outline and bevel.
                    icons.render(graphics, option, selected(option), rect.left() + ICON_INSET, rect.top() + ICON_INSET);
                }
                case Element.ChannelIcon e -> graphics.renderFakeItem(
                        channels().get(e.index()).icon().get(), rect.left(), rect.top());
                case Element.ChannelFace e -> drawFace(graphics, rect, e, isHovered);
                case Element.UpgradeSlot e -> {
                    SlotWidgets.drawSlot(graphics, rect.left(), rect.top());
                    // The ghost icon only appears while the slot is empty, hinting at what the
                    // slot accepts.
                    if (!menu.getMachineUpgradeSlot(e.index()).hasItem()) {
                        SlotWidgets.drawGhostItem(graphics, upgradeSlots().get(e.index()).getIcon(),
                                rect.left(), rect.top());
                    }
                }
                case Element.UpgradeSetting e -> drawSetting(graphics, rect, e.index(), isHovered);
            }
        }
    }

    private static void drawButtonBackground(GuiGraphics graphics, ScreenRectangle rect, boolean hovered) {
        int x1 = rect.left();
        int y1 = rect.top();
        // right() and bottom() are left plus width and top plus height, which matches fill's
        // exclusive end coordinates.
        int x2 = rect.right();
        int y2 = rect.bottom();
        // The whole box is filled with the outline colour first; the fills below paint over
        // everything except a one-pixel border.
        graphics.fill(x1, y1, x2, y2, BUTTON_OUTLINE);
        graphics.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, hovered ? BUTTON_FILL_HOVER : BUTTON_FILL);
        // A highlight on the top and left inner edges and a shadow on the bottom and right give
        // the button a raised look.
        graphics.fill(x1 + 1, y1 + 1, x2 - 1, y1 + 2, BUTTON_HIGHLIGHT);
        graphics.fill(x1 + 1, y1 + 2, x1 + 2, y2 - 1, BUTTON_HIGHLIGHT);
        graphics.fill(x1 + 2, y2 - 2, x2 - 1, y2 - 1, BUTTON_SHADOW);
        graphics.fill(x2 - 2, y1 + 2, x2 - 1, y2 - 2, BUTTON_SHADOW);
    }

    private void drawFace(GuiGraphics graphics, ScreenRectangle rect, Element.ChannelFace element, boolean hovered) {
        int x1 = rect.left();
        int y1 = rect.top();
        int x2 = rect.right();
        int y2 = rect.bottom();
        graphics.fill(x1, y1, x2, y2, BUTTON_OUTLINE);
        // The face texture is scaled into the box inside its one-pixel outline.
        graphics.blit(x1 + 1, y1 + 1, 0, rect.width() - 2, rect.height() - 2, faceSprites.get(element.side()));
        if (menu.isChannelFaceOn(element.index(), element.side())) {
            int color = channels().get(element.index()).color();
            // ORing the channel's RGB with alpha 0x70 gives a translucent tint over the texture;
            // the edge uses alpha 0xFF for an opaque inner border.
            graphics.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, 0x70000000 | color);
            int edge = 0xFF000000 | color;
            graphics.fill(x1 + 1, y1 + 1, x2 - 1, y1 + 2, edge);
            graphics.fill(x1 + 1, y2 - 2, x2 - 1, y2 - 1, edge);
            graphics.fill(x1 + 1, y1 + 2, x1 + 2, y2 - 2, edge);
            graphics.fill(x2 - 2, y1 + 2, x2 - 1, y2 - 2, edge);
        } else {
            graphics.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, FACE_OFF_OVERLAY);
        }
        // The hover overlay is drawn last so it brightens both the on and off looks.
        if (hovered) {
            graphics.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, HOVER_OVERLAY);
        }
    }

    private void drawSetting(GuiGraphics graphics, ScreenRectangle rect, int slot, boolean hovered) {
        ItemStack upgrade = settingUpgrade(slot);
        if (upgrade == null) {
            drawUnavailable(graphics, rect);
            return;
        }
        SlotWidgets.drawColoredSlot(graphics, rect.left(), rect.top(), SETTING_FRAME);
        ItemStack setting = ItemSettingUpgradeItem.getSetting(upgrade);
        if (!setting.isEmpty()) {
            graphics.renderFakeItem(setting, rect.left() + 1, rect.top() + 1);
        }
        if (hovered) {
            graphics.pose().pushPose();
            // Raising z by 200 puts the overlay in front of the fake item drawn just above, which
            // would otherwise hide it.
            graphics.pose().translate(0, 0, 200);
            graphics.fill(rect.left() + 1, rect.top() + 1, rect.right() - 1, rect.bottom() - 1, HOVER_OVERLAY);
            graphics.pose().popPose();
        }
    }

    /** A striped placeholder for a setting field whose slot holds no setting upgrade. */
    private static void drawUnavailable(GuiGraphics graphics, ScreenRectangle rect) {
        int x1 = rect.left();
        int y1 = rect.top();
        graphics.fill(x1, y1, rect.right(), rect.bottom(), UNAVAILABLE_FRAME);
        graphics.fill(x1 + 1, y1 + 1, rect.right() - 1, rect.bottom() - 1, UNAVAILABLE_FILL);
        // Only interior pixels are visited, so the stripes never cover the one-pixel frame.
        for (int dy = 1; dy < rect.height() - 1; dy++) {
            for (int dx = 1; dx < rect.width() - 1; dx++) {
                if ((dx + dy) % UNAVAILABLE_STRIPE_SPACING == 0) {
                    graphics.fill(x1 + dx, y1 + dy, x1 + dx + 1, y1 + dy + 1, UNAVAILABLE_STRIPE);
                }
            }
        }
    }

    /**
     * The screen rectangles, by upgrade slot index, of every setting field whose upgrade
     * accepts {@code stack}; empty unless the tab is fully open.
     */
    public Map<Integer, ScreenRectangle> getSettingTargets(ItemStack stack) {
        // A LinkedHashMap keeps the entries in ascending slot order.
        Map<Integer, ScreenRectangle> targets = new LinkedHashMap<>();
        // An empty stack or a tab that isn't fully open yields an empty map.
        if (!isFullyOpen() || stack.isEmpty()) return targets;
        for (int slot = 0; slot < upgradeSlots().size(); slot++) {
            ItemStack upgrade = settingUpgrade(slot);
            // The cast cannot fail, because settingUpgrade only returns stacks whose item is an
            // ItemSettingUpgradeItem.
            if (upgradeSlots().get(slot).configurable() && upgrade != null
                    && ((ItemSettingUpgradeItem) upgrade.getItem()).canBeSetTo(stack)) {
                targets.put(slot, rect(new Element.UpgradeSetting(slot)));
            }
        }
        return targets;
    }

    @Override
    protected @Nullable Hover getContentTooltip(int mouseX, int mouseY) {
        Element element = elementAt(mouseX, mouseY);
        if (element == null) return null;
        List<Component> lines = switch (element) {
            case Element.Option e -> optionTooltip(menu.getOptionTypes().get(e.index()));
            case Element.ChannelIcon e -> List.<Component>of(
                    text.get("channel." + channels().get(e.index()).name()),
                    text.get("channel." + channels().get(e.index()).name() + ".desc").withStyle(ChatFormatting.GRAY));
            case Element.ChannelFace e -> faceTooltip(e);
            case Element.UpgradeSlot e -> {
                if (menu.getMachineUpgradeSlot(e.index()).hasItem()) {
                    // A filled upgrade slot yields null, so the tab shows no tooltip of its own
                    // for it.
                    yield null;
                }
                MachineUpgradeSlotType type = upgradeSlots().get(e.index());
                yield List.<Component>of(type.getDisplayName(),
                        type.getDescription().copy().withStyle(ChatFormatting.GRAY));
            }
            case Element.UpgradeSetting e -> settingTooltip(e.index());
        };
        // The Hover carries the element's rectangle along with its lines.
        return lines == null ? null : new Hover(lines, rect(element));
    }

    private List<Component> optionTooltip(MachineOption<?> option) {
        String base = "option." + option.name();
        String key = base + "." + serializedName(selected(option));
        Component status = Component.translatable("gui.better_auto_crafter.setting.with_value",
                text.get(base), text.get(key).withStyle(ChatFormatting.LIGHT_PURPLE));
        // Options with exactly two values get the toggle hint; any other count gets the cycle
        // hint.
        Component hint = Component.translatable(option.values().size() == 2
                ? "gui.better_auto_crafter.setting.hint.toggle"
                : "gui.better_auto_crafter.setting.hint.cycle");
        return List.of(status, text.get(key + ".desc").withStyle(ChatFormatting.GRAY),
                hint.copy().withStyle(ChatFormatting.DARK_GRAY));
    }

    private List<Component> faceTooltip(Element.ChannelFace element) {
        FaceChannel channel = channels().get(element.index());
        boolean on = menu.isChannelFaceOn(element.index(), element.side());
        Component state = on
                ? Component.translatable("gui.better_auto_crafter.channel.face.on")
                .withStyle(style -> style.withColor(channel.color()))
                : Component.translatable("gui.better_auto_crafter.channel.face.off").withStyle(ChatFormatting.GRAY);
        return List.of(
                Component.translatable("gui.better_auto_crafter.side_config.face",
                        element.side().getDisplayName(),
                        Component.translatable("gui.better_auto_crafter.direction."
                                + element.side().toDirection(facing).getSerializedName())),
                Component.translatable("gui.better_auto_crafter.setting.with_value", text.get("channel." + channel.name()), state),
                Component.translatable("gui.better_auto_crafter.channel.hint").withStyle(ChatFormatting.DARK_GRAY));
    }

    private List<Component> settingTooltip(int slot) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("gui.better_auto_crafter.upgrade_setting"));
        ItemStack upgrade = settingUpgrade(slot);
        if (upgrade == null) {
            lines.add(Component.translatable("gui.better_auto_crafter.upgrade_setting.no_upgrade")
                    .withStyle(ChatFormatting.GRAY));
            return lines;
        }
        ItemStack setting = ItemSettingUpgradeItem.getSetting(upgrade);
        lines.add(setting.isEmpty()
                ? Component.translatable("gui.better_auto_crafter.upgrade_setting.not_set").withStyle(ChatFormatting.RED)
                : Component.translatable("item.better_auto_crafter.item_setting_upgrade.set_to",
                setting.getHoverName()).withStyle(ChatFormatting.DARK_AQUA));
        lines.add(Component.translatable("gui.better_auto_crafter.upgrade_setting.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    @Override
    protected boolean contentClicked(double mouseX, double mouseY, int button) {
        Element element = elementAt(mouseX, mouseY);
        // Upgrade slot clicks return false, reporting the click as not handled by the tab.
        if (element instanceof Element.UpgradeSlot) return false;
        // Empty space, and any button other than left (0) or right (1), counts as handled but
        // sends nothing.
        if (element == null || button != InputConstants.MOUSE_BUTTON_LEFT && button != InputConstants.MOUSE_BUTTON_RIGHT) return true;
        switch (element) {
            case Element.Option e -> {
                MachineOption<?> option = menu.getOptionTypes().get(e.index());
                List<? extends Enum<?>> values = option.values();
                // A right-click steps by size − 1, which is one step back modulo size. Example
                // with 3 values: from index 0, a right-click gives (0 + 2) % 3 = 2 and a
                // left-click gives 1; from index 2, a left-click wraps to 0.
                int step = button == InputConstants.MOUSE_BUTTON_RIGHT ? values.size() - 1 : 1;
                Enum<?> next = values.get((values.indexOf(selected(option)) + step) % values.size());
                sendMenuButton(menu, AutoMachineMenu.selectOptionButton(e.index(), next));
            }
            case Element.ChannelFace e ->
                    sendMenuButton(menu, menu.toggleChannelFaceButton(e.index(), e.side()));
            // Only the slot index goes into the button id; the menu builds the id from it.
            case Element.UpgradeSetting e -> sendMenuButton(menu, menu.setUpgradeSettingButton(e.index()));
            // A ChannelIcon click lands here: it changes nothing but is still reported as handled.
            default -> {
            }
        }
        return true;
    }
}
