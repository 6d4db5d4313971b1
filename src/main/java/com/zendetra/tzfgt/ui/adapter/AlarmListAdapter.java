/*
 * Binds ManualAlarmInfo items to the shared device row layout, showing address, remark, IMEI and a
 * text online/offline status. It uses the same view-holder reuse as the other adapters. The unbind
 * view's tag holds the row position, which links a click back to the list.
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

public class AlarmListAdapter extends BaseAdapter {
	private List<ManualAlarmInfo> list; //信息集合
	private LayoutInflater listContainer;
	private ViewHolder mviewholder;  // ViewHolder缓存

	public final class ViewHolder {
		public TextView tv_remark;
		public TextView tv_imei;
		public TextView tv_address;
		public TextView tv_unbind;
		public TextView statusView;
	}

	public AlarmListAdapter(Context context, List<ManualAlarmInfo> list) {
		this.listContainer = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, which keeps getView from indexing it.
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
			// A recycled row already holds its child views in the tag, so there is no inflation or
			// lookup here.
			mviewholder = (AlarmListAdapter.ViewHolder) convertView.getTag();
		}

		ManualAlarmInfo manualAlarmInfo = list.get(selectID);

		mviewholder.tv_address.setText(manualAlarmInfo.getAddress());
		mviewholder.tv_remark.setText(manualAlarmInfo.getRemark());
		mviewholder.tv_imei.setText(manualAlarmInfo.getImei());
		// Set on every bind because a recycled row would otherwise keep the position of the row it
		// showed before.
		mviewholder.tv_unbind.setTag(position);

		// Same online test as the device list, checking the value field first. Any other value,
		// null included, shows "离线".
		if ("在线".equals(manualAlarmInfo.getManualStatusVal()) || "在线".equals(manualAlarmInfo.getManualStatus())){
			mviewholder.statusView.setText("在线");
		}else{
			mviewholder.statusView.setText("离线");
		}

		return convertView;
	}
}
