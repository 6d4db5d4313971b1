package com.zendetra.tzfgt.entity;

/**
 * A camera of an organisation.
 */
public class OrganizeCameras {

    private String deviceCode;

    public String getDeviceCode() {
        return deviceCode;
    }
}
