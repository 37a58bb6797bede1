/* Stand-in for Minecraft's FloatTag: an NBT float. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag valueOf(float value) {
        // This stub always allocates a new tag, while vanilla hands back one shared instance for
        // zero.
        return new FloatTag(value);
    }

    @Override public byte getId() { return TAG_FLOAT; }
    @Override public Number getAsNumber() { return value; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput output) throws IOException { output.writeFloat(value); }
    @Override public String toString() { return value + "f"; }
}
