package com.zendetra.tzfgt.enums;

/**
 * 健康码状态: the key is the "mzt" value sent and received, the value the status text,
 * the name the colour.
 */
public enum JKMEnums {

    GREEN("green", "绿码", "绿色"),
    YELLOW("yellow", "黄码", "黄色"),
    RED("red", "红码", "红色"),
    NONE("nohealth", "无码", "无");

    private String key;
    private String value;
    private String name;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    private JKMEnums(String key, String value, String name) {
        this.key = key;
        this.value = value;
        this.name = name;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static JKMEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (JKMEnums enums : JKMEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }
}
