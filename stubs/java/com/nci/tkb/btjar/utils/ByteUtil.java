// Stand-in for the NCI btjar ByteUtil (not the real one): hex / int conversions used by the app.
package com.nci.tkb.btjar.utils;

public final class ByteUtil {
    private ByteUtil() {
    }

    /** Hex string (either case, no spaces) to bytes; null gives an empty array. */
    public static byte[] hexStr2Byte(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Bytes to lower-case hex without spaces; "" for null. */
    public static String hexToStr(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }

    /** Big-endian unsigned value of the bytes (0 for null). */
    public static int hexToInt(byte[] b) {
        return b == null ? 0 : hexToInt(b, 0, b.length);
    }

    public static int hexToInt(byte[] b, int off, int len) {
        int v = 0;
        for (int i = off; i < off + len; i++) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }

    /** {@code value} as {@code len} big-endian bytes. */
    public static byte[] intToHex(int value, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int shift = 8 * (len - 1 - i);
            out[i] = (byte) (shift < 32 ? value >> shift : value >> 31);
        }
        return out;
    }
}
