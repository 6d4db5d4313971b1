/*
 * Maps the audit-status codes "0", "1" and "2" to display texts and finds a constant by its code.
 */
package com.zendetra.tzfgt.enums;

/**
 * 审核状态.
 */
public enum AuditStatusEnums {

    CHECKPEND("0", "待审核"),
    THROUGH("1", "审核通过"),
    NOTHROUGH("2", "审核不通过");

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private AuditStatusEnums(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the constant whose key equals the given one, or null (also for null).
     */
    public static AuditStatusEnums getByKey(String key) {
        if (key == null) {
            return null;
        }
        // Scans in declaration order and returns the first match: "2" gives NOTHROUGH, while "3"
        // or " 1" falls through to null.
        for (AuditStatusEnums enums : AuditStatusEnums.values()) {
            if (enums.getKey().equals(key)) {
                return enums;
            }
        }
        return null;
    }
}
