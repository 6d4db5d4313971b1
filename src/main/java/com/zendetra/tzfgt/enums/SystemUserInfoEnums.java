package com.zendetra.tzfgt.enums;

/**
 * 系统用户类型 (the userType of a logged-in user).
 */
public enum SystemUserInfoEnums {

    SYSTEMMANAGER("01", "系统管理员"),
    WORKSTATSION("02", "工作站"),
    AREAMANAGER("03", "片区管理员"),
    GRIDER("04", "网格员"),
    INSPECTOR("05", "排查人员"),
    FIREFIGHTER("06", "消防人员"),
    FIREFIGHTERANDGRIDER("07", "消防和网格人员");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private SystemUserInfoEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static SystemUserInfoEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (SystemUserInfoEnums enums : SystemUserInfoEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }
}
