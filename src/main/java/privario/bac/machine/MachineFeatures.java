/*
 * An immutable bundle of the options, face channels and upgrade slots a machine type offers, with
 * NONE and ofOptions as shortcuts for types with few or no features.
 */
package privario.bac.machine;

import java.util.List;

/**
 * The options, face channels and upgrade slots a machine type brings along.
 */
public record MachineFeatures(
        List<MachineOption<?>> options,
        List<FaceChannel> channels,
        List<MachineUpgradeSlotType> upgradeSlots
) {
    public static final MachineFeatures NONE = new MachineFeatures(List.of(), List.of(), List.of());

    /**
     * List.copyOf gives unmodifiable copies, so later changes to the passed lists do not reach the
     * record, and it rejects null elements.
     */
    public MachineFeatures {
        options = List.copyOf(options);
        channels = List.copyOf(channels);
        upgradeSlots = List.copyOf(upgradeSlots);
    }

    public static MachineFeatures ofOptions(List<MachineOption<?>> options) {
        return new MachineFeatures(options, List.of(), List.of());
    }

    /**
     * True only when all three lists are empty, as for NONE.
     */
    public boolean isEmpty() {
        return options.isEmpty() && channels.isEmpty() && upgradeSlots.isEmpty();
    }
}
