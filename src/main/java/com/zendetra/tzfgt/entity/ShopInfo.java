package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * A shop of the shop lists. The check screen reads the contact as lxrXm/lxrDh, the lists as
 * lxrxm/lxrdh: these are separate keys.
 */
public class ShopInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dpdz;
    private String dpmc;
    private String id;
    private String lxrDh;
    private String lxrXm;
    private String lxrdh;
    private String lxrxm;
    private String orgCode;
    private String orgId;

    public String getDpdz() {
        return dpdz;
    }

    public String getDpmc() {
        return dpmc;
    }

    public String getId() {
        return id;
    }

    public String getLxrDh() {
        return lxrDh;
    }

    public String getLxrXm() {
        return lxrXm;
    }

    public String getLxrdh() {
        return lxrdh;
    }

    public String getLxrxm() {
        return lxrxm;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgId() {
        return orgId;
    }
}
