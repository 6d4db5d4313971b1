package com.zendetra.tzfgt.entity;

import java.util.List;

/**
 * The inspection figures of one district: title, how many checks are due and done, and its towns.
 */
public class Jcheckorg {

    private Integer checknum;
    private Integer checksum;
    private List<FGTOrgDataBean> list;
    private String title;

    public Integer getChecknum() {
        return checknum;
    }

    public Integer getChecksum() {
        return checksum;
    }

    public List<FGTOrgDataBean> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }
}
