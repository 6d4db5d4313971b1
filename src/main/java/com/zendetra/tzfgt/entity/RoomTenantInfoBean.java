package com.zendetra.tzfgt.entity;

/**
 * A tenant of a room, offered when binding a door lock.
 */
public class RoomTenantInfoBean {

    private String id;
    private String name;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
