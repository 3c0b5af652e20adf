// Stand-in for the Newland card reader SDK (not the real one): hex dump helper.
package com.newland.mtype.util;

public final class Dump {
    private Dump() {
    }

    /** Upper-case hex bytes joined by single spaces ("90 00"); "" for null. */
    public static String getHexDump(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
