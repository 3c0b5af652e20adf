/*
 * Helpers for an SLE44X2 memory card: check the two XOR bytes stored after the data area, turn a
 * hex read of the key into PSC bytes, and send a write APDU through a DeviceController. The XOR
 * helpers take a full card image as a byte array indexed by absolute card address, and
 * isXorSuccess compares their results with the stored bytes.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;

import com.nci.tkb.btjar.utils.ByteUtil;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.util.Dump;
import com.xy.cqlichuan.controller.DeviceController;

import java.util.concurrent.TimeUnit;

/**
 * 4442 卡工具: 异或校验, 密钥, 写卡
 * <p>数据区为主存储器 32..87, 校验字节存于 88 (偶数位异或) 和 89 (奇数位异或).
 */
public class CardUtil {
    private static final String TAG = CardUtil.class.getSimpleName();
    private static final int XOR_START = 32;
    private static final int XOR_END = 88;//不含
    private static final int XOR_EVEN_INDEX = 88;
    private static final int XOR_ODD_INDEX = 89;

    /** 卡内存储的校验字节与计算结果一致时返回 true */
    public static boolean isXorSuccess(byte[] card) {
        // Both check bytes must exist, so an image needs at least 90 bytes; null or shorter images
        // fail.
        if (card == null || card.length <= XOR_ODD_INDEX) {
            return false;
        }
        return card[XOR_EVEN_INDEX] == getEvenXor(card) && card[XOR_ODD_INDEX] == getNotEvenXor(card);
    }

    /** 数据区偶数偏移字节的异或 */
    public static byte getEvenXor(byte[] card) {
        return xor(card, 0);
    }

    /** 数据区奇数偏移字节的异或 */
    public static byte getNotEvenXor(byte[] card) {
        return xor(card, 1);
    }

    private static byte xor(byte[] card, int parity) {
        byte r = 0;
        if (card != null) {
            // Even covers 32, 34 … 86 and odd covers 33, 35 … 87; short arrays stop early instead
            // of throwing. Example: if only byte 32 is 0x12 and byte 34 is 0x03, the even XOR is
            // 0x11.
            for (int i = XOR_START + parity; i < XOR_END && i < card.length; i += 2) {
                r ^= card[i];
            }
        }
        return r;
    }

    /**
     * 由偏移 40 处读出的密钥数据得到 3 字节 PSC
     *
     * @param hexReadFromCard 读出的十六进制串, 可带末尾状态字 "9000"
     * @return PSC, 数据无效时为 null
     */
    public static byte[] getCard4442RealKeyBytes(String hexReadFromCard) {
        if (hexReadFromCard == null) {
            return null;
        }
        // Spaces are dropped first, so "12 34 56 90 00" becomes a 10-char string that is cut to
        // "123456".
        String hex = hexReadFromCard.replace(" ", "");
        if (hex.length() == 10 && hex.endsWith("9000")) {
            hex = hex.substring(0, 6);
        }
        // Anything but exactly six hex characters, including an empty string, is rejected here.
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            return null;
        }
        return ByteUtil.hexStr2Byte(hex);
    }

    /** 以 SLE44X2 方式发送写卡 APDU, 返回 90 00 时为成功 */
    public static boolean writeCard(Context ctx, byte[] apdu, DeviceController controller) {
        try {
            // Waits up to 30 seconds on slot IC1; any exception, including a timeout, makes the
            // result false.
            String result = Dump.getHexDump(controller.call(ICCardSlot.IC1, ICCardType.SLE44X2, apdu, 30, TimeUnit.SECONDS));
            LogUtil.i(TAG, "写卡 " + Dump.getHexDump(apdu) + " -> " + result);
            // Exact match against the hex dump, so a reply with any extra bytes counts as failure.
            return "90 00".equals(result);
        } catch (Exception e) {
            LogUtil.i(TAG, "写卡异常 " + e.getMessage());
            return false;
        }
    }
}
