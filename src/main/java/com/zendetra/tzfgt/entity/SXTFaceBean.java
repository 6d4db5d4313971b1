/*
 * Holds one camera face capture as six String fields with getters only. No method here sets them,
 * so any value never supplied reads as null.
 */
package com.zendetra.tzfgt.entity;

/**
 * A face captured by a camera.
 */
public class SXTFaceBean {

    private String name;
    private String num;
    private String recordDate;
    private String remark;
    private String result;
    private String url;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }
}
