/*
 * Shows rooms of a collective household in a grid of five per row. getCount turns the room count
 * into a row count, and getView fills the five text views of row p from rooms 5p to 5p+4.
 * getRoomName returns an empty string past the end of the list, so a short last row shows blank
 * cells.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HousecollectingRoom;

import java.util.List;

/**
 * 集体户房间出租情况
 */
public class HousecollectingRoomAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private List<HousecollectingRoom> list;
    private ViewHolder mviewholder;

    public HousecollectingRoomAdapter(Context context, List<HousecollectingRoom> data) {
        listContainer = LayoutInflater.from(context);
        list = data;
    }

    /**
     * Rounds up: 12 rooms give (12+4)/5 = 3 rows, 10 give 2, and 0 gives 0.
     */
    public int getCount() {
        // 每行显示5个房间，不足5个也占一行
        return list == null ? 0 : (list.size()+4)/5;
    }

    public Object getItem(int arg0) {

        return list == null ? null : list.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The five room views are found once per inflated row and stored in the tag for reuse.
        if (convertView == null) {
            mviewholder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_housecollecting_room,
                    null);
            mviewholder.tv_room_1 = (TextView) convertView
                    .findViewById(R.id.tv_room_1);
            mviewholder.tv_room_2 = (TextView) convertView
                    .findViewById(R.id.tv_room_2);
            mviewholder.tv_room_3 = (TextView) convertView
                    .findViewById(R.id.tv_room_3);
            mviewholder.tv_room_4 = (TextView) convertView
                    .findViewById(R.id.tv_room_4);
            mviewholder.tv_room_5 = (TextView) convertView
                    .findViewById(R.id.tv_room_5);

            convertView.setTag(mviewholder);

        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }


        // Row p maps to room indices 5p to 5p+4; for example row 2 shows rooms 10 to 14.
        int d = 5;
        mviewholder.tv_room_1.setText(getRoomName(position*d));
        mviewholder.tv_room_2.setText(getRoomName(position*d+1));
        mviewholder.tv_room_3.setText(getRoomName(position*d+2));
        mviewholder.tv_room_4.setText(getRoomName(position*d+3));
        mviewholder.tv_room_5.setText(getRoomName(position*d+4));

        return convertView;
    }

    // 最后一行可能不足5个房间，空位显示为空
    private String getRoomName(int index) {
        // Only called from getView, which runs only when getCount is above zero and the list is
        // therefore non-null.
        return index < list.size() ? list.get(index).getRoomName() : "";
    }


    /**
     * Holds the five room cells of one grid row.
     */
    public final class ViewHolder {
        public TextView tv_room_1;
        public TextView tv_room_2;
        public TextView tv_room_3;
        public TextView tv_room_4;
        public TextView tv_room_5;

    }


}
