/*
 * Static helpers that turn the little-endian bytes of quote socket packets into numbers, plus hex
 * and bit-string conversions. The number readers index fixed positions, so arrays shorter than 2,
 * 4 or 8 bytes throw ArrayIndexOutOfBoundsException, and any extra bytes are ignored.
 */
package com.quarilia.mit_atrade.commons.socket.kline;

/**
 * 行情socket报文字节转换工具（多字节数值按小端字节序，低字节在前）
 */
public final class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /**
     * short转2字节（低字节在前）
     */
    public static byte[] shortToBytes(short value) {
        // For example, 0x1234 gives {0x34, 0x12}; the masks keep each element to a single byte of
        // the value.
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /**
     * 2字节转short（低字节在前）
     */
    public static short bytesToShort(byte[] bytes) {
        // Masking with 0xFF prevents sign extension: {0xFF, 0x7F} becomes 0x7FFF and not a
        // negative value.
        return (short) ((bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8));
    }

    /**
     * 4字节转int（低字节在前）
     */
    public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8)
                | ((bytes[2] & 0xFF) << 16) | ((bytes[3] & 0xFF) << 24);
    }

    /**
     * 8字节转long（低字节在前）
     */
    private static long bytesToLong(byte[] bytes) {
        long value = 0L;
        // Walks from the highest-order byte at index 7 down to index 0, shifting earlier bytes up,
        // so bytes[0] ends in the lowest 8 bits.
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * 4字节转float（IEEE-754单精度）
     */
    public static float bytesToFloat(byte[] bytes) {
        return Float.intBitsToFloat(bytesToInt(bytes));
    }

    /**
     * 8字节转double（IEEE-754双精度）
     */
    public static double bytesToDouble(byte[] bytes) {
        return Double.longBitsToDouble(bytesToLong(bytes));
    }

    /**
     * 无符号字节转int
     */
    public static int byteToInt(byte value) {
        return value & 0xFF;
    }

    /**
     * 字节数组转十六进制字符串，每字节两位，按数组顺序
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble is masked after the shift because a negative byte sign-extends;
            // (byte) 0xAB gives "AB".
            builder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * 二进制位串转字节数组，每8位一个字节，高位在前（"00001010" 得到 0x0A）
     */
    public static byte[] bitStringToBytes(String bits) {
        // Trailing bits that do not fill a whole byte are dropped; "11111111" parses to 255, which
        // the cast stores as -1.
        byte[] bytes = new byte[bits.length() / 8];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        return bytes;
    }

    /**
     * 字节转8位数组（每位0或1），高位在前
     */
    public static byte[] toBitArray(byte value) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Index 0 holds bit 7, so 0x0A gives {0,0,0,0,1,0,1,0}.
            bits[i] = (byte) ((value >> (7 - i)) & 0x01);
        }
        return bits;
    }
}
