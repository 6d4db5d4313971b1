package com.zendetra.tzfgt.enums;

/**
 * 台州市 行政区: the key is the six-digit district code that starts an org code,
 * the value the district name as the map location reports it.
 */
public enum TzareaEnums {

    _JIAOJIANG("331002", "椒江区"),
    _HUANGYAN("331003", "黄岩区"),
    _LUQIAO("331004", "路桥区"),
    _LINHAI("331082", "临海市"),
    _WENLING("331081", "温岭市"),
    _YUHUAN("331021", "玉环县"),
    _TIANTAI("331023", "天台县"),
    _SANMEN("331022", "三门县"),
    _XIANJU("331024", "仙居县");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private TzareaEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static TzareaEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (TzareaEnums enums : TzareaEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }

    /**
     * Returns the constant whose value equals the given one, or null (also for null).
     */
    public static TzareaEnums getByValue(String value) {
        if (value == null) {
            return null;
        }
        for (TzareaEnums enums : TzareaEnums.values()) {
            if (enums.getValue().equals(value)) {
                return enums;
            }
        }
        return null;
    }
}
