package com.zendetra.tzfgt.view.TreeView.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree shown by TreeListViewAdapter: its id, parent id, label and organization
 * code as read from the bean, its place in the tree and whether it is open.
 */
public class Node {

    private String id;
    private String pId;
    private String name;
    private String orgCode;

    private boolean expand;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();

    public Node(String id, String pId, String name, String orgCode) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.orgCode = orgCode;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * A node without children: an organization with no sub-organization in the list.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 0 for a root, one more for each parent above.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Closing a node also closes every node below it, so it opens again one level at a time.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
        if (!expand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    /**
     * A node is on show when it is a root or every node above it is open.
     */
    public boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
