/*
 * Fills a simple list of Userdata records, showing each record's getName in the tv_text view of an
 * item_text_image row. Rows are reused with the ViewHolder pattern: the holder is created and
 * tagged onto a newly inflated row, then read back from the tag when a row is recycled.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.Userdata;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    /**
     * Kept by reference, not copied; getCount treats null as an empty list.
     */
    private List<Userdata> list;

    private ViewHolder mviewholder;

    public UserListAdapter(Context context, List<Userdata> list) {
        this.listContainer = LayoutInflater.from(context);
        this.list = list;
    }

    public final class ViewHolder {
        public TextView tv_text;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mviewholder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_text_image, null);
            mviewholder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }
        Userdata bean = list.get(position);

        mviewholder.tv_text.setText(bean.getName());

        return convertView;
    }
}
