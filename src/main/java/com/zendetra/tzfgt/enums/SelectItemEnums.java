package com.zendetra.tzfgt.enums;

/**
 * 弹出选择列表的模式.
 */
public enum SelectItemEnums {

    NATION("0", "民族"),
    ROOM("1", "房间号");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private SelectItemEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static SelectItemEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (SelectItemEnums enums : SelectItemEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }
}
