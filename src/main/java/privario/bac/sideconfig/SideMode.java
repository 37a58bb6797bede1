/*
 * What one face of a machine does: nothing, input, output, or both. Each mode says whether the
 * machine pulls from and pushes to the inventory on that face, carries the colour the side
 * configuration tab tints the face with, and steps forward and back through the modes for the
 * tab's buttons. Ids are ordinals and names are lower case, for container sync and saving.
 */
package privario.bac.sideconfig;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** The role of one machine face, set per {@link RelativeSide} in a {@link SideConfiguration}. */
public enum SideMode {
    NONE(false, false, 0x9CA3AF),
    INPUT(true, false, 0x3B82F6),
    OUTPUT(false, true, 0xF97316),
    INPUT_OUTPUT(true, true, 0x22C55E);

    private static final SideMode[] VALUES = values();

    private final boolean input;
    private final boolean output;
    private final int color;

    SideMode(boolean input, boolean output, int color) {
        this.input = input;
        this.output = output;
        this.color = color;
    }

    /** Whether the machine pulls its inputs from this face. */
    public boolean canInput() {
        return input;
    }

    /** Whether the machine puts its results into this face. */
    public boolean canOutput() {
        return output;
    }

    /** The mode's colour as 0xRRGGBB, without alpha. */
    public int getColor() {
        return color;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component getDisplayName() {
        return Component.translatable("gui.better_auto_crafter.side_mode." + getSerializedName());
    }

    public SideMode next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public SideMode previous() {
        return VALUES[(ordinal() + VALUES.length - 1) % VALUES.length];
    }

    /** Falls back to {@link #NONE} for ids out of range. */
    public static SideMode byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : NONE;
    }

    /** Falls back to {@link #NONE} for unknown names, including the empty name of a missing entry. */
    public static SideMode byName(String name) {
        for (SideMode mode : VALUES) {
            if (mode.getSerializedName().equals(name)) {
                return mode;
            }
        }
        return NONE;
    }
}
