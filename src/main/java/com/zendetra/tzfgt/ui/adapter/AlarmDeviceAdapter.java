/*
 * Binds a list of ManualAlarmInfo devices to rows showing address, remark, IMEI and an online or
 * offline marker. Rows follow the view-holder pattern: a new row is inflated once and its child
 * views are cached in its tag. Recycled rows are re-filled from the item at their position. The
 * alarm-record view of each row carries its item so a click handler can use it.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ManualAlarmInfo;

import java.util.List;

public class AlarmDeviceAdapter extends BaseAdapter { //报警设备列表
    private List<ManualAlarmInfo> list;            //信息集合
    private LayoutInflater listContainer;
    /**
     * Rewritten on every getView call, so it only ever refers to the row being bound at that
     * moment.
     */
    private ViewHolder	mViewholder;  				// ViewHolder缓存

    public final class ViewHolder {
        public TextView addressView;
        public TextView remarkView;
        public TextView alarmRecordView;
        public TextView imeiView;
        public TextView onlineStatusView;
        public TextView offlineStatusView;
    }

    public AlarmDeviceAdapter(Context context, List<ManualAlarmInfo> list) {
        this.listContainer = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and the unguarded list.get in
        // getView is not reached.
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
        final int selectID = position;
        // Only a new row inflates the layout and looks up its children. A recycled row brings its
        // holder in the tag, so every field below must be set again on each bind.
        if (convertView == null) {
            mViewholder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.list_item_device, null);

            mViewholder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            mViewholder.imeiView = (TextView) convertView.findViewById(R.id.tv_imei);
            mViewholder.offlineStatusView = (TextView) convertView.findViewById(R.id.tv_status_offline);
            mViewholder.onlineStatusView = (TextView) convertView.findViewById(R.id.tv_status_online);
            mViewholder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);
            mViewholder.alarmRecordView = (TextView) convertView.findViewById(R.id.tv_alarm_record);
            convertView.setTag(mViewholder);
        } else {
            mViewholder = (AlarmDeviceAdapter.ViewHolder) convertView.getTag();
        }

        ManualAlarmInfo manualAlarmInfo = list.get(selectID);
        mViewholder.addressView.setText(manualAlarmInfo.getAddress());
        mViewholder.remarkView.setText(manualAlarmInfo.getRemark());
        mViewholder.imeiView.setText(manualAlarmInfo.getImei());

        // A device counts as online if either status field equals "在线". A null field fails the
        // equals, so a missing status shows as offline. Exactly one of the two status views is
        // left visible.
        if ("在线".equals(manualAlarmInfo.getManualStatus()) || "在线".equals(manualAlarmInfo.getManualStatusVal())){
            mViewholder.onlineStatusView.setVisibility(View.VISIBLE);
            mViewholder.offlineStatusView.setVisibility(View.GONE);
        }else{
            mViewholder.onlineStatusView.setVisibility(View.GONE);
            mViewholder.offlineStatusView.setVisibility(View.VISIBLE);
        }

        // Unlike the other lists, the tag holds the whole item rather than its position, so a
        // handler can read the device directly.
        mViewholder.alarmRecordView.setTag(manualAlarmInfo);

        return convertView;
    }
}
