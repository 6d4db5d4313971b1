package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.entity.OrganizeCameras;

import java.util.List;

/**
 * Rows of the camera popup (CamearsListMenu): one line per camera of the chosen organisation,
 * showing its device code. The list is the menu's own, changed in place by setData.
 */
public class CameraMenuAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private List<OrganizeCameras> list;

    public CameraMenuAdapter(Context context, List<OrganizeCameras> list) {
        this.listContainer = LayoutInflater.from(context);
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(android.R.layout.simple_list_item_1, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).getDeviceCode());
        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_name;
    }
}
