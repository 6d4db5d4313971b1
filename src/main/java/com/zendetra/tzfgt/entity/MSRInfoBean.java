/*
 * Holds one list entry as read-only strings: identifiers id, houseId and lpwId, the person's xm
 * and sfzh, two addresses, num, url and the update date.
 */
package com.zendetra.tzfgt.entity;

/**
 * A migrant of the five-count list.
 */
public class MSRInfoBean {

    private String address;
    private String houseId;
    private String id;
    private String lpwId;
    /**
     * A string, so ordering by num compares text unless it is parsed first: "10" sorts before "9"
     * as text.
     */
    private String num;
    private String sfzh;
    private String updateDate;
    private String url;
    private String xm;
    private String zzdz;

    public String getAddress() {
        return address;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getId() {
        return id;
    }

    public String getLpwId() {
        return lpwId;
    }

    public String getNum() {
        return num;
    }

    public String getSfzh() {
        return sfzh;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUrl() {
        return url;
    }

    public String getXm() {
        return xm;
    }

    public String getZzdz() {
        return zzdz;
    }
}
