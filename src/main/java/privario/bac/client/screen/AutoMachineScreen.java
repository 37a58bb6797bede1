/*
 * Provides the shared machine screen that the machine screens extend. It sizes itself from the
 * menu's layout, draws a vanilla-style panel and slot frames in code, and hosts two groups of side
 * tabs, a status icon and an optional recipe choice button with its popup. init builds the tabs
 * from the block state at the menu's position. render first sets the upgrade slot visibility from
 * the tab states and then draws. Input passes through the popup, the recipe button and the tabs
 * before it reaches the container slots. A press taken by any of those sets a flag that swallows
 * the following release.
 */
package privario.bac.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import privario.bac.client.screen.widget.ChoicePopup;
import privario.bac.client.screen.widget.MachineSettingsTab;
import privario.bac.client.screen.widget.MachineStatusIcon;
import privario.bac.client.screen.widget.MachineTab;
import privario.bac.client.screen.widget.MachineText;
import privario.bac.client.screen.widget.SideConfigTab;
import privario.bac.client.screen.widget.SideTab;
import privario.bac.client.screen.widget.SideTabGroup;
import privario.bac.client.screen.widget.UpgradesTab;
import privario.bac.item.LinkingUpgradeItem;
import privario.bac.machine.AutoMachineBlock;
import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.MachineLayout;
import privario.bac.machine.MachineOption;
import privario.bac.machine.RecipeChoices;
import privario.bac.menu.slot.MachineUpgradeSlot;
import privario.bac.menu.slot.UpgradeSlot;
import privario.bac.network.SetUpgradeSettingPayload;
import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The shared screen of the machines: background and slot frames drawn from code {@link #renderMachineBackground},
 * slot amount overlays {@link #drawSlotAmount}, an optional recipe choice button with a popup
 * {@link #openChoicePopup}, the upgrade and machine tabs on the left and the side config and settings tabs on the right
 * {@link SideConfigTab}.
 * <p>
 * Machine-specific texts come from {@link #text()}.
 */
public abstract class AutoMachineScreen<M extends AutoMachineMenu> extends AbstractContainerScreen<M> {

    /**
     * ARGB colors of the raised panel drawn by drawPanel; the top byte is alpha, so each color is
     * fully opaque.
     */
    private static final int PANEL_OUTLINE = 0xFF000000;
    private static final int PANEL_FILL = 0xFFC6C6C6;
    private static final int PANEL_HIGHLIGHT = 0xFFFFFFFF;
    private static final int PANEL_SHADOW = 0xFF555555;

    /**
     * ARGB colors of the recessed 18x18 slot frames drawn by drawSlot.
     */
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;
    private static final int SLOT_FILL = 0xFF8B8B8B;

    private static final int AMOUNT_COLOR = 0xFFFFC94A;

    /**
     * Depth offset pushed by drawSlotAmount; larger values draw nearer the viewer.
     */
    private static final float AMOUNT_Z = 300;

    /**
     * Pixel gap that insets the status icon from the panel's top right corner and also places the
     * top of both tab groups below the panel's top edge.
     */
    private static final int STATUS_MARGIN = 4;

    /**
     * A screen area onto which a dragged ghost item can be dropped, and what to do with the dropped stack.
     */
    public record GhostTarget(Rect2i area, Consumer<ItemStack> drop) {
    }

    /**
     * Null until init runs, which getExtraAreas checks for.
     */
    private SideTabGroup rightTabs;

    /**
     * Always holds the upgrades tab first, then the machine tab if there is one, then the subclass
     * tabs.
     */
    private SideTabGroup leftTabs;

    private UpgradesTab upgradesTab;

    /**
     * Null when the menu reports no features; render and getGhostTargets both check for that.
     */
    @Nullable
    private MachineTab machineTab;

    private MachineStatusIcon statusIcon;

    private MachineText text;

    /**
     * A press handled by a tab, the popup or the recipe button must not have its release reach the slots under them.
     */
    private boolean ignoreNextRelease;

    /**
     * A single popup reused by every openChoicePopup call.
     */
    private final ChoicePopup choicePopup = new ChoicePopup();

    /**
     * The recipe choices the open popup was built from, to close it once the menu's choices change.
     */
    @Nullable
    private RecipeChoices popupChoices;

    /**
     * Copies the layout's panel size and inventory label position before init runs, because the
     * container screen's init centers the panel from imageWidth and imageHeight to get leftPos and
     * topPos.
     */
    protected AutoMachineScreen(M menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        MachineLayout layout = menu.getLayout();
        this.imageWidth = layout.width();
        this.imageHeight = layout.height();
        this.inventoryLabelX = layout.inventoryLeft();
        this.inventoryLabelY = layout.inventoryLabelY();
    }

    @Override
    protected void init() {
        super.init();

        // Reads the placed block so that the tabs show the real machine's facing.
        BlockState blockState = this.minecraft.level.getBlockState(this.menu.getBlockPos());
        // the block at the position is not this machine: use the machine's default state
        if (!blockState.is(this.menu.getMachineBlock())) {
            blockState = this.menu.getMachineBlock().defaultBlockState();
        }

        // Facing is read before the flags are cleared. The default state covers the case where the
        // block is gone or replaced.
        Direction facing = blockState.getValue(AutoMachineBlock.FACING);
        // shown unpowered and not failed
        blockState = blockState.setValue(AutoMachineBlock.POWERED, false).setValue(AutoMachineBlock.FAILED, false);

        this.text = new MachineText(this.menu.getMachineBlock());
        this.statusIcon = new MachineStatusIcon(this.menu, this.text);

        // Subclasses choose the contents of the right group through createRightTabs; the group is
        // anchored at the panel's right edge.
        this.rightTabs = new SideTabGroup("right", SideTab.Side.RIGHT, createRightTabs(this.text, blockState, facing));
        this.rightTabs.setPosition(this.leftPos + this.imageWidth, this.topPos + STATUS_MARGIN);

        // Given the panel origin through setGuiOrigin, as the machine tab is below.
        this.upgradesTab = new UpgradesTab(this.menu, this.font);
        this.upgradesTab.setGuiOrigin(this.leftPos, this.topPos);

        // the machine tab is only added when the machine has features
        List<SideTab> left = new ArrayList<>();
        left.add(this.upgradesTab);
        this.machineTab = this.menu.getFeatures().isEmpty()
                ? null : new MachineTab(this.menu, this.text, this.font, this::renderOptionIcon, blockState, facing);
        if (this.machineTab != null) {
            this.machineTab.setGuiOrigin(this.leftPos, this.topPos);
            left.add(this.machineTab);
        }
        // Subclass tabs always come after the built-in ones, so the upgrades tab stays first.
        left.addAll(createLeftTabs(this.text));
        this.leftTabs = new SideTabGroup("left", SideTab.Side.LEFT, left);
        this.leftTabs.setPosition(this.leftPos, this.topPos + STATUS_MARGIN);

        // Called last, once both groups exist, because it takes both of them.
        SideTabGroup.linkExclusive(this.rightTabs, this.leftTabs);
    }

    /**
     * Builds the right group tabs. By default the side config and the settings tabs.
     */
    protected List<SideTab> createRightTabs(MachineText text, BlockState blockState, Direction facing) {
        // The blockState passed in already has POWERED and FAILED cleared, so overrides receive
        // the idle look.
        return List.of(
                new SideConfigTab(this.menu, text, blockState, facing, this.font),
                new MachineSettingsTab(this.menu, text, this.font)
        );
    }

    /**
     * Builds the left group tabs after the upgrades and the machine tab. Empty by default.
     */
    protected List<SideTab> createLeftTabs(MachineText text) {
        return List.of();
    }

    /**
     * The texts {@link MachineText#get} of the current machine block.
     */
    protected MachineText text() {
        return this.text;
    }

    /**
     * Draws the given amount, scaled down, in the top right corner of the slot.
     */
    protected void drawSlotAmount(GuiGraphics guiGraphics, Slot slot, int amount) {
        float scale = 0.75f;

        // The amount goes through a translation key, so its format can be localized.
        Component text = Component.translatable("gui.better_auto_crafter.amount", amount);

        // Pushed so that the translate and the scale apply only to this text; popPose undoes them.
        guiGraphics.pose().pushPose();
        // above the rendered items
        guiGraphics.pose().translate(0, 0, AMOUNT_Z);
        // Scaling also shrinks the drawing coordinates, which is why the slot position is divided
        // by the scale below.
        guiGraphics.pose().scale(scale, scale, 1);

        // Example: a slot at x 30 has its right edge at 47, which divided by 0.75 gives 62 in
        // scaled space. Subtracting the text width right-aligns the number there, so after scaling
        // it ends at the slot's right edge.
        int x = (int) ((slot.x + 17) / scale) - this.font.width(text);
        int y = (int) (slot.y / scale);

        guiGraphics.drawString(this.font, text, x, y, AMOUNT_COLOR, true);

        guiGraphics.pose().popPose();
    }

    /**
     * The x offset of the recipe button from the inventory origin, negative means it does not show for this subclass.
     */
    protected int recipeButtonX() {
        // The default of -1 hides the button, because showsRecipeButton requires a non-negative
        // value.
        return -1;
    }

    /**
     * The y offset of the recipe button from the inventory origin, only used when {@link #recipeButtonX} shows it.
     */
    protected int recipeButtonY() {
        return 0;
    }

    /**
     * The indices of the choices in the same group as the chosen one, empty when nothing is chosen.
     */
    private List<Integer> buttonChoices() {
        RecipeChoices choices = this.menu.getRecipeChoices();
        RecipeChoices.Choice chosen = choices.chosenChoice();

        List<Integer> selectable = new ArrayList<>();
        // The loop condition tests chosen on every pass, so a null chosen choice skips the loop
        // and returns an empty list. Example: choices in groups A, B, A with index 2 chosen give
        // indices 0 and 2.
        for (int i = 0; chosen != null && i < choices.choices().size(); i++) {
            if (choices.choices().get(i).group() == chosen.group()) {
                selectable.add(i);
            }
        }

        return selectable;
    }

    /**
     * Whether a recipe button shows - the subclass has a place for it, and there is more than one choice.
     */
    private boolean showsRecipeButton() {
        // With zero or one choice in the chosen group there is nothing to switch to, so the button
        // hides.
        return recipeButtonX() >= 0 && buttonChoices().size() > 1;
    }

    /**
     * Whether the pointer is hovering the recipe button.
     */
    private boolean isOverRecipeButton(double mouseX, double mouseY) {
        // The hit test uses the same panel-relative offsets that renderBg uses to draw the button.
        return showsRecipeButton()
                && ChoicePopup.isMouseOverButton(this.leftPos + recipeButtonX(), this.topPos + recipeButtonY(), mouseX, mouseY);
    }

    /**
     * Opens the popup of the recipes that could be chosen.
     */
    private void openRecipePopup() {
        RecipeChoices choices = this.menu.getRecipeChoices();

        List<ChoicePopup.Option> options = new ArrayList<>();
        for (int i : buttonChoices()) {
            ItemStack result = choices.choices().get(i).result();
            // Each option marks whether it is the current choice, and when picked it sends its own
            // index through chooseRecipe. The loop variable is final on each pass, so each lambda
            // keeps its own index.
            options.add(new ChoicePopup.Option(result, i == choices.chosen(), Screen.getTooltipFromItem(this.minecraft, result), () -> chooseRecipe(i)));
        }

        // anchored at the recipe button
        openChoicePopup(options, this.leftPos + recipeButtonX(), this.topPos + recipeButtonY(), ChoicePopup.BUTTON_SIZE, ChoicePopup.BUTTON_SIZE);
    }

    /**
     * Opens the choice popup at the given area with the given options.
     */
    protected void openChoicePopup(List<ChoicePopup.Option> options, int x, int y, int areaWidth, int areaHeight) {
        // Remembers the choices object so that render can close the popup once the menu holds a
        // different one. The check compares identity, so a new object with the same contents also
        // closes it.
        this.popupChoices = this.menu.getRecipeChoices();
        this.choicePopup.open(options, x, y, areaWidth, areaHeight, this.width);
    }

    /**
     * Whether the choice popup is open.
     */
    protected boolean isChoicePopupOpen() {
        return this.choicePopup.isOpen();
    }

    /**
     * Asks the server to switch the recipe to the given one.
     */
    protected void chooseRecipe(int index) {
        // Does nothing when the client or its game mode is absent. Otherwise the menu maps the
        // index to a container button id, which is sent as an inventory button click.
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, this.menu.chooseRecipeButton(index));
        }
    }

    /**
     * Marks the press as handled so its release is not handed to the slot under the pointer.
     */
    protected boolean consumeClick() {
        // Returns true so that callers can return its result directly from mouseClicked.
        this.ignoreNextRelease = true;
        return true;
    }

    /**
     * Draws the icon of the given enum setting option at the given position. Draws nothing by default.
     */
    protected void renderOptionIcon(GuiGraphics guiGraphics, MachineOption<?> option, Enum<?> value, int x, int y) {
    }

    /**
     * The x offset of the status icon from the inventory origin.
     */
    protected int statusIconX() {
        // right-aligned with a margin
        return this.imageWidth - STATUS_MARGIN - MachineStatusIcon.SIZE;
    }

    /**
     * The y offset of the status icon from the inventory origin.
     */
    protected int statusIconY() {
        return STATUS_MARGIN;
    }

    /**
     * The areas covered by the tabs outside the inventory panel.
     */
    public List<Rect2i> getExtraAreas() {
        // not initialized yet
        if (this.rightTabs == null) {
            return List.of();
        }

        // Copied into a new list so that adding the left areas never changes the right group's
        // list.
        List<Rect2i> areas = new ArrayList<>(this.rightTabs.getExclusionAreas());
        areas.addAll(this.leftTabs.getExclusionAreas());
        return areas;
    }

    /**
     * The drop targets of the machine tab settings for ghost ingredient dragging.
     */
    public List<GhostTarget> getGhostTargets(ItemStack stack) {
        // machines without features have no machine tab
        if (this.machineTab == null) {
            return List.of();
        }

        List<GhostTarget> targets = new ArrayList<>();
        // Each setting target becomes a rectangle plus a drop action. Dropping sends a copy with a
        // count of one for that slot index, whatever the size of the dragged stack.
        this.machineTab.getSettingTargets(stack).forEach((slotIndex, rect) -> targets.add(new GhostTarget(
                new Rect2i(rect.left(), rect.top(), rect.width(), rect.height()),
                dropped -> PacketDistributor.sendToServer(
                        new SetUpgradeSettingPayload(this.menu.containerId, slotIndex, dropped.copyWithCount(1))
                )
        )));
        return targets;
    }

    /**
     * Order matters here. Slot visibility and popup closing are settled before super.render draws
     * the slots. The tooltip checks return early so only one tooltip shows per frame, in the order
     * popup, tabs, recipe button, status icon, then item.
     */
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // upgrade slots only while the upgrades tab is fully open
        this.menu.setUpgradeSlotsVisible(this.upgradesTab.isFullyOpen());
        // machine upgrade slots only while the machine tab is fully open and the upgrades tab fully closed
        this.menu.setMachineUpgradeSlotsVisible(this.machineTab != null
                && this.machineTab.isFullyOpen() && this.upgradesTab.isFullyClosed());

        // the recipe choices changed since the popup was opened
        if (this.choicePopup.isOpen() && this.popupChoices != this.menu.getRecipeChoices()) {
            this.choicePopup.close();
        }

        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Drawn after super.render, so the popup covers the slots and their items.
        this.choicePopup.render(guiGraphics, mouseX, mouseY);
        // While the pointer is over the popup, only the popup's tooltip shows.
        if (this.choicePopup.isMouseOver(mouseX, mouseY)) {
            this.choicePopup.renderTooltip(guiGraphics, this.font, mouseX, mouseY);
            return;
        }

        // tab tooltips take precedence
        if (this.rightTabs.renderTooltip(guiGraphics, this.font, mouseX, mouseY)
                || this.leftTabs.renderTooltip(guiGraphics, this.font, mouseX, mouseY)) {
            return;
        }

        // no button tooltip while carrying an item
        if (this.menu.getCarried().isEmpty() && !this.choicePopup.isOpen() && isOverRecipeButton(mouseX, mouseY)) {
            guiGraphics.renderTooltip(this.font, Component.translatable("gui.better_auto_crafter.recipe_choice"), mouseX, mouseY);
            return;
        }

        // status tooltip only while not carrying an item, otherwise the regular item tooltips
        if (this.menu.getCarried().isEmpty() && MachineStatusIcon.isMouseOver(this.leftPos + statusIconX(), this.topPos + statusIconY(), mouseX, mouseY)) {
            guiGraphics.renderComponentTooltip(this.font, this.statusIcon.getTooltip(), mouseX, mouseY);
        } else {
            // Falls back to the container's item tooltip, which goes through
            // getTooltipFromContainerItem below.
            this.renderTooltip(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * The container screen calls this before it draws the slots, so the tabs drawn here sit
     * beneath any slots shown over them.
     */
    @Override
    protected void renderBg(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        renderMachineBackground(guiGraphics);

        this.statusIcon.render(guiGraphics, this.leftPos + statusIconX(), this.topPos + statusIconY(), partialTick);

        if (showsRecipeButton()) {
            // No hover highlight while the popup is open, matching the tooltip rule in render.
            boolean hovering = !this.choicePopup.isOpen() && isOverRecipeButton(mouseX, mouseY);
            ChoicePopup.renderButton(guiGraphics, this.leftPos + recipeButtonX(), this.topPos + recipeButtonY(), hovering);
        }

        this.rightTabs.render(guiGraphics, this.font, mouseX, mouseY);
        this.leftTabs.render(guiGraphics, this.font, mouseX, mouseY);
    }

    /**
     * Draws the background: the raised panel of the machine and the recessed slot frames. Override it to place the
     * machine specific parts on top of it.
     */
    protected void renderMachineBackground(GuiGraphics guiGraphics) {
        drawPanel(guiGraphics, this.leftPos, this.topPos, this.imageWidth, this.imageHeight);

        // the upgrade and machine upgrade slots are drawn by their tabs
        for (Slot slot : this.menu.slots) {
            if (slot instanceof UpgradeSlot || slot instanceof MachineUpgradeSlot) {
                continue;
            }

            // Offset by one pixel because a slot's x and y mark its 16x16 item area, and the 18x18
            // frame surrounds that area.
            drawSlot(guiGraphics, this.leftPos + slot.x - 1, this.topPos + slot.y - 1);
        }
    }

    /**
     * The vanilla container look: dark rim, light top and left edge, dark right and bottom edge.
     */
    private static void drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // The four outline fills leave the corner pixels unset, which gives clipped corners. The
        // highlight and shadow bands inside the outline are each two pixels wide.
        int right = x + width;
        int bottom = y + height;

        guiGraphics.fill(x + 1, y, right - 1, y + 1, PANEL_OUTLINE);
        guiGraphics.fill(x + 1, bottom - 1, right - 1, bottom, PANEL_OUTLINE);
        guiGraphics.fill(x, y + 1, x + 1, bottom - 1, PANEL_OUTLINE);
        guiGraphics.fill(right - 1, y + 1, right, bottom - 1, PANEL_OUTLINE);

        // The gray fill is drawn first and the bands over it. The highlight stops short of the
        // right shadow and the shadow stops short of the left highlight, which leaves 2x2
        // fill-colored squares at the top right and bottom left.
        guiGraphics.fill(x + 1, y + 1, right - 1, bottom - 1, PANEL_FILL);
        guiGraphics.fill(x + 1, y + 1, right - 3, y + 3, PANEL_HIGHLIGHT);
        guiGraphics.fill(x + 1, y + 3, x + 3, bottom - 3, PANEL_HIGHLIGHT);
        guiGraphics.fill(x + 3, bottom - 3, right - 1, bottom - 1, PANEL_SHADOW);
        guiGraphics.fill(right - 3, y + 3, right - 1, bottom - 3, PANEL_SHADOW);
    }

    /**
     * The vanilla 18x18 slot frame at the given position: dark top and left edge, light right and bottom edge, gray fill.
     */
    protected static void drawSlot(GuiGraphics guiGraphics, int x, int y) {
        // Example at x 10: the dark top edge spans columns 10 to 26 and the light right edge is
        // column 27. The gray fill covers columns 11 to 26 and rows y+1 to y+16, which is 16x16.
        int size = 18;

        guiGraphics.fill(x, y, x + size - 1, y + 1, SLOT_DARK);
        guiGraphics.fill(x, y + 1, x + 1, y + size - 1, SLOT_DARK);
        guiGraphics.fill(x + 1, y + size - 1, x + size, y + size, SLOT_LIGHT);
        guiGraphics.fill(x + size - 1, y + 1, x + size, y + size - 1, SLOT_LIGHT);
        guiGraphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, SLOT_FILL);
    }

    @Override
    protected @NotNull List<Component> getTooltipFromContainerItem(@NotNull ItemStack stack) {
        // Copied so that lines can be appended whatever list the superclass returns.
        List<Component> tooltip = new ArrayList<>(super.getTooltipFromContainerItem(stack));

        if (this.hoveredSlot instanceof UpgradeSlot upgradeSlot) {
            // The status comes from the slot's upgrade type, not from the stack; an EMPTY status
            // adds no line.
            UpgradeStatus status = this.menu.getUpgradeStatus(upgradeSlot.getType());
            // linking upgrades show their status
            if (stack.getItem() instanceof LinkingUpgradeItem && status != UpgradeStatus.EMPTY) {
                // The checks run in order: a problem is red, then a warning is gold, and anything
                // else is green.
                tooltip.add(status.getDescription().copy()
                        .withStyle(status.isProblem() ? ChatFormatting.RED : status.isWarning() ? ChatFormatting.GOLD : ChatFormatting.GREEN));
            }
        }

        return tooltip;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // the open popup gets the click first
        if (this.choicePopup.mouseClicked(mouseX, mouseY)) {
            return consumeClick();
        }

        // the button only opens while not carrying an item
        if (this.menu.getCarried().isEmpty() && isOverRecipeButton(mouseX, mouseY)) {
            openRecipePopup();
            return consumeClick();
        }

        // not let through to the slots under an open panel
        if (this.rightTabs.mouseClicked(mouseX, mouseY, button) || this.leftTabs.mouseClicked(mouseX, mouseY, button)) {
            // Same effect as consumeClick, so the release is swallowed as well.
            this.ignoreNextRelease = true;
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Only the single release after a handled press is dropped; the flag then resets.
        if (this.ignoreNextRelease) {
            this.ignoreNextRelease = false;
            return true;
        }

        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Without the tab check, a click on a tab beyond the panel would count as outside, and while
     * an item is carried the container screen treats such a click as a drop.
     */
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // clicks on the tabs are not outside the screen
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button)
                && !this.rightTabs.isMouseOver(mouseX, mouseY) && !this.leftTabs.isMouseOver(mouseX, mouseY);
    }
}
