/*
 * Keeps one SideMode per RelativeSide in an array indexed by ordinal, all starting at NONE, and
 * runs the supplied callback whenever setMode really changes a value. Lookups by absolute
 * direction first turn the direction into a relative side using the machine's facing. save and
 * load store each mode as a string under the side's lowercase name; load writes the array
 * directly, so it never runs the callback. The ContainerData view reads and writes this same
 * array, and its writes go through setMode.
 */
package privario.bac.sideconfig;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;

/**
 * Mapping from {@link RelativeSide} to {@link SideMode}, surfaced to the menu as a {@link ContainerData}.
 */
public class SideConfiguration {
    private final SideMode[] modes = new SideMode[RelativeSide.COUNT];
    private final Runnable onChanged;

    public SideConfiguration(Runnable onChanged) {
        this.onChanged = onChanged;
        Arrays.fill(modes, SideMode.NONE);
    }

    public SideMode getMode(RelativeSide side) {
        return modes[side.ordinal()];
    }

    public SideMode getMode(Direction facing, Direction direction) {
        return getMode(RelativeSide.fromDirection(facing, direction));
    }

    public void setMode(RelativeSide side, SideMode mode) {
        // Writes that match the current value are skipped, so the callback runs only on a real
        // change; setting NONE on a fresh configuration does nothing.
        if (modes[side.ordinal()] != mode) {
            modes[side.ordinal()] = mode;
            onChanged.run();
        }
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (RelativeSide side : RelativeSide.values()) {
            tag.putString(side.getSerializedName(), getMode(side).getSerializedName());
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        for (RelativeSide side : RelativeSide.values()) {
            modes[side.ordinal()] = SideMode.byName(tag.getString(side.getSerializedName()));
        }
    }

    /**
     * A live {@link ContainerData} view over this configuration, indexed by side ordinal.
     */
    public ContainerData asContainerData() {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Index must be a side ordinal, 0 to COUNT - 1; any other value is out of the
                // array's bounds.
                return modes[index].ordinal();
            }

            @Override
            public void set(int index, int value) {
                setMode(RelativeSide.byId(index), SideMode.byId(value));
            }

            @Override
            public int getCount() {
                return RelativeSide.COUNT;
            }
        };
    }
}
