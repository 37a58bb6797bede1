/*
 * Keeps one int per declared option, the ordinal of its current enum value, in the same order as
 * the definitions list. Lookups by option find its index in that list and then decode the int
 * through the option itself. Every write, whether through set or through the container data view,
 * goes through setId, which turns invalid ids into the default and runs the change callback only
 * on a real change. Saving writes serialized names keyed by option name. Loading reads them back
 * straight into the array.
 */
package privario.bac.machine;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.inventory.ContainerData;

/**
 * Live values of a machine's options, backed by an int array so they can be exposed as container
 * data.
 */
public class MachineOptions {

    /** The most values a single option may have. */
    public static final int MAX_VALUES = 8;

    private final List<MachineOption<?>> definitions;
    /**
     * Indexed like definitions and shared with the container data view, so reads there see live
     * values.
     */
    private final int[] values;
    private final Runnable onChanged;

    public MachineOptions(List<MachineOption<?>> definitions, Runnable onChanged) {
        // Copied so later changes to the caller's list can't shift the indices that the values
        // array relies on.
        this.definitions = List.copyOf(definitions);
        this.values = new int[definitions.size()];
        this.onChanged = onChanged;
        for (int i = 0; i < values.length; i++) {
            // Starts at each default's ordinal; a default that is the third constant stores 2.
            values[i] = definitions.get(i).defaultValue().ordinal();
        }
    }

    public List<MachineOption<?>> definitions() {
        return definitions;
    }

    public <T extends Enum<T> & StringRepresentable> T get(MachineOption<T> option) {
        return option.byId(values[indexOf(option)]);
    }

    public <T extends Enum<T> & StringRepresentable> void set(MachineOption<T> option, T value) {
        setId(indexOf(option), value.ordinal());
    }

    private void setId(int index, int id) {
        // Round-trips through byId, so an out-of-range id such as 9 for an option with 3 values
        // becomes the default's ordinal, and the stored id is always valid.
        int valid = definitions.get(index).byId(id).ordinal();
        // Writing the value already held does nothing, so repeated writes run no callback.
        if (values[index] != valid) {
            values[index] = valid;
            onChanged.run();
        }
    }

    private int indexOf(MachineOption<?> option) {
        int index = definitions.indexOf(option);
        if (index < 0) {
            // MachineOption doesn't override equals, so only the exact instances passed in at
            // construction are found.
            throw new IllegalArgumentException("This machine has no option " + option.name());
        }
        return index;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < values.length; i++) {
            MachineOption<?> option = definitions.get(i);
            // Names, not ordinals, are written, and load matches values by serialized name.
            tag.putString(option.name(), option.byId(values[i]).getSerializedName());
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        for (int i = 0; i < values.length; i++) {
            MachineOption<?> option = definitions.get(i);
            // Assigns directly instead of going through setId, so loading never runs the change
            // callback; a name no value matches yields the default.
            values[i] = option.byName(tag.getString(option.name())).ordinal();
        }
    }

    /** The option ids as container data, one entry per option; writes are validated. */
    public ContainerData asContainerData() {
        return new ContainerData() {

            @Override
            public int get(int index) {
                // An index outside 0 to getCount minus one throws here.
                return values[index];
            }

            @Override
            public void set(int index, int value) {
                // Synced writes get the same validation and callback as set.
                setId(index, value);
            }

            @Override
            public int getCount() {
                return values.length;
            }
        };
    }
}
