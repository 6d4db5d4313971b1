package com.zendetra.tzfgt.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A house quality check item. The items come as a flat list linked by pid; the screens hang the
 * children on childList, which starts empty.
 */
public class HouseQualityItem {

    private List<HouseQualityItem> childList = new ArrayList<>();
    private String content;
    private String id;
    private String pid;
    private String result;

    public List<HouseQualityItem> getChildList() {
        return childList;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
