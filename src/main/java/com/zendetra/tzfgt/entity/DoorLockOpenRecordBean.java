/*
 * Read-only entry with no setters; typeVal is returned as stored text, and fields not filled from
 * outside stay null.
 */
package com.zendetra.tzfgt.entity;

/**
 * One opening record of a door lock.
 */
public class DoorLockOpenRecordBean {

    private String mobile;
    private String name;
    private String status;
    private String typeVal;

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTypeVal() {
        return typeVal;
    }
}
