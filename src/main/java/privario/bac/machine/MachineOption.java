package privario.bac.machine;

import java.util.List;

import net.minecraft.util.StringRepresentable;

/**
 * A machine-specific setting, declared in code: a name plus the enum whose values it cycles
 * through, at most {@link MachineOptions#MAX_VALUES} of them.
 */
public final class MachineOption<T extends Enum<T> & StringRepresentable> {

    private final String name;
    private final List<T> values;
    private final T defaultValue;

    private MachineOption(String name, Class<T> type, T defaultValue) {
        this.name = name;
        this.values = List.of(type.getEnumConstants());
        this.defaultValue = defaultValue;
        if (this.values.size() > MachineOptions.MAX_VALUES) {
            throw new IllegalArgumentException("Machine option " + name + " has more than " + MachineOptions.MAX_VALUES + " values");
        }
    }

    public static <T extends Enum<T> & StringRepresentable> MachineOption<T> of(String name, Class<T> type, T defaultValue) {
        return new MachineOption<>(name, type, defaultValue);
    }

    public String name() {
        return name;
    }

    public List<T> values() {
        return values;
    }

    public T defaultValue() {
        return defaultValue;
    }

    /** The value an id denotes, falling back to the default for ids out of range. */
    public T byId(int id) {
        return id >= 0 && id < values.size() ? values.get(id) : defaultValue;
    }

    /** The value a serialized name denotes, falling back to the default. */
    public T byName(String serializedName) {
        for (T value : values) {
            if (value.getSerializedName().equals(serializedName)) {
                return value;
            }
        }
        return defaultValue;
    }
}
