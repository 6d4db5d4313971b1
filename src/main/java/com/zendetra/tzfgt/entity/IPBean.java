package com.zendetra.tzfgt.entity;

/**
 * The address of a door lock on the local network.
 */
public class IPBean {

    private String doorNo;
    private String ip;

    public String getDoorNo() {
        return doorNo;
    }

    public String getIp() {
        return ip;
    }
}
