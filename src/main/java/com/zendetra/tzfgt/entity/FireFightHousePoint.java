/*
 * Describes one fire-safety check point recorded against an inspection: identifiers linking the
 * inspection, the point and the adding organisation, a remark, two check flags, image and
 * thumbnail paths, attached files, an upload count and a version. It is a mutable bean whose
 * fields are Strings except fileList, and nothing in it computes or validates a value.
 */
package com.zendetra.tzfgt.entity;

import java.util.ArrayList;
import java.util.List;

public class FireFightHousePoint {

    private String fireFightInspectionId;
    private String id;
    private String fireFightPointId;
    //remark 标注
    private String remark;
    //本地图路径
    private String url;
    private String addOrgId;
    //是否检查
    private String isCheck;
    //是否首次检查项
    private String isFirstCheck;

    private String img;
    //缩略图路径
    private String thumbNailPath;

    /**
     * fileList starts as an empty ArrayList, so a fresh instance returns an empty list rather than
     * null; setFileList stores the reference it is given without copying, so passing null makes
     * getFileList return null and later edits to the passed list show through here.
     */
    private List<FileDetail> fileList=new ArrayList<>();

    //上传图片数量

    private String numUp;
    private String version;

    public String getFireFightInspectionId() {
        return fireFightInspectionId;
    }

    public void setFireFightInspectionId(String fireFightInspectionId) {
        this.fireFightInspectionId = fireFightInspectionId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFireFightPointId() {
        return fireFightPointId;
    }

    public void setFireFightPointId(String fireFightPointId) {
        this.fireFightPointId = fireFightPointId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddOrgId() {
        return addOrgId;
    }

    public void setAddOrgId(String addOrgId) {
        this.addOrgId = addOrgId;
    }

    /**
     * isCheck and isFirstCheck are flags held as Strings, so their allowed values are whatever
     * callers agree on; no boolean conversion happens here.
     */
    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getIsFirstCheck() {
        return isFirstCheck;
    }

    public void setIsFirstCheck(String isFirstCheck) {
        this.isFirstCheck = isFirstCheck;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public void setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
    }

    public List<FileDetail> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileDetail> fileList) {
        this.fileList = fileList;
    }

    /**
     * Held as a String, so any arithmetic needs the caller to parse it first, and a non-numeric
     * value is not rejected.
     */
    public String getNumUp() {
        return numUp;
    }

    public void setNumUp(String numUp) {
        this.numUp = numUp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
