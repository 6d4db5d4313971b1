/*
 * Holds a device's id, name, sn and factoryZw as read-only strings, so values can only come from
 * writing the fields directly.
 */
package com.zendetra.tzfgt.entity;

/**
 * A face-recognition check-in device.
 */
public class RZHYDeviceBean {

    private String factoryZw;
    private String id;
    private String name;
    private String sn;

    public String getFactoryZw() {
        return factoryZw;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }
}
