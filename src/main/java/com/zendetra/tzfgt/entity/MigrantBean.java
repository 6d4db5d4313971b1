/*
 * Holds one migrant's identity, contact, check-in date and room as read-only strings.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A migrant living in a house.
 */
public class MigrantBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String checkinDate;
    private String id;
    private String idCard;
    /**
     * idCard and idCardValue are separate fields; nothing here derives one from the other, so a
     * caller must pick the one it needs.
     */
    private String idCardValue;
    private String mobile;
    private String name;
    /**
     * roomId and roomNum are likewise kept apart.
     */
    private String roomId;
    private String roomNum;

    public String getCheckinDate() {
        return checkinDate;
    }

    public String getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCardValue() {
        return idCardValue;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomNum() {
        return roomNum;
    }
}
