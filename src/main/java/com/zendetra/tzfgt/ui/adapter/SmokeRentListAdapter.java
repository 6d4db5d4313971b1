/*
 * Lists rented rooms in a ListView with room number, tenant name and phone, one RoomRentMsg per
 * row. Rows are recycled through a ViewHolder kept in the view's tag and rebound from the list on
 * each getView.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RoomRentMsg;

import java.util.List;

/* *
 * 烟感出租屋列表
 *
 */
public class SmokeRentListAdapter extends BaseAdapter {

    private LayoutInflater listContainer; //视图容器
    /**
     * A shared field overwritten at the start of every getView, so it only refers to the row being
     * bound.
     */
    private ViewHolder mviewholder;
    private List<RoomRentMsg> list;


    public SmokeRentListAdapter(Context context, List<RoomRentMsg> list) {
        this.listContainer = LayoutInflater.from(context);
        // Kept by reference; a null list yields zero rows, so getView is never asked to read it.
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
        if (convertView == null) {
            mviewholder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_smoke_rent_list, null);
            mviewholder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            mviewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mviewholder.tv_roomnum = (TextView) convertView.findViewById(R.id.tv_roomnum);
            convertView.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }
        RoomRentMsg roomRentMsg = list.get(position);
        // The suffix is appended to whatever the room number holds, so "301" shows as "301房间" and
        // a null value shows as "null房间".
        mviewholder.tv_roomnum.setText(roomRentMsg.getRoomNum() + "房间");
        mviewholder.tv_name.setText(roomRentMsg.getName());
        mviewholder.tv_mobile.setText(roomRentMsg.getMobile());
        // The phone view carries its row position as a tag, refreshed on every bind because a
        // recycled row can move to another position.
        mviewholder.tv_mobile.setTag(position);
        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_name;
        public TextView tv_mobile;
        public TextView tv_roomnum;
    }
}
