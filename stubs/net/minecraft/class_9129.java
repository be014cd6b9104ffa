/*
 * Stand-in for Minecraft's RegistryByteBuf: a growing byte buffer written at its end and read from
 * its start, with the game's VarInt, VarLong and string encodings.
 */
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_9129 {
    private byte[] bytes = new byte[64];
    private int writeIndex;
    private int readIndex;

    private void writeByte(int value) {
        if (writeIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writeIndex++] = (byte) value;
    }

    private int readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        return bytes[readIndex++] & 0xFF;
    }

    public void method_10791(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long method_10792() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public void method_10804(int value) {
        method_10791(value & 0xFFFFFFFFL);
    }

    public int method_10816() {
        // Minecraft rejects a VarInt longer than five bytes; this read takes any VarLong and keeps
        // its low 32 bits.
        return (int) method_10792();
    }

    public void method_52964(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public void method_10814(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        method_10804(utf8.length);
        for (byte b : utf8) {
            writeByte(b);
        }
    }

    public String method_19772() {
        // Unlike Minecraft's string read, no 32767-character limit is checked here.
        int length = method_10816();
        if (length < 0 || length > writeIndex - readIndex) {
            throw new IndexOutOfBoundsException("String length " + length + " exceeds the buffer");
        }
        String value = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return value;
    }
}
