package com.zendetra.tzfgt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks resident ID card numbers of the mainland (GB 11643): 18 characters (17 digits and an
 * ISO 7064 MOD 11-2 check character, 0-9 or X) or the older 15 digits; the first two digits must
 * be a province-level region code and the birth date must be a real day, not in the future.
 * Also reads the birthday and the sex out of a number.
 */
public class IdCardValidator {

    /** Province-level region codes, the first two digits of the number. */
    private static final String[] PROVINCE_CODES = {
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"
    };

    /** Weights of the first 17 digits, 2^(17-i) mod 11. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** Check character for each remainder 0..10. */
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for a valid 18-character or 15-digit number; a lower-case x is accepted as the check
     * character.
     */
    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.length() == 15) {
            return isValidate15Idcard(idcard);
        }
        if (idcard.length() == 18) {
            return isValidate18Idcard(idcard);
        }
        return false;
    }

    private boolean isValidate18Idcard(String idcard) {
        String body = idcard.substring(0, 17);
        if (!isDigits(body)) {
            return false;
        }
        if (!isProvinceCode(body.substring(0, 2))) {
            return false;
        }
        if (parseBirthday(body.substring(6, 14)) == null) {
            return false;
        }
        char check = Character.toUpperCase(idcard.charAt(17));
        return check == checkChar(body);
    }

    private boolean isValidate15Idcard(String idcard) {
        if (!isDigits(idcard)) {
            return false;
        }
        if (!isProvinceCode(idcard.substring(0, 2))) {
            return false;
        }
        return parseBirthday("19" + idcard.substring(6, 12)) != null;
    }

    /**
     * The check character of the first 17 digits.
     */
    private char checkChar(String body17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CHARS[sum % 11];
    }

    private boolean isDigits(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return str.length() > 0;
    }

    private boolean isProvinceCode(String code) {
        for (String province : PROVINCE_CODES) {
            if (province.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The day written as yyyyMMdd, or null when it is not a real day between 1900 and today.
     */
    private Date parseBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
            if (year < 1900 || date.after(new Date())) {
                return null;
            }
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The birthday in the number as "yyyy-MM-dd" (a 15-digit number is of the 1900s), or "" when
     * the number has neither length.
     */
    public String geBirthday(String idcard) {
        String birthday;
        if (idcard == null) {
            return "";
        }
        if (idcard.length() == 18) {
            birthday = idcard.substring(6, 14);
        } else if (idcard.length() == 15) {
            birthday = "19" + idcard.substring(6, 12);
        } else {
            return "";
        }
        if (!isDigits(birthday)) {
            return "";
        }
        return birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
    }

    /**
     * "1" (male) when the sequence digit is odd, "2" (female) when even: the 17th character of
     * an 18-character number, the last of a 15-digit one. "" for other lengths.
     */
    public String geSex(String idcard) {
        char c;
        if (idcard == null) {
            return "";
        }
        if (idcard.length() == 18) {
            c = idcard.charAt(16);
        } else if (idcard.length() == 15) {
            c = idcard.charAt(14);
        } else {
            return "";
        }
        if (c < '0' || c > '9') {
            return "";
        }
        return (c - '0') % 2 != 0 ? "1" : "2";
    }
}
