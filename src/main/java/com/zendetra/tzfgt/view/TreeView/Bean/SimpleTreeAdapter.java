/*
 * Fills each visible tree row for TreeListViewAdapter, whose getView calls getConvertView and then
 * sets the row's left padding by level. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.zendetra.tzfgt.view.TreeView.Bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetra.tzfgt.R;

import java.util.List;

/**
 * A tree row with an open/closed arrow and the node's label. Leaves show no arrow.
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
                             int defaultExpandLevel) throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated without attaching it to the parent, since the ListView adds it;
        // its views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tree_node, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_tree_node_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_tree_node_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (node.isLeaf()) {
            // INVISIBLE keeps the arrow's space, so labels of one level line up.
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            // The arrow points up while the node is open and down while it is closed. It is set on
            // every bind because a recycled row may have shown another node.
            viewHolder.icon.setImageResource(node.isExpand()
                    ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        }
        viewHolder.label.setText(node.getName());
        return convertView;
    }

    private final class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
