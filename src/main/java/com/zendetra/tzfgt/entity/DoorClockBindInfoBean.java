/*
 * Read-only record linking a person to a lock through lockId; with no setters, fields not supplied
 * from outside stay null.
 */
package com.zendetra.tzfgt.entity;

/**
 * A tenant bound to a door lock.
 */
public class DoorClockBindInfoBean {

    private String id;
    private String idNo;
    private String lockId;
    private String name;
    private String rrmId;

    public String getId() {
        return id;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getLockId() {
        return lockId;
    }

    public String getName() {
        return name;
    }

    public String getRrmId() {
        return rrmId;
    }
}
