package com.zendetra.tzfgt.enums;

/**
 * 性别 (GB/T 2261.1: 1 男, 2 女; the scanner reports the name, the forms store the key).
 */
public enum SexEnums {

    MAN("1", "男"),
    WOMAN("2", "女");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private SexEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static SexEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (SexEnums enums : SexEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }

    /**
     * Returns the constant whose value equals the given one, or null (also for null).
     */
    public static SexEnums getByValue(String value) {
        if (value == null) {
            return null;
        }
        for (SexEnums enums : SexEnums.values()) {
            if (enums.getValue().equals(value)) {
                return enums;
            }
        }
        return null;
    }
}
