package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.OrganizeCameras;

import java.util.List;

/**
 * Rows of the camera popup (CamearsListMenu), one per camera of the chosen organization, in the
 * row layout of the menu popup.
 */
public class CameraMenuAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    /** The popup's own list: it changes this list in place and then notifies. */
    private List<OrganizeCameras> cameras;

    public CameraMenuAdapter(Context context, List<OrganizeCameras> cameras) {
        this.listContainer = LayoutInflater.from(context);
        this.cameras = cameras;
    }

    @Override
    public int getCount() {
        return cameras == null ? 0 : cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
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
            convertView = listContainer.inflate(R.layout.list_item_for_menu_popwindow, null);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_operation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_text.setText(cameras.get(position).getDeviceCode());
        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_text;
    }
}
