/*
 * Shows alarm records in a ListView using the holder pattern. getView inflates a row only when no
 * recycled view is offered, caches the row's five text views in a holder stored as the row's tag,
 * and takes the holder back from the tag when a view is reused. Each call then copies IMEI,
 * remark, alarm type, time and status text from the record at that position.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ManualAlarmRecordBean;

import java.util.List;

public class ManualAlarmRecordAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	/**
	 * Kept by reference, so changes the caller makes show only after the adapter is notified. A
	 * null list counts as zero rows.
	 */
	private List<ManualAlarmRecordBean> list;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder mviewholder;

	public ManualAlarmRecordAdapter(Context context, List<ManualAlarmRecordBean> list) {
		this.listContainer = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null when the list is null. Otherwise an index out of range throws from the
		// list.
		return list == null ? null : list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_smoke_alram_record, null);

			mviewholder.IMEIView = (TextView) convertView.findViewById(R.id.tv_imei);
			mviewholder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);
			mviewholder.alarmTypeView = (TextView) convertView.findViewById(R.id.tv_alarm_type);
			mviewholder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			mviewholder.operationStatusView = (TextView) convertView.findViewById(R.id.tv_operation_status);
			// Storing the holder as the tag is what lets the else branch skip findViewById when a
			// view is reused.
			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ViewHolder) convertView.getTag();
		}

		ManualAlarmRecordBean manualAlarmRecordBean = list.get(position);
		mviewholder.IMEIView.setText(manualAlarmRecordBean.getImei());
		mviewholder.remarkView.setText(manualAlarmRecordBean.getRemark());
		mviewholder.alarmTypeView.setText(manualAlarmRecordBean.getTypeVal());
		mviewholder.timeView.setText(manualAlarmRecordBean.getAddDate());
		mviewholder.operationStatusView.setText(manualAlarmRecordBean.getStatusVal());

		return convertView;
	}

	public final class ViewHolder {
		public TextView IMEIView;
		public TextView remarkView;
		public TextView alarmTypeView;
		public TextView timeView;
		public TextView operationStatusView;
	}
}
