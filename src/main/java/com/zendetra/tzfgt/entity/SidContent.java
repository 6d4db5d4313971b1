package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * The fields read from an ID card (name xm, sex xb, nation mz, birth date csrq, address zz,
 * number zjhm) with the photo as a file path and as Base64 text.
 */
public class SidContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String csrq;
    private String headPath;
    private String mz;
    private String picString;
    private String xb;
    private String xm;
    private String zjhm;
    private String zz;

    public String getCsrq() {
        return csrq;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getMz() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getPicString() {
        return picString;
    }

    public void setPicString(String picString) {
        this.picString = picString;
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

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    public String getZz() {
        return zz;
    }

    public void setZz(String zz) {
        this.zz = zz;
    }
}
