/*
 * Only the three fields a list row needs; the full record, with photos, coordinates and contact,
 * is held by DoorLockInfoDetail.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * One row of the door lock list.
 */
public class DoorLockInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String id;
    private String sn;

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }
}
