/*
 * Represents one node of the rating item tree: its own content, type and check state, a pid naming
 * its parent, and two lists, childList for sub-items and fileList for photos. Both lists are
 * created empty with the object and have no setters, so callers fill them through the lists the
 * getters return.
 */
package com.zendetra.tzfgt.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A five-star rating item. The items come as a flat list linked by pid; the screens hang the
 * children on childList and the photos on fileList, which start empty.
 */
public class StarsItem {

    /**
     * getChildList returns this same list object, not a copy, so adding to it changes this item.
     * Because the field is initialised here and never reassigned, the getter starts out non-null.
     */
    private List<StarsItem> childList = new ArrayList<>();
    private String cinputType;
    private String classify;
    private String content;
    private List<FileDetail> fileList = new ArrayList<>();
    private String id;
    /**
     * isCheck is a String rather than a boolean, so a checked state is whatever text the caller
     * stores, and no method here interprets it.
     */
    private String isCheck;
    /**
     * pid only records the parent's id; nothing here adds the item to its parent's childList or
     * checks that the parent exists.
     */
    private String pid;
    private String thumbNailPath;
    private String type;
    private String url;

    public List<StarsItem> getChildList() {
        return childList;
    }

    public String getCinputType() {
        return cinputType;
    }

    public void setCinputType(String cinputType) {
        this.cinputType = cinputType;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FileDetail> getFileList() {
        return fileList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }
}
