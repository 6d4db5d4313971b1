/*
 * Lists the people tied to a rented room for a smoke-alarm screen in a ListView, one RoomRentMsg
 * per row. getView reuses rows through a ViewHolder kept in the view's tag and fills each row in
 * one of two ways: a named person with type, room number and a blue phone number, or, when the
 * name is blank, a landlord entry using the owner name.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RoomRentMsg;

import java.util.List;

/**
 * 烟感联系人列表
 *
 */
public class SmokeAlarmPeopleAdapter extends BaseAdapter {

    private LayoutInflater listContainer; //视图容器
    /**
     * A field rather than a local; each getView call overwrites it before use, so it only refers
     * to the row being bound.
     */
    private ViewHolder viewHolder;
    private List<RoomRentMsg> list;


    public SmokeAlarmPeopleAdapter(Context context, List<RoomRentMsg> list) {
        this.listContainer = LayoutInflater.from(context);
        // The list is kept as given, not copied; a null list shows no rows because getCount
        // returns 0, so getView never reads it.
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
            viewHolder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.list_item_for_room_rent, null);
            viewHolder.mobileView = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.peopleTypeView = (TextView) convertView.findViewById(R.id.tv_people_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RoomRentMsg rentMsg = list.get(position);
        // isNotBlank treats null, empty and whitespace-only names alike, so any of them selects
        // the landlord branch.
        if (StringUtils.isNotBlank(rentMsg.getName())) {
            String phone = "电话：" + rentMsg.getMobile();
            SpannableStringBuilder style = new SpannableStringBuilder(phone);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00A0E9")), 3, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //将"电话："后的号码设置为蓝色
            viewHolder.peopleTypeView.setText(rentMsg.getIsHouseOwnerVal() + "(房号:" + rentMsg.getRoomNum() + ")");
            viewHolder.nameView.setText("姓名：" + rentMsg.getName());
            viewHolder.mobileView.setText(style);
            // Both branches store the position on the phone view's tag, refreshed on every bind
            // because recycled rows change position.
            viewHolder.mobileView.setTag(position);
        } else {
            viewHolder.peopleTypeView.setText("房东信息");
            viewHolder.nameView.setText("姓名：" + rentMsg.getOwer());
            viewHolder.mobileView.setText("电话：" + rentMsg.getMobile());
            viewHolder.mobileView.setTag(position);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView nameView;
        public TextView mobileView;
        public TextView peopleTypeView;
    }
}
