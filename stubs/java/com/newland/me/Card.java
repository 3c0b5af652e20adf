// Stand-in for a memory card in the Newland reader (not the real SDK): AT88SC102 / SLE4442 card model for tests.
package com.newland.me;

import com.newland.mtype.module.common.iccard.ICCardType;

import java.util.Arrays;

/**
 * A memory card that can be put into the stand-in reader ({@link DeviceManager#insertCard(Card)}).
 * <p>AT88SC102: 200 bytes, SC at 10..11, card number (BCD) at 14..17, gas zone from 22, EZ1 at 86..91.
 * Reads and updates need the SC verified (verify 00 20 00 00 02 SC); EZ1 (00 20 01 01 06 ..) needs the SC first.
 * <p>SLE4442: 256 bytes, freely readable; card number at 36..39, key data (= PSC) at 40..42,
 * last bought gas*10 little-endian at 44..47, XOR check bytes at 88/89. Updates need the PSC verified.
 * Refusals answer a status word only: 63 00 wrong key, 69 82 not verified, 67 00 bad length,
 * 6B 00 out of range, 6A 86 bad P1/P2, 6D 00 bad INS, 6E 00 bad CLA.
 */
public final class Card {
    private static final byte[] OK = {(byte) 0x90, 0};
    private static final byte[] ATR_4442 = {(byte) 0xA2, 0x13, 0x10, (byte) 0x91};

    private final ICCardType type;
    private final byte[] mem;
    private final byte[] psc;
    private boolean verified;

    private Card(ICCardType type, byte[] mem, byte[] psc) {
        this.type = type;
        this.mem = mem;
        this.psc = psc;
    }

    /** AT88SC102 with card number "00001234" (8 decimal digits, stored BCD) and 2-byte security code "5468". */
    public static Card at88sc102(String cardNumberBcd8, String securityCodeHex4) {
        if (cardNumberBcd8 == null || !cardNumberBcd8.matches("\\d{8}")) {
            throw new IllegalArgumentException("card number must be 8 digits: " + cardNumberBcd8);
        }
        byte[] mem = new byte[200];
        System.arraycopy(hex(securityCodeHex4, 2), 0, mem, 10, 2);
        System.arraycopy(hex(cardNumberBcd8, 4), 0, mem, 14, 4);
        Arrays.fill(mem, 86, 92, (byte) 0xFF);
        return new Card(ICCardType.AT88SC102, mem, null);
    }

    /** SLE4442 with card number as 8 hex digits, 3-byte PSC as 6 hex digits and last bought gas * 10. */
    public static Card sle4442(String cardNumberHex8, String pscHex6, int gasDosageTimes10) {
        byte[] psc = hex(pscHex6, 3);
        byte[] mem = new byte[256];
        Arrays.fill(mem, (byte) 0xFF);
        System.arraycopy(ATR_4442, 0, mem, 0, 4);
        Arrays.fill(mem, 32, 88, (byte) 0);
        System.arraycopy(hex(cardNumberHex8, 4), 0, mem, 36, 4);
        System.arraycopy(psc, 0, mem, 40, 3);
        for (int i = 0; i < 4; i++) {
            mem[44 + i] = (byte) (gasDosageTimes10 >> (8 * i));
        }
        Card card = new Card(ICCardType.SLE44X2, mem, psc);
        card.fillXor();
        return card;
    }

    /** Recomputes bytes 88/89 of an SLE4442 card: XOR of bytes at even / odd offsets 32..87. */
    public synchronized void fillXor() {
        if (type != ICCardType.SLE44X2) {
            throw new IllegalStateException("only SLE4442 cards carry XOR bytes");
        }
        byte even = 0, odd = 0;
        for (int i = 32; i < 88; i++) {
            if (i % 2 == 0) {
                even ^= mem[i];
            } else {
                odd ^= mem[i];
            }
        }
        mem[88] = even;
        mem[89] = odd;
    }

    public ICCardType getType() {
        return type;
    }

    public int size() {
        return mem.length;
    }

    /** Raw memory, bypassing all access checks (test side). */
    public synchronized byte[] read(int offset, int len) {
        return Arrays.copyOfRange(mem, offset, offset + len);
    }

    /** Raw memory write, bypassing all access checks (test side). */
    public synchronized void write(int offset, byte[] data) {
        System.arraycopy(data, 0, mem, offset, data.length);
    }

    // ---- used by DeviceManager ----

    synchronized byte[] powerOn(ICCardType as) {
        verified = false;
        if (as != type) {
            throw new RuntimeException("card does not answer as " + as);
        }
        if (type == ICCardType.AT88SC102) {
            return OK.clone();
        }
        byte[] r = Arrays.copyOf(ATR_4442, 6);
        r[4] = (byte) 0x90;
        return r;
    }

    synchronized void powerOff() {
        verified = false;
    }

    synchronized byte[] process(byte[] apdu) {
        if (apdu == null || apdu.length < 5) {
            return sw(0x67, 0);
        }
        if (apdu[0] != 0) {
            return sw(0x6E, 0);
        }
        int ins = apdu[1] & 0xFF;
        int p1p2 = ((apdu[2] & 0xFF) << 8) | (apdu[3] & 0xFF);
        int lc = apdu[4] & 0xFF;
        byte[] data = Arrays.copyOfRange(apdu, 5, apdu.length);
        switch (ins) {
            case 0x20:
                return data.length != lc ? sw(0x67, 0) : verify(p1p2, data);
            case 0xB0: {
                int len = lc == 0 ? 256 : lc;
                if (apdu.length != 5) {
                    return sw(0x67, 0);
                }
                if (p1p2 + len > mem.length) {
                    return sw(0x6B, 0);
                }
                if (type == ICCardType.AT88SC102 && !verified) {
                    return sw(0x69, 0x82);
                }
                byte[] r = Arrays.copyOf(Arrays.copyOfRange(mem, p1p2, p1p2 + len), len + 2);
                r[len] = (byte) 0x90;
                return r;
            }
            case 0xD0:
                if (data.length != lc || lc == 0) {
                    return sw(0x67, 0);
                }
                if (p1p2 + lc > mem.length) {
                    return sw(0x6B, 0);
                }
                if (!verified) {
                    return sw(0x69, 0x82);
                }
                System.arraycopy(data, 0, mem, p1p2, lc);
                return OK.clone();
            default:
                return sw(0x6D, 0);
        }
    }

    private byte[] verify(int p1p2, byte[] data) {
        if (type == ICCardType.SLE44X2) {
            if (p1p2 != 0) {
                return sw(0x6A, 0x86);
            }
            verified = Arrays.equals(data, psc);
            return verified ? OK.clone() : sw(0x63, 0);
        }
        if (p1p2 == 0x0000) {
            verified = Arrays.equals(data, Arrays.copyOfRange(mem, 10, 12));
            return verified ? OK.clone() : sw(0x63, 0);
        }
        if (p1p2 == 0x0101) {
            if (data.length != 6) {
                return sw(0x67, 0);
            }
            if (!verified) {
                return sw(0x69, 0x82);
            }
            return Arrays.equals(data, Arrays.copyOfRange(mem, 86, 92)) ? OK.clone() : sw(0x63, 0);
        }
        return sw(0x6A, 0x86);
    }

    private static byte[] sw(int sw1, int sw2) {
        return new byte[]{(byte) sw1, (byte) sw2};
    }

    private static byte[] hex(String s, int len) {
        if (s == null || s.length() != 2 * len) {
            throw new IllegalArgumentException("need " + 2 * len + " hex digits: " + s);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
