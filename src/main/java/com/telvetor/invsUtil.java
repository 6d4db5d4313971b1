package com.telvetor;

import java.io.UnsupportedEncodingException;

/**
 * Decoding helpers for termb: the card record the reader returns, hex text of the serial number,
 * and the GBK view of the card text.
 */
public class invsUtil {
    /** Bytes of each text field in the card's 256-byte UCS-2 (little endian) text file */
    private static final int LEN_NAME = 30;
    private static final int LEN_SEX = 2;
    private static final int LEN_NATION = 4;
    private static final int LEN_BIRTH = 16;
    private static final int LEN_ADDRESS = 70;
    private static final int LEN_ID_NO = 36;
    private static final int LEN_POLICE = 30;
    private static final int LEN_START = 16;
    private static final int LEN_END = 16;

    /**
     * Decodes a card record. The record holds, before offset, the big-endian lengths of the text
     * and photo files (and of the fingerprint file when bCard1, the read that includes
     * fingerprints), and from offset the text, the photo and the fingerprint data one after the
     * other. termb passes offset 14 without and 16 with fingerprints.
     */
    public static invsIdCard IdCardByte2String(byte[] data, int offset, boolean bCard1) {
        invsIdCard card = new invsIdCard();
        if (data == null) {
            return card;
        }
        int lenPos = offset - (bCard1 ? 6 : 4);
        int textLen = readLength(data, lenPos);
        int photoLen = readLength(data, lenPos + 2);
        int fingerLen = bCard1 ? readLength(data, lenPos + 4) : 0;

        int pos = offset;
        card.name = ucs2(data, pos, LEN_NAME);
        pos += LEN_NAME;
        card.sex = ucs2(data, pos, LEN_SEX);
        pos += LEN_SEX;
        card.nation = ucs2(data, pos, LEN_NATION);
        pos += LEN_NATION;
        card.birth = ucs2(data, pos, LEN_BIRTH);
        pos += LEN_BIRTH;
        card.address = ucs2(data, pos, LEN_ADDRESS);
        pos += LEN_ADDRESS;
        card.idNo = ucs2(data, pos, LEN_ID_NO);
        pos += LEN_ID_NO;
        card.police = ucs2(data, pos, LEN_POLICE);
        pos += LEN_POLICE;
        card.start = ucs2(data, pos, LEN_START);
        pos += LEN_START;
        card.end = ucs2(data, pos, LEN_END);

        int photoPos = offset + textLen;
        card.wlt = copy(data, photoPos, photoLen);
        if (bCard1 && fingerLen > 0) {
            card.finger = copy(data, photoPos + photoLen, fingerLen);
            card.bFinger = card.finger.length == fingerLen;
        }
        return card;
    }

    /**
     * Hex text (upper case) of len bytes from off, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHexString(byte[] data, int off, int len) {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            return sb.toString();
        }
        int end = Math.min(data.length, off + len);
        for (int i = off; i < end; i++) {
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * The card text as it reads in GBK: characters GBK cannot hold become '?'.
     */
    public static String Ucs22Gbk(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(text.getBytes("GBK"), "GBK");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static int readLength(byte[] data, int pos) {
        if (pos < 0 || pos + 1 >= data.length) {
            return 0;
        }
        return ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
    }

    private static byte[] copy(byte[] data, int pos, int len) {
        if (pos < 0 || len <= 0 || pos >= data.length) {
            return new byte[0];
        }
        int n = Math.min(len, data.length - pos);
        byte[] out = new byte[n];
        System.arraycopy(data, pos, out, 0, n);
        return out;
    }

    /** UCS-2 little-endian text of len bytes, without the trailing space padding. */
    private static String ucs2(byte[] data, int pos, int len) {
        if (pos < 0 || pos >= data.length) {
            return "";
        }
        int n = Math.min(len, data.length - pos) & ~1;
        try {
            String s = new String(data, pos, n, "UTF-16LE");
            int end = s.length();
            while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '\u0000')) {
                end--;
            }
            return s.substring(0, end);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
