package com.zendetra.tzfgt.enums;

/**
 * Status of a back-end reply (the "status" key of the reply JSON).
 */
public enum RequestStatusEnums {

    OK("200", "成功"),
    ERROR("300", "失败"),
    RELOGIN("301", "账号已在其他设备登录，需重新登录");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private RequestStatusEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static RequestStatusEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        for (RequestStatusEnums enums : RequestStatusEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }
}
