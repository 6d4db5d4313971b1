package com.zendetra.tzfgt.entity;

/**
 * A device or door-lock type offered in a picker (code and name).
 */
public class DeviceTypeBean {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
