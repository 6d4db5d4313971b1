package com.zendetra.tzfgt.utils;

import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;

/**
 * Text helpers of the app (the same checks as android.text.TextUtils, usable off the device),
 * and the key listener for ID card number fields.
 */
public class TextUtils {

    private static final char[] ID_CARD_CHARS = "0123456789xX".toCharArray();

    /**
     * True when the text is null or has no characters.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when both are null, or both hold the same characters.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        }
        int length = a.length();
        if (length != b.length()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A key listener that accepts only the characters of an ID card number: digits and X.
     */
    public static KeyListener getIDCardKeyListener() {
        return new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return ID_CARD_CHARS;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        };
    }
}
