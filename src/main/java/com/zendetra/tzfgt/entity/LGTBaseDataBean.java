/*
 * Holds one base data entry as strings; id, code, name, dmmc and dmzm can be set and read, while
 * type can only be read.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * An item of the migrant (liu guan tong) base data, picked by code and name.
 */
public class LGTBaseDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * code and name are separate fields with no link kept here, so setting one leaves the other
     * unchanged.
     */
    private String code;
    private String dmmc;
    private String dmzm;
    private String id;
    private String name;
    /**
     * No setter, so an entry built on the phone keeps type null.
     */
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDmmc() {
        return dmmc;
    }

    public void setDmmc(String dmmc) {
        this.dmmc = dmmc;
    }

    public String getDmzm() {
        return dmzm;
    }

    public void setDmzm(String dmzm) {
        this.dmzm = dmzm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }
}
