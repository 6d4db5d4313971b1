/*
 * Holds one staff quarter's address, id, room and check-in count, all as Strings with getters
 * only. The count is therefore text and must be parsed before any arithmetic.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A staff quarter of a unit.
 */
public class StaffQuarterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String id;
    private String lgtCheckInNum;
    private String room;

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getLgtCheckInNum() {
        return lgtCheckInNum;
    }

    public String getRoom() {
        return room;
    }
}
