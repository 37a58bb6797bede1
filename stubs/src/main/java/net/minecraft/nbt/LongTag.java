/* Stand-in for Minecraft's LongTag: an NBT long. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    public static LongTag valueOf(long value) {
        // Each call makes a new tag, where Minecraft reuses cached tags for small values.
        return new LongTag(value);
    }

    @Override public byte getId() { return TAG_LONG; }
    @Override public Number getAsNumber() { return value; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput output) throws IOException { output.writeLong(value); }
    @Override public String toString() { return value + "L"; }
}
