package com.zendetra.tzfgt.enums;

/**
 * 五星评定 检查项的输入类型 (cinputType).
 */
public enum StarsItemTypeEnums {

    RADIO("radio", "单选"),
    CHECKBOX("checkbox", "多选"),
    SELECT("select", "选择");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private StarsItemTypeEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static StarsItemTypeEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (StarsItemTypeEnums enums : StarsItemTypeEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }
}
