package privario.bac.machine;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** When a machine runs, judged against the redstone signal at its position. */
public enum RedstoneMode {

    OFF,

    ON_POWERED,

    /** Run continuously while the signal is present. */
    CONSTANT,

    /** Like {@link #CONSTANT}, while the signal is absent. */
    INVERTED;

    public static final int CONTINUOUS_INTERVAL = 2;

    private static final RedstoneMode[] VALUES = values();

    public boolean isContinuous() {
        return this == CONSTANT || this == INVERTED;
    }

    /** Whether the signal alone keeps a run going. */
    public boolean shouldRunContinuously(boolean powered) {
        return (this == CONSTANT && powered) || (this == INVERTED && !powered);
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component getDisplayName() {
        return Component.translatable("gui.better_auto_crafter.redstone_mode." + getSerializedName());
    }

    public RedstoneMode next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public RedstoneMode previous() {
        return VALUES[(ordinal() + VALUES.length - 1) % VALUES.length];
    }

    /** Falls back to {@link #OFF} for ids out of range. */
    public static RedstoneMode byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : OFF;
    }

    public static RedstoneMode byName(String name) {
        for (RedstoneMode mode : VALUES) {
            if (mode.getSerializedName().equals(name)) {
                return mode;
            }
        }
        return OFF;
    }
}
