package com.zendetra.tzfgt.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks, lenient number parsing and JSON parsing used throughout the screens.
 */
public class ObjectUtil {

    /**
     * True for null, an empty string, an empty collection, map or array.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * The number in the text, or 0.0 when it is blank or not a number.
     */
    public static Double strToDouble(String str) {
        if (str == null) {
            return 0.0;
        }
        try {
            return Double.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * The whole number in the text, or defValue when it is blank or not a whole number.
     */
    public static int strToInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The whole number in the text, or null when it is blank or not a whole number.
     */
    public static Integer strToInteger(String str) {
        if (str == null) {
            return null;
        }
        try {
            return Integer.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Parses JSON into the given type; dates must be "yyyy-MM-dd HH:mm:ss". Returns null when
     * the JSON is null or does not parse.
     */
    @SuppressWarnings("unchecked")
    public static <T> T stringToJsonObject(String jsonData, Type type) {
        T object = null;
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            object = (T) gson.fromJson(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
