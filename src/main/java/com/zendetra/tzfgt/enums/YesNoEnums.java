package com.zendetra.tzfgt.enums;

/**
 * 是否 (1：是   0：否).
 */
public enum YesNoEnums {

    YES("1", "是"),
    NO("0", "否");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private YesNoEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static YesNoEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (YesNoEnums enums : YesNoEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }
}
