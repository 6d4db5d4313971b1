/*
 * Lists plain strings, one per row, for a menu popup. getView inflates a row or reuses one, caches
 * the row's single text view in a holder stored as the tag, and writes the string at that
 * position.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;

import java.io.Serializable;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private List<String> operationNames;
    /**
     * Reassigned on each getView call, so it only refers to the row currently being bound.
     */
    private ViewHolder mviewholder;

    public MenuAdapter(Context context, List<String> operationNames) {
        this.listContainer = LayoutInflater.from(context);
        this.operationNames = operationNames;
    }

    @Override
    public int getCount() {
        return operationNames == null ? 0 : operationNames.size();
    }

    @Override
    public Object getItem(int arg0) {
        // With a null list this returns Integer 0 rather than null, so callers cannot assume the
        // result is always a String.
        return operationNames == null ? Integer.valueOf(0) : (Serializable) operationNames.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            mviewholder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.list_item_for_menu_popwindow, null);
            mviewholder.tv_text = (TextView) convertView.findViewById(R.id.tv_operation);
            convertView.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }


        // Reads the list directly. Because getCount returns 0 for a null list, the list view does
        // not call this when the list is null.
        mviewholder.tv_text.setText(operationNames.get(position));

        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_text;
    }
}
