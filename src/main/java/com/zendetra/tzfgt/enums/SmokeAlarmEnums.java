/*
 * Maps the two four-character smoke alarm codes to their texts and finds a constant by its code.
 */
package com.zendetra.tzfgt.enums;

/**
 * 烟感报警类型.
 */
public enum SmokeAlarmEnums {

    _0011("0011", "烟雾报警"),
    _0100("0100", "烟感测试");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private SmokeAlarmEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static SmokeAlarmEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (SmokeAlarmEnums enums : SmokeAlarmEnums.values()) {
            // Exact, case-sensitive string match, so leading zeros count: "0011" gives _0011, but
            // "11" finds nothing and returns null.
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }
}
