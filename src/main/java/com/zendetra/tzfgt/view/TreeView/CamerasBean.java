package com.zendetra.tzfgt.view.TreeView;

import com.zendetra.tzfgt.view.TreeView.Bean.TreeNodeField;

/**
 * An organization of the camera tree (004001), and the request body carrying an org code (or a
 * device code) for 004001, 004002 and 004003.
 */
public class CamerasBean {

    @TreeNodeField(TreeNodeField.Part.ID)
    private String id;

    @TreeNodeField(TreeNodeField.Part.PARENT_ID)
    private String parentId;

    @TreeNodeField(TreeNodeField.Part.LABEL)
    private String orgName;

    @TreeNodeField(TreeNodeField.Part.ORG_CODE)
    private String orgCode;

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
