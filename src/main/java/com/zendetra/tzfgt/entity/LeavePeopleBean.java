/*
 * Holds one departure record: house and room, the person's name, leaveUsername, lpwId, zxlx and
 * the shown leave time, all behind getters only.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A person who has left a rental house.
 */
public class LeavePeopleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String houseId;
    private String id;
    private String leaveUsername;
    private String lpwId;
    private String name;
    private String roomNum;
    private String showLeaveTime;
    private String zxlx;

    public String getAddress() {
        return address;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getId() {
        return id;
    }

    public String getLeaveUsername() {
        return leaveUsername;
    }

    public String getLpwId() {
        return lpwId;
    }

    public String getName() {
        return name;
    }

    public String getRoomNum() {
        return roomNum;
    }

    /**
     * Kept as display text, so sorting or comparing by time needs parsing; nothing here stores a
     * numeric timestamp.
     */
    public String getShowLeaveTime() {
        return showLeaveTime;
    }

    public String getZxlx() {
        return zxlx;
    }
}
