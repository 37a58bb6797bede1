/* Stand-in for Minecraft's FriendlyByteBuf: a ByteBuf (delegating to a source buffer) with Minecraft's extra read/write helpers. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;
import net.minecraft.core.BlockPos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /**
     * Calls that return the source buffer hand back this wrapper, but they are typed as ByteBuf.
     * Minecraft declares its write methods to return FriendlyByteBuf, so a chain such as
     * writeInt(1).writeVarInt(2) compiles there but not against this stub.
     */
    private ByteBuf wrap(ByteBuf result) {
        return result == source ? this : result;
    }

    public int readVarInt() {
        return VarInt.read(this);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    @Override public ByteBuf asReadOnly() { return wrap(source.asReadOnly()); }
    @Override public ByteBuf capacity(int a) { return wrap(source.capacity(a)); }
    @Override public ByteBuf clear() { return wrap(source.clear()); }
    @Override public ByteBuf copy() { return wrap(source.copy()); }
    @Override public ByteBuf copy(int a, int b) { return wrap(source.copy(a, b)); }
    @Override public ByteBuf discardReadBytes() { return wrap(source.discardReadBytes()); }
    @Override public ByteBuf discardSomeReadBytes() { return wrap(source.discardSomeReadBytes()); }
    @Override public ByteBuf duplicate() { return wrap(source.duplicate()); }
    @Override public ByteBuf ensureWritable(int a) { return wrap(source.ensureWritable(a)); }
    @Override public ByteBuf getBytes(int a, ByteBuf b) { return wrap(source.getBytes(a, b)); }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c) { return wrap(source.getBytes(a, b, c)); }
    @Override public ByteBuf getBytes(int a, ByteBuf b, int c, int d) { return wrap(source.getBytes(a, b, c, d)); }
    @Override public ByteBuf getBytes(int a, ByteBuffer b) { return wrap(source.getBytes(a, b)); }
    @Override public ByteBuf getBytes(int a, OutputStream b, int c) throws IOException { return wrap(source.getBytes(a, b, c)); }
    @Override public ByteBuf getBytes(int a, byte[] b) { return wrap(source.getBytes(a, b)); }
    @Override public ByteBuf getBytes(int a, byte[] b, int c, int d) { return wrap(source.getBytes(a, b, c, d)); }
    @Override public ByteBuf markReaderIndex() { return wrap(source.markReaderIndex()); }
    @Override public ByteBuf markWriterIndex() { return wrap(source.markWriterIndex()); }
    @Override public ByteBuf order(ByteOrder a) { return wrap(source.order(a)); }
    @Override public ByteBuf readBytes(ByteBuf a) { return wrap(source.readBytes(a)); }
    @Override public ByteBuf readBytes(ByteBuf a, int b) { return wrap(source.readBytes(a, b)); }
    @Override public ByteBuf readBytes(ByteBuf a, int b, int c) { return wrap(source.readBytes(a, b, c)); }
    @Override public ByteBuf readBytes(ByteBuffer a) { return wrap(source.readBytes(a)); }
    @Override public ByteBuf readBytes(OutputStream a, int b) throws IOException { return wrap(source.readBytes(a, b)); }
    @Override public ByteBuf readBytes(byte[] a) { return wrap(source.readBytes(a)); }
    @Override public ByteBuf readBytes(byte[] a, int b, int c) { return wrap(source.readBytes(a, b, c)); }
    @Override public ByteBuf readBytes(int a) { return wrap(source.readBytes(a)); }
    @Override public ByteBuf readRetainedSlice(int a) { return wrap(source.readRetainedSlice(a)); }
    @Override public ByteBuf readSlice(int a) { return wrap(source.readSlice(a)); }
    @Override public ByteBuf readerIndex(int a) { return wrap(source.readerIndex(a)); }
    @Override public ByteBuf resetReaderIndex() { return wrap(source.resetReaderIndex()); }
    @Override public ByteBuf resetWriterIndex() { return wrap(source.resetWriterIndex()); }
    @Override public ByteBuf retain() { return wrap(source.retain()); }
    @Override public ByteBuf retain(int a) { return wrap(source.retain(a)); }
    @Override public ByteBuf retainedDuplicate() { return wrap(source.retainedDuplicate()); }
    @Override public ByteBuf retainedSlice() { return wrap(source.retainedSlice()); }
    @Override public ByteBuf retainedSlice(int a, int b) { return wrap(source.retainedSlice(a, b)); }
    @Override public ByteBuf setBoolean(int a, boolean b) { return wrap(source.setBoolean(a, b)); }
    @Override public ByteBuf setByte(int a, int b) { return wrap(source.setByte(a, b)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b) { return wrap(source.setBytes(a, b)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c) { return wrap(source.setBytes(a, b, c)); }
    @Override public ByteBuf setBytes(int a, ByteBuf b, int c, int d) { return wrap(source.setBytes(a, b, c, d)); }
    @Override public ByteBuf setBytes(int a, ByteBuffer b) { return wrap(source.setBytes(a, b)); }
    @Override public ByteBuf setBytes(int a, byte[] b) { return wrap(source.setBytes(a, b)); }
    @Override public ByteBuf setBytes(int a, byte[] b, int c, int d) { return wrap(source.setBytes(a, b, c, d)); }
    @Override public ByteBuf setChar(int a, int b) { return wrap(source.setChar(a, b)); }
    @Override public ByteBuf setDouble(int a, double b) { return wrap(source.setDouble(a, b)); }
    @Override public ByteBuf setFloat(int a, float b) { return wrap(source.setFloat(a, b)); }
    @Override public ByteBuf setIndex(int a, int b) { return wrap(source.setIndex(a, b)); }
    @Override public ByteBuf setInt(int a, int b) { return wrap(source.setInt(a, b)); }
    @Override public ByteBuf setIntLE(int a, int b) { return wrap(source.setIntLE(a, b)); }
    @Override public ByteBuf setLong(int a, long b) { return wrap(source.setLong(a, b)); }
    @Override public ByteBuf setLongLE(int a, long b) { return wrap(source.setLongLE(a, b)); }
    @Override public ByteBuf setMedium(int a, int b) { return wrap(source.setMedium(a, b)); }
    @Override public ByteBuf setMediumLE(int a, int b) { return wrap(source.setMediumLE(a, b)); }
    @Override public ByteBuf setShort(int a, int b) { return wrap(source.setShort(a, b)); }
    @Override public ByteBuf setShortLE(int a, int b) { return wrap(source.setShortLE(a, b)); }
    @Override public ByteBuf setZero(int a, int b) { return wrap(source.setZero(a, b)); }
    @Override public ByteBuf skipBytes(int a) { return wrap(source.skipBytes(a)); }
    @Override public ByteBuf slice() { return wrap(source.slice()); }
    @Override public ByteBuf slice(int a, int b) { return wrap(source.slice(a, b)); }
    @Override public ByteBuf touch() { return wrap(source.touch()); }
    @Override public ByteBuf touch(Object a) { return wrap(source.touch(a)); }
    @Override public ByteBuf unwrap() { return wrap(source.unwrap()); }
    @Override public ByteBuf writeBoolean(boolean a) { return wrap(source.writeBoolean(a)); }
    @Override public ByteBuf writeByte(int a) { return wrap(source.writeByte(a)); }
    @Override public ByteBuf writeBytes(ByteBuf a) { return wrap(source.writeBytes(a)); }
    @Override public ByteBuf writeBytes(ByteBuf a, int b) { return wrap(source.writeBytes(a, b)); }
    @Override public ByteBuf writeBytes(ByteBuf a, int b, int c) { return wrap(source.writeBytes(a, b, c)); }
    @Override public ByteBuf writeBytes(ByteBuffer a) { return wrap(source.writeBytes(a)); }
    @Override public ByteBuf writeBytes(byte[] a) { return wrap(source.writeBytes(a)); }
    @Override public ByteBuf writeBytes(byte[] a, int b, int c) { return wrap(source.writeBytes(a, b, c)); }
    @Override public ByteBuf writeChar(int a) { return wrap(source.writeChar(a)); }
    @Override public ByteBuf writeDouble(double a) { return wrap(source.writeDouble(a)); }
    @Override public ByteBuf writeFloat(float a) { return wrap(source.writeFloat(a)); }
    @Override public ByteBuf writeInt(int a) { return wrap(source.writeInt(a)); }
    @Override public ByteBuf writeIntLE(int a) { return wrap(source.writeIntLE(a)); }
    @Override public ByteBuf writeLong(long a) { return wrap(source.writeLong(a)); }
    @Override public ByteBuf writeLongLE(long a) { return wrap(source.writeLongLE(a)); }
    @Override public ByteBuf writeMedium(int a) { return wrap(source.writeMedium(a)); }
    @Override public ByteBuf writeMediumLE(int a) { return wrap(source.writeMediumLE(a)); }
    @Override public ByteBuf writeShort(int a) { return wrap(source.writeShort(a)); }
    @Override public ByteBuf writeShortLE(int a) { return wrap(source.writeShortLE(a)); }
    @Override public ByteBuf writeZero(int a) { return wrap(source.writeZero(a)); }
    @Override public ByteBuf writerIndex(int a) { return wrap(source.writerIndex(a)); }
    @Override public ByteBufAllocator alloc() { return source.alloc(); }
    @Override public ByteBuffer internalNioBuffer(int a, int b) { return source.internalNioBuffer(a, b); }
    @Override public ByteBuffer nioBuffer() { return source.nioBuffer(); }
    @Override public ByteBuffer nioBuffer(int a, int b) { return source.nioBuffer(a, b); }
    @Override public ByteBuffer[] nioBuffers() { return source.nioBuffers(); }
    @Override public ByteBuffer[] nioBuffers(int a, int b) { return source.nioBuffers(a, b); }
    @Override public ByteOrder order() { return source.order(); }
    @Override public CharSequence getCharSequence(int a, int b, Charset c) { return source.getCharSequence(a, b, c); }
    @Override public CharSequence readCharSequence(int a, Charset b) { return source.readCharSequence(a, b); }
    @Override public String toString() { return source.toString(); }
    @Override public String toString(Charset a) { return source.toString(a); }
    @Override public String toString(int a, int b, Charset c) { return source.toString(a, b, c); }
    @Override public boolean equals(Object a) { return source.equals(a); }
    @Override public boolean getBoolean(int a) { return source.getBoolean(a); }
    @Override public boolean hasArray() { return source.hasArray(); }
    @Override public boolean hasMemoryAddress() { return source.hasMemoryAddress(); }
    @Override public boolean isDirect() { return source.isDirect(); }
    @Override public boolean isReadOnly() { return source.isReadOnly(); }
    @Override public boolean isReadable() { return source.isReadable(); }
    @Override public boolean isReadable(int a) { return source.isReadable(a); }
    @Override public boolean isWritable() { return source.isWritable(); }
    @Override public boolean isWritable(int a) { return source.isWritable(a); }
    @Override public boolean readBoolean() { return source.readBoolean(); }
    @Override public boolean release() { return source.release(); }
    @Override public boolean release(int a) { return source.release(a); }
    @Override public byte getByte(int a) { return source.getByte(a); }
    @Override public byte readByte() { return source.readByte(); }
    @Override public byte[] array() { return source.array(); }
    @Override public char getChar(int a) { return source.getChar(a); }
    @Override public char readChar() { return source.readChar(); }
    @Override public double getDouble(int a) { return source.getDouble(a); }
    @Override public double readDouble() { return source.readDouble(); }
    @Override public float getFloat(int a) { return source.getFloat(a); }
    @Override public float readFloat() { return source.readFloat(); }
    @Override public int arrayOffset() { return source.arrayOffset(); }
    @Override public int bytesBefore(byte a) { return source.bytesBefore(a); }
    @Override public int bytesBefore(int a, byte b) { return source.bytesBefore(a, b); }
    @Override public int bytesBefore(int a, int b, byte c) { return source.bytesBefore(a, b, c); }
    @Override public int capacity() { return source.capacity(); }
    @Override public int compareTo(ByteBuf a) { return source.compareTo(a); }
    @Override public int ensureWritable(int a, boolean b) { return source.ensureWritable(a, b); }
    @Override public int forEachByte(ByteProcessor a) { return source.forEachByte(a); }
    @Override public int forEachByte(int a, int b, ByteProcessor c) { return source.forEachByte(a, b, c); }
    @Override public int forEachByteDesc(ByteProcessor a) { return source.forEachByteDesc(a); }
    @Override public int forEachByteDesc(int a, int b, ByteProcessor c) { return source.forEachByteDesc(a, b, c); }
    @Override public int getBytes(int a, FileChannel b, long c, int d) throws IOException { return source.getBytes(a, b, c, d); }
    @Override public int getBytes(int a, GatheringByteChannel b, int c) throws IOException { return source.getBytes(a, b, c); }
    @Override public int getInt(int a) { return source.getInt(a); }
    @Override public int getIntLE(int a) { return source.getIntLE(a); }
    @Override public int getMedium(int a) { return source.getMedium(a); }
    @Override public int getMediumLE(int a) { return source.getMediumLE(a); }
    @Override public int getUnsignedMedium(int a) { return source.getUnsignedMedium(a); }
    @Override public int getUnsignedMediumLE(int a) { return source.getUnsignedMediumLE(a); }
    @Override public int getUnsignedShort(int a) { return source.getUnsignedShort(a); }
    @Override public int getUnsignedShortLE(int a) { return source.getUnsignedShortLE(a); }
    @Override public int hashCode() { return source.hashCode(); }
    @Override public int indexOf(int a, int b, byte c) { return source.indexOf(a, b, c); }
    @Override public int maxCapacity() { return source.maxCapacity(); }
    @Override public int maxWritableBytes() { return source.maxWritableBytes(); }
    @Override public int nioBufferCount() { return source.nioBufferCount(); }
    @Override public int readBytes(FileChannel a, long b, int c) throws IOException { return source.readBytes(a, b, c); }
    @Override public int readBytes(GatheringByteChannel a, int b) throws IOException { return source.readBytes(a, b); }
    @Override public int readInt() { return source.readInt(); }
    @Override public int readIntLE() { return source.readIntLE(); }
    @Override public int readMedium() { return source.readMedium(); }
    @Override public int readMediumLE() { return source.readMediumLE(); }
    @Override public int readUnsignedMedium() { return source.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return source.readUnsignedMediumLE(); }
    @Override public int readUnsignedShort() { return source.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return source.readUnsignedShortLE(); }
    @Override public int readableBytes() { return source.readableBytes(); }
    @Override public int readerIndex() { return source.readerIndex(); }
    @Override public int refCnt() { return source.refCnt(); }
    @Override public int setBytes(int a, FileChannel b, long c, int d) throws IOException { return source.setBytes(a, b, c, d); }
    @Override public int setBytes(int a, InputStream b, int c) throws IOException { return source.setBytes(a, b, c); }
    @Override public int setBytes(int a, ScatteringByteChannel b, int c) throws IOException { return source.setBytes(a, b, c); }
    @Override public int setCharSequence(int a, CharSequence b, Charset c) { return source.setCharSequence(a, b, c); }
    @Override public int writableBytes() { return source.writableBytes(); }
    @Override public int writeBytes(FileChannel a, long b, int c) throws IOException { return source.writeBytes(a, b, c); }
    @Override public int writeBytes(InputStream a, int b) throws IOException { return source.writeBytes(a, b); }
    @Override public int writeBytes(ScatteringByteChannel a, int b) throws IOException { return source.writeBytes(a, b); }
    @Override public int writeCharSequence(CharSequence a, Charset b) { return source.writeCharSequence(a, b); }
    @Override public int writerIndex() { return source.writerIndex(); }
    @Override public long getLong(int a) { return source.getLong(a); }
    @Override public long getLongLE(int a) { return source.getLongLE(a); }
    @Override public long getUnsignedInt(int a) { return source.getUnsignedInt(a); }
    @Override public long getUnsignedIntLE(int a) { return source.getUnsignedIntLE(a); }
    @Override public long memoryAddress() { return source.memoryAddress(); }
    @Override public long readLong() { return source.readLong(); }
    @Override public long readLongLE() { return source.readLongLE(); }
    @Override public long readUnsignedInt() { return source.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return source.readUnsignedIntLE(); }
    @Override public short getShort(int a) { return source.getShort(a); }
    @Override public short getShortLE(int a) { return source.getShortLE(a); }
    @Override public short getUnsignedByte(int a) { return source.getUnsignedByte(a); }
    @Override public short readShort() { return source.readShort(); }
    @Override public short readShortLE() { return source.readShortLE(); }
    @Override public short readUnsignedByte() { return source.readUnsignedByte(); }
}
