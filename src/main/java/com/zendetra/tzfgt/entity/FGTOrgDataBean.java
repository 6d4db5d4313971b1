package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An organisation (district, town, village, ...) of the org tree. list holds the children: it
 * starts empty and the screens fill it when they build the tree from the flat list by pid.
 */
public class FGTOrgDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String id;
    private List<FGTOrgDataBean> list = new ArrayList<>();
    private String name;
    private String pid;
    private String userType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<FGTOrgDataBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
