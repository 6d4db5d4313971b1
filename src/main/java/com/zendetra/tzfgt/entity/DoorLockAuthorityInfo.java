/*
 * Read-only holder of three strings with no setters; any field not filled from outside stays null.
 */
package com.zendetra.tzfgt.entity;

/**
 * A person authorised on a door lock.
 */
public class DoorLockAuthorityInfo {

    private String idCardValue;
    private String mobile;
    private String name;

    public String getIdCardValue() {
        return idCardValue;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }
}
