/*
 * Growable byte buffer for building quote socket packets. toByteArray returns the bytes in the
 * order they were written, with no length prefixes or padding added.
 */
package com.quarilia.mit_atrade.commons.socket.kline;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 行情socket报文构建：按写入顺序拼接字节
 */
public final class PacketWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeByte(byte value) {
        out.write(value);
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public byte[] toByteArray() {
        // Returns a copy, so later writes do not change an array already taken.
        return out.toByteArray();
    }

    public static void writeBytes(PacketWriter writer, byte[] bytes) {
        writer.writeBytes(bytes);
    }

    /**
     * 写入字符串的字节（UTF-8），不加长度和结束符
     */
    public static void writeString(PacketWriter writer, String text) throws UnsupportedEncodingException {
        writer.writeBytes(text.getBytes("UTF-8"));
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // With a 3-byte first and a 2-byte second, the result has 5 bytes and second starts at
        // index 3.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
