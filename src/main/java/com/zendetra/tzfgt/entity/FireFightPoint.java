package com.zendetra.tzfgt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A fire-check item. The items come as a flat list linked by pid; the screens hang the children
 * on childList, the house answers on ffhpList and the photos on fileList, which all start empty.
 */
public class FireFightPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FireFightPoint> childList = new ArrayList<>();
    private String content;
    private List<FireFightHousePoint> ffhpList = new ArrayList<>();
    private List<FileDetail> fileList = new ArrayList<>();
    private String id;
    private String isCheck;
    private String pid;
    private String point;
    private String type;
    private String remark;

    public List<FireFightPoint> getChildList() {
        return childList;
    }

    public String getContent() {
        return content;
    }

    public List<FireFightHousePoint> getFfhpList() {
        return ffhpList;
    }

    public List<FileDetail> getFileList() {
        return fileList;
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

    public String getPid() {
        return pid;
    }

    public String getPoint() {
        return point;
    }

    public String getType() {
        return type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
