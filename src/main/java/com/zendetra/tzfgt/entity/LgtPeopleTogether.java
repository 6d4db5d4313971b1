/*
 * Holds one child's details as strings, each with a getter and a setter, plus the localAdd flag.
 * Because localAdd is a primitive, an instance not explicitly marked reads false, so only children
 * created with setLocalAdd(true) count as local additions not yet saved.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A child living with a registered migrant. localAdd marks one added on the phone and not
 * yet saved.
 */
public class LgtPeopleTogether implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay readable after fields are added; removed fields are
     * dropped on reading.
     */
    private static final long serialVersionUID = 1L;

    private String csrq;
    private String gx;
    private String id;
    private String jdxx;
    private String jxqk;
    /**
     * gx and relationName are separate fields; setting one does not fill the other.
     */
    private String relationName;
    private String sfzh;
    private String xb;
    private String xm;
    private String ywyfjzz;
    /**
     * A plain field, not transient, so the flag is serialized with the rest and survives a round
     * trip as Serializable.
     */
    private boolean localAdd;

    public String getCsrq() {
        return csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getGx() {
        return gx;
    }

    public void setGx(String gx) {
        this.gx = gx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJdxx() {
        return jdxx;
    }

    public void setJdxx(String jdxx) {
        this.jdxx = jdxx;
    }

    public String getJxqk() {
        return jxqk;
    }

    public void setJxqk(String jxqk) {
        this.jxqk = jxqk;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getYwyfjzz() {
        return ywyfjzz;
    }

    public void setYwyfjzz(String ywyfjzz) {
        this.ywyfjzz = ywyfjzz;
    }

    public boolean isLocalAdd() {
        return localAdd;
    }

    public void setLocalAdd(boolean localAdd) {
        this.localAdd = localAdd;
    }
}
