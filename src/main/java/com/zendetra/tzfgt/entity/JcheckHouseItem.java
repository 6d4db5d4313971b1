/*
 * Holds one item's id and content for reading, and its result and remark for writing back.
 */
package com.zendetra.tzfgt.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A house information check item; fileList starts empty and receives the uploaded photos.
 */
public class JcheckHouseItem {

    private String content;
    /**
     * Created empty, so getFileList never returns null; with no setter, photos are added through
     * the list that getter returns.
     */
    private List<FileDetail> fileList = new ArrayList<>();
    private String id;
    private String remark;
    private String result;

    public String getContent() {
        return content;
    }

    public List<FileDetail> getFileList() {
        return fileList;
    }

    public String getId() {
        return id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
