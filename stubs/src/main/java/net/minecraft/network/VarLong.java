/* Stand-in for Minecraft's VarLong: the 7-bits-per-byte variable-length long of the network protocol. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarLong {
    public static long read(ByteBuf buffer) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = buffer.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public static ByteBuf write(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buffer.writeByte((int) value);
    }
}
