/*
 * Lists smoke detectors in a ListView with address, remark, IMEI and an online or offline status,
 * one SmokeInfo per row. Rows are recycled through a ViewHolder kept in the view's tag and fully
 * rebound from the list on each getView.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.SmokeInfo;

import java.util.List;

/* *
 * 烟感列表
 */
public class SmokeListAdapter extends BaseAdapter {

    private LayoutInflater listContainer; //视图容器
    /**
     * A shared field overwritten at the start of every getView, so it only refers to the row being
     * bound.
     */
    private ViewHolder mviewholder;
    private List<SmokeInfo> list;


    public SmokeListAdapter(Context context, List<SmokeInfo> list) {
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
            convertView = listContainer.inflate(R.layout.item_smoke_list, null);
            mviewholder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            mviewholder.tv_imei = (TextView) convertView.findViewById(R.id.tv_imei);
            mviewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            mviewholder.tv_unbind = (TextView) convertView.findViewById(R.id.tv_unbind);
            mviewholder.statusView = (TextView) convertView.findViewById(R.id.tv_dv_status);
            convertView.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }
        SmokeInfo smokeInfo = list.get(position);
        mviewholder.tv_address.setText(smokeInfo.getAddress());
        mviewholder.tv_remark.setText(smokeInfo.getRemark());
        mviewholder.tv_imei.setText(smokeInfo.getImei());
        // The unbind view carries its row position as a tag, refreshed on every bind because a
        // recycled row can move to another position.
        mviewholder.tv_unbind.setTag(position);
        // Either status value equal to "在线" marks the device online; null or any other text in
        // both shows "离线". Comparing from the literal side keeps null values from throwing.
        if ("在线".equals(smokeInfo.getStatusVal()) || "在线".equals(smokeInfo.getSmorkStatusVal())) {
            mviewholder.statusView.setText("在线");
        } else {
            mviewholder.statusView.setText("离线");
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_remark;
        public TextView tv_imei;
        public TextView tv_address;
        public TextView tv_unbind;
        public TextView statusView;
    }
}
