/*
 * Carries one claim's id, address, date, remark and the names and mobiles of the original and the
 * current holder, all behind getters only, so values can only arrive by writing the fields
 * directly.
 */
package com.zendetra.tzfgt.entity;

/**
 * A claim on a rental house by a new owner.
 */
public class HouseClaimBean {

    private String addDate;
    private String address;
    private String id;
    /**
     * Paired with nowName, while the original fields keep the earlier holder's details beside
     * them.
     */
    private String nowMobile;
    private String nowName;
    private String originalMobile;
    private String originalName;
    private String remark;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getNowMobile() {
        return nowMobile;
    }

    public String getNowName() {
        return nowName;
    }

    public String getOriginalMobile() {
        return originalMobile;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getRemark() {
        return remark;
    }
}
