package com.zendetra.tzfgt.utils;

/**
 * Base64 (standard alphabet) for pictures that travel as text, e.g. the photos in check-in
 * records.
 */
public class Base64 {

    /**
     * The bytes as Base64 text without line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * The bytes of Base64 text; line breaks and spaces in it are ignored. Throws
     * IllegalArgumentException when the text is not Base64.
     */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data.replaceAll("\\s", ""), android.util.Base64.DEFAULT);
    }
}
