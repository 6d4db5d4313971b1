package com.zendetra.tzfgt.view.TreeView.Bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of beans as a tree in a ListView. The beans mark their id, parent id, label and
 * organization code fields with TreeNodeField; a bean whose parent id matches no other bean's id
 * is a root. Clicking a node with children opens or closes it; every click is then passed to the
 * OnTreeNodeClickListener. Subclasses make the row view of a node.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    /** Left indent of each level, in dp. */
    private static final int LEVEL_INDENT_DP = 20;

    protected Context mContext;
    protected LayoutInflater mInflater;

    /** Every node, parents before their children, in the order of the beans. */
    private List<Node> mAllNodes = new ArrayList<Node>();
    /** The nodes on show, in the same order. */
    private List<Node> mVisibleNodes = new ArrayList<Node>();

    private int mDefaultExpandLevel;

    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    /**
     * @param defaultExpandLevel nodes above this level start open: 0 shows only the roots, 1 the
     *                           roots open on their children, ...
     * @throws IllegalAccessException when a marked field of the beans cannot be read
     */
    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
                               int defaultExpandLevel) throws IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDefaultExpandLevel = defaultExpandLevel;
        buildTree(datas);

        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mVisibleNodes.get(position);
                expandOrCollapse(node);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * Replaces the tree with one built from datas and shows it.
     *
     * @throws IllegalAccessException when a marked field of the beans cannot be read
     */
    public void setDatas(List<T> datas) throws IllegalAccessException {
        buildTree(datas);
        notifyDataSetChanged();
    }

    private void expandOrCollapse(Node node) {
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refreshVisibleNodes();
            notifyDataSetChanged();
        }
    }

    private void buildTree(List<T> datas) throws IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        Map<String, Node> byId = new HashMap<String, Node>();
        if (datas != null) {
            for (T bean : datas) {
                Node node = toNode(bean);
                nodes.add(node);
                if (node.getId() != null) {
                    byId.put(node.getId(), node);
                }
            }
        }
        List<Node> roots = new ArrayList<Node>();
        for (Node node : nodes) {
            Node parent = node.getpId() == null ? null : byId.get(node.getpId());
            // A node naming itself as parent is taken as a root.
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        mAllNodes = new ArrayList<Node>();
        for (Node root : roots) {
            addWithChildren(root, 0);
        }
        refreshVisibleNodes();
    }

    private void addWithChildren(Node node, int level) {
        mAllNodes.add(node);
        node.setExpand(level < mDefaultExpandLevel);
        for (Node child : node.getChildren()) {
            addWithChildren(child, level + 1);
        }
    }

    private void refreshVisibleNodes() {
        List<Node> visible = new ArrayList<Node>();
        for (Node node : mAllNodes) {
            if (node.isVisible()) {
                visible.add(node);
            }
        }
        mVisibleNodes = visible;
    }

    private Node toNode(T bean) throws IllegalAccessException {
        String id = null, pId = null, label = null, orgCode = null;
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                TreeNodeField mark = field.getAnnotation(TreeNodeField.class);
                if (mark == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(bean);
                String text = value == null ? null : String.valueOf(value);
                switch (mark.value()) {
                    case ID:
                        id = text;
                        break;
                    case PARENT_ID:
                        pId = text;
                        break;
                    case LABEL:
                        label = text;
                        break;
                    case ORG_CODE:
                        orgCode = text;
                        break;
                }
            }
        }
        return new Node(id, pId, label, orgCode);
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Each level is indented one step further.
        int indent = (int) (node.getLevel() * LEVEL_INDENT_DP
                * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    /**
     * The row view of a node; convertView is a row made earlier by this method, or null.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
