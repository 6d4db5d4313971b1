/*
 * Holds one search hit's id, name, address, archive number and delete flag behind getters only.
 * isDelete is a string, so callers compare its text rather than test a boolean.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A house found by the house info search.
 */
public class HouseSearchInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String archiveNumber;
    private String id;
    private String isDelete;
    private String name;

    public String getAddress() {
        return address;
    }

    public String getArchiveNumber() {
        return archiveNumber;
    }

    public String getId() {
        return id;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getName() {
        return name;
    }
}
