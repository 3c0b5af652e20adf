/*
 * Small static helpers for money formatting, zero padding, byte joining and parsing numeric
 * strings; the string and array helpers accept null.
 */
package com.xy.cqlichuan.utils;

import java.math.BigDecimal;

/**
 * 数字/字符串工具
 */
public class NumUtil {

    /** 分转元, 保留两位小数: 1234 -> "12.34", -250 -> "-2.50" */
    public static String intToDoubleStr(int fen) {
        // valueOf(unscaled, 2) moves the point two places without floating-point rounding; 5 gives
        // "0.05".
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /** 左侧补 0 至 len 位, 超长时原样返回 */
    public static String addZeroForNum(String str, int len) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        // Example: ("7", 3) gives "007"; null input yields len zeros.
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** 拼接两个字节数组, null 视为空 */
    public static byte[] addBytes(byte[] a, byte[] b) {
        byte[] x = a == null ? new byte[0] : a;
        byte[] y = b == null ? new byte[0] : b;
        byte[] out = new byte[x.length + y.length];
        System.arraycopy(x, 0, out, 0, x.length);
        System.arraycopy(y, 0, out, x.length, y.length);
        return out;
    }

    /** 字符 c 在 s 中出现的次数 */
    public static int getCount(String s, char c) {
        int count = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == c) {
                    count++;
                }
            }
        }
        return count;
    }

    /** 第一个既不是 '0' 也不是 'f' 的十六进制位的值, 没有则为 0 */
    public static int getTargetInt(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                // Character.digit returns -1 for non-hex characters, so they are skipped along
                // with 0 and f. Example: "00f3a" gives 3, "0ff" gives 0.
                int v = Character.digit(s.charAt(i), 16);
                if (v > 0 && v < 15) {
                    return v;
                }
            }
        }
        return 0;
    }

    /** 数值比较: a >= b 时返回 true (支持小数), 无法解析时返回 false */
    public static boolean stringNumCompare(String a, String b) {
        try {
            // compareTo ignores scale, so "10.50" against "10.5" is true; null or non-numeric text
            // lands in the catch.
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) >= 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
