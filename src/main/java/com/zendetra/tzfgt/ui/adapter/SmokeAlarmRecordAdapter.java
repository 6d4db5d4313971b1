/*
 * Lists smoke-alarm records in a ListView, showing device IMEI, remark, alarm type, time and
 * handling status for each SmokeAlarmRecordBean. getView inflates a row only when no recycled view
 * is given, keeps its TextViews in a ViewHolder stored in the view's tag, and rebinds all five
 * texts from the list entry at the position.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.SmokeAlarmRecordBean;

import java.util.List;

/* *
 * 烟感报警记录列表
 */
public class SmokeAlarmRecordAdapter extends BaseAdapter {

    private LayoutInflater listContainer; //视图容器
    /**
     * A shared field overwritten at the start of every getView, so it only ever refers to the row
     * being bound.
     */
    private ViewHolder mviewholder;
    private List<SmokeAlarmRecordBean> list;


    public SmokeAlarmRecordAdapter(Context context, List<SmokeAlarmRecordBean> list) {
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
            convertView = listContainer.inflate(R.layout.item_smoke_alram_record, null);
            mviewholder.IMEIView = (TextView) convertView.findViewById(R.id.tv_imei);
            mviewholder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);
            mviewholder.alarmTypeView = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            mviewholder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            mviewholder.operationStatusView = (TextView) convertView.findViewById(R.id.tv_operation_status);
            convertView.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }
        SmokeAlarmRecordBean smokeAlarmRecord = list.get(position);
        // Every text is set on every bind so a recycled row carries nothing over from the record
        // it showed before.
        mviewholder.IMEIView.setText(smokeAlarmRecord.getImei());
        mviewholder.remarkView.setText(smokeAlarmRecord.getRemark());
        mviewholder.alarmTypeView.setText(smokeAlarmRecord.getTypeVal());
        mviewholder.timeView.setText(smokeAlarmRecord.getAddDate());
        mviewholder.operationStatusView.setText(smokeAlarmRecord.getStatusVal());
        return convertView;
    }

    public final class ViewHolder {
        public TextView remarkView;
        public TextView IMEIView;
        public TextView timeView;
        public TextView alarmTypeView;
        public TextView operationStatusView;
    }
}
