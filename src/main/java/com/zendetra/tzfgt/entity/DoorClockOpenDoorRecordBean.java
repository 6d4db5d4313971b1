/*
 * One read-only history entry: only getters exist, so fields missing from the source remain null,
 * and addDate, status and type are returned unparsed.
 */
package com.zendetra.tzfgt.entity;

/**
 * One door-opening record of a door lock.
 */
public class DoorClockOpenDoorRecordBean {

    private String addDate;
    private String mobile;
    private String name;
    private String status;
    private String type;

    public String getAddDate() {
        return addDate;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
