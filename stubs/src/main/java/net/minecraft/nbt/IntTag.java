/* Stand-in for Minecraft's IntTag: an NBT int. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag valueOf(int value) {
        // Each call makes a new tag, where Minecraft reuses cached tags for small values.
        return new IntTag(value);
    }

    @Override public byte getId() { return TAG_INT; }
    @Override public Number getAsNumber() { return value; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput output) throws IOException { output.writeInt(value); }
    @Override public String toString() { return value + ""; }
}
