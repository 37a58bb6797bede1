/*
 * Draws a machine's status lamp and builds its tooltip, reading the menu fresh on every call so
 * nothing is cached here. render stacks three layers: the frame, then, only while a cooldown is
 * running, a ring revealed clockwise from the top using a precomputed per-pixel angle table, and
 * finally the lamp sprite for the current state. getTooltip returns three lines: the state's name
 * coloured by state, a grey detail line that depends on state, cooldown and problem, and a dark
 * grey line with the redstone mode and signal.
 */
package privario.bac.client.screen.widget;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import privario.bac.machine.AutoMachineMenu;
import privario.bac.machine.MachineProblem;
import privario.bac.machine.MachineState;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The 12×12 status lamp shown on machine screens: a frame, a ring that wipes
 * clockwise while the machine cools down, and a lamp sprite for the machine's state.
 */
public class MachineStatusIcon {
    public static final int SIZE = 12;

    private static final ResourceLocation FRAME = sprite("frame");
    private static final ResourceLocation RING = sprite("ring");
    /**
     * Filled in the static block below with one sprite per state, so a lookup for any value of the
     * enum always finds an entry.
     */
    private static final Map<MachineState, ResourceLocation> LAMPS = new EnumMap<>(MachineState.class);

    static {
        for (MachineState state : MachineState.values()) {
            LAMPS.put(state, sprite("lamp_" + state.getSerializedName()));
        }
    }

    /** Clockwise-from-top position of each pixel around the icon's centre, as a 0..1 value. */
    private static final float[][] RING_ORDER = new float[SIZE][SIZE];

    static {
        final float c = SIZE / 2f;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Pixel centres sit at +0.5, and the y difference is flipped because screen y
                // grows downward. For example, pixel (11,5) gives atan2(5.5, 0.5) ≈ 1.48 rad ≈
                // 0.236 of a turn, just right of the top.
                double angle = Math.atan2(x + 0.5 - c, c - (y + 0.5)); // 0 = up, clockwise
                // atan2 returns negatives for the left half; adding a full turn maps them into
                // 0.5..1. For example, pixel (0,5) goes from −1.48 to 4.80 rad, which is ≈ 0.764.
                if (angle < 0) angle += Math.PI * 2;
                RING_ORDER[y][x] = (float) (angle / (Math.PI * 2));
            }
        }
    }

    private static final float TICKS_PER_SECOND = 20f;

    private final AutoMachineMenu menu;
    private final MachineText text;

    public MachineStatusIcon(AutoMachineMenu menu, MachineText text) {
        this.menu = menu;
        this.text = text;
    }

    private static ResourceLocation sprite(String name) {
        return ResourceLocation.fromNamespaceAndPath("better_auto_crafter", "container/machine_status/" + name);
    }

    public void render(GuiGraphics graphics, int x, int y, float partialTick) {
        graphics.blitSprite(FRAME, x, y, SIZE, SIZE);
        float progress = cooldownProgress(menu, partialTick);
        // The ring is drawn between frame and lamp so the lamp always sits on top of it.
        if (progress > 0) renderRing(graphics, x, y, progress);
        graphics.blitSprite(LAMPS.get(menu.getState()), x, y, SIZE, SIZE);
    }

    /** The wipe fraction around the clock, or 0 when nothing is cooling down. */
    public static float cooldownProgress(AutoMachineMenu menu, float partialTick) {
        int left = menu.getCooldownLeft();
        int total = menu.getCooldownTotal();
        if (left <= 0 || total <= 0) return 0;
        // partialTick smooths the wipe between ticks. Example: total 40, left 30, partialTick 0.5
        // gives (10 + 0.5) / 40 ≈ 0.26. The clamp keeps the value in 0..1 even if left exceeds
        // total.
        return Mth.clamp((total - left + partialTick) / total, 0, 1);
    }

    /** Fills the elapsed part of the ring, row by row, one run of pixels at a time. */
    private static void renderRing(GuiGraphics graphics, int x, int y, float progress) {
        for (int py = 0; py < SIZE; py++) {
            int px = 0;
            while (px < SIZE) {
                // Pixels whose angle has not yet been reached are skipped one at a time.
                if (RING_ORDER[py][px] >= progress) {
                    px++;
                    continue;
                }
                // Remembers where a run starts; the loop below extends it over every consecutive
                // elapsed pixel, so each row needs only one blit per contiguous run.
                int runStart = px;
                while (px < SIZE && RING_ORDER[py][px] < progress) px++;
                // Copies just this run of the sprite, so the ring isn't stretched.
                graphics.blitSprite(RING, SIZE, SIZE, runStart, py, x + runStart, y + py, px - runStart, 1);
            }
        }
    }

    public static boolean isMouseOver(int x, int y, double mouseX, double mouseY) {
        // The bounds are half-open, so the check covers exactly the 12 pixels from x to x+11 and
        // from y to y+11.
        return mouseX >= x && mouseX < x + SIZE && mouseY >= y && mouseY < y + SIZE;
    }

    public List<Component> getTooltip() {
        MachineState state = menu.getState();
        Component mode = Component.translatable("gui.better_auto_crafter.status.redstone",
                menu.getRedstoneMode().getDisplayName(),
                Component.translatable("gui.better_auto_crafter.status." + (menu.hasSignal() ? "powered" : "unpowered")));
        return List.of(
                text.get("status." + state.getSerializedName()).withStyle(color(state)),
                detail(state).copy().withStyle(ChatFormatting.GRAY),
                mode.copy().withStyle(ChatFormatting.DARK_GRAY));
    }

    private Component detail(MachineState state) {
        MachineProblem problem = menu.getProblem();
        return switch (state) {
            case OFF -> text.get("status.off.desc");
            // Converts the remaining ticks to seconds with one decimal, e.g. 30 ticks shows "1.5".
            // Locale.ROOT keeps a dot as the decimal separator.
            case WORKING -> menu.getCooldownLeft() > 0
                    ? text.get("status.cooldown", String.format(Locale.ROOT, "%.1f", menu.getCooldownLeft() / TICKS_PER_SECOND))
                    : text.get("status.working.desc");
            // A reported problem takes precedence; without one, the text explains the wait by the
            // redstone mode.
            case WAITING, FAILED -> problem != null
                    ? text.get("problem." + problem.getSerializedName())
                    : text.get("status.waiting." + menu.getRedstoneMode().getSerializedName());
        };
    }

    /**
     * The switch expression must cover every state, so adding a state fails compilation here and
     * in detail until both are extended.
     */
    private static ChatFormatting color(MachineState state) {
        return switch (state) {
            case OFF -> ChatFormatting.GRAY;
            case WORKING -> ChatFormatting.GREEN;
            case WAITING -> ChatFormatting.GOLD;
            case FAILED -> ChatFormatting.RED;
        };
    }
}
