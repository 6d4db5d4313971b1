/*
 * Shows ElectricityAlarmInfoBean records in a ListView through a plain BaseAdapter. getView
 * inflates item_smoke_alram_record, or reuses a recycled row whose five TextViews are cached in a
 * ViewHolder stored as the row tag. It then copies the IMEI, remark, type text, add date and
 * status text straight from the bean with no mapping or blank handling.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ElectricityAlarmInfoBean;

import java.util.List;

public class ElectricityAlarmRecordAdapter extends BaseAdapter {

    /**
     * Built from the constructor's context and used for every newly inflated row.
     */
    private LayoutInflater listContainer;
    private List<ElectricityAlarmInfoBean> list;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder mviewholder;

    public ElectricityAlarmRecordAdapter(Context mContext, List<ElectricityAlarmInfoBean> list) {
        this.listContainer = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null == list ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflation and the five findViewById lookups happen only for a new row; recycled rows get
        // their holder back from the tag.
        if (view == null) {
            mviewholder = new ViewHolder();
            view = listContainer.inflate(R.layout.item_smoke_alram_record, null);
            mviewholder.IMEIView = (TextView) view.findViewById(R.id.tv_imei);
            mviewholder.remarkView = (TextView) view.findViewById(R.id.tv_remark);
            mviewholder.alarmTypeView = (TextView) view.findViewById(R.id.tv_alarm_type);
            mviewholder.timeView = (TextView) view.findViewById(R.id.tv_time);
            mviewholder.operationStatusView = (TextView) view.findViewById(R.id.tv_operation_status);
            view.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) view.getTag();
        }

        // Indexes the list directly, so this assumes the non-null list that gave getCount a
        // non-zero size.
        ElectricityAlarmInfoBean data = list.get(i);
        mviewholder.IMEIView.setText(data.getImei());
        mviewholder.remarkView.setText(data.getRemark());
        mviewholder.alarmTypeView.setText(data.getTypeVal());
        mviewholder.timeView.setText(data.getAdddate());
        mviewholder.operationStatusView.setText(data.getStatusVal());

        return view;
    }

    /**
     * Caches the five TextViews of one row so rebinding only calls setText.
     */
    public final class ViewHolder {
        public TextView IMEIView;
        public TextView remarkView;
        public TextView alarmTypeView;
        public TextView timeView;
        public TextView operationStatusView;
    }

}
