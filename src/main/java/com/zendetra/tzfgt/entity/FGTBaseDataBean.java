package com.zendetra.tzfgt.entity;

/**
 * An item of the rental-house base data (common sort list), picked by code and name; isCheck marks
 * the items chosen in multi-select lists.
 */
public class FGTBaseDataBean {

    private String code;
    private String dmmc;
    private String dmzm;
    private String id;
    private String isCheck;
    private String name;
    private String spell;
    private String type;

    public String getCode() {
        return code;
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

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public String getSpell() {
        return spell;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
