/*
 * Holds one person's query result as read-only strings: identity, city, contact, the level key and
 * the reason. Nothing here maps level to a meaning or checks that it is a valid key.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A health-code query result for a person (level is a JKMEnums key).
 */
public class JKMInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityNo;
    private String idcardNo;
    private String level;
    private String name;
    private String phone;
    private String reason;

    public String getCityNo() {
        return cityNo;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getReason() {
        return reason;
    }
}
