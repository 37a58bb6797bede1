package privario.bac.crafting;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * How the crafter reacts to redstone.
 *
 * <ul>
 *     <li>{@link #CONSTANT}: runs continuously while the block is powered.</li>
 *     <li>{@link #INVERTED}: runs continuously while the block is not
 *     powered.</li>
 *     <li>{@link #OFF} and {@link #ON_POWERED} are not continuous modes.</li>
 * </ul>
 */
public enum RedstoneMode {
    OFF,
    ON_POWERED,
    CONSTANT,
    INVERTED;

    /**
     * Interval used by the continuous modes.
     */
    public static final int CONTINUOUS_INTERVAL = 2;

    private static final RedstoneMode[] VALUES = values();

    public boolean isContinuous() {
        return this == CONSTANT || this == INVERTED;
    }

    /**
     * Whether a continuous mode wants to run for the given power state,
     * without regard to inputs or outputs.
     */
    public boolean shouldRunContinuously(boolean powered) {
        return (this == CONSTANT && powered) || (this == INVERTED && !powered);
    }

    public String getSerializedName() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public Component getDisplayName() {
        return Component.translatable("gui.better_auto_crafter.redstone_mode." + getSerializedName());
    }

    public Component getDescription() {
        return Component.translatable("gui.better_auto_crafter.redstone_mode." + getSerializedName() + ".desc");
    }

    public RedstoneMode next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public RedstoneMode previous() {
        return VALUES[(ordinal() + VALUES.length - 1) % VALUES.length];
    }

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
