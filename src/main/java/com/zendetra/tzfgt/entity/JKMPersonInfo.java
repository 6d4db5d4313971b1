package com.zendetra.tzfgt.entity;

/**
 * A person of a health-code list (mzt is a JKMEnums key).
 */
public class JKMPersonInfo {

    private String idCard;
    private String mzt;
    private String name;

    public String getIdCard() {
        return idCard;
    }

    public String getMzt() {
        return mzt;
    }

    public String getName() {
        return name;
    }
}
