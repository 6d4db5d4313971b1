/*
 * Binds CameraBean devices to the same row layout as the alarm list: address, remark, IMEI and an
 * online/offline badge. It uses the view-holder reuse pattern. The unbind and record views are
 * tagged with the row position for their click handlers, and the record view is turned on for
 * every row.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CameraBean;

import java.util.List;

public class CameraAdapter extends BaseAdapter { // 设备列表适配器

	/**
	 * May be null; getCount and getItem treat null as an empty list.
	 */
	private List<CameraBean> list; // 信息集合
	private LayoutInflater listContainer;
	private ViewHolder mViewholder; // ViewHolder缓存

	public final class ViewHolder { // 控件对象集合
		public TextView tv_address;
		public TextView tv_remark;
		public TextView tv_imei;
		public TextView tv_unbind;
		public TextView tv_status;
		public TextView recordView;
	}

	public CameraAdapter(Context context, List<CameraBean> list) {
		this.listContainer = LayoutInflater.from(context);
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
			mViewholder = new ViewHolder();
			// Same layout as the alarm list adapter; this adapter also caches the alarm-record
			// view.
			convertView = listContainer.inflate(R.layout.item_smoke_list, null);
			mViewholder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			mViewholder.tv_imei = (TextView) convertView.findViewById(R.id.tv_imei);
			mViewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			mViewholder.tv_unbind = (TextView) convertView.findViewById(R.id.tv_unbind);
			mViewholder.tv_status = (TextView) convertView.findViewById(R.id.tv_dv_status);
			mViewholder.recordView = (TextView) convertView.findViewById(R.id.tv_alarm_record);

			convertView.setTag(mViewholder);
		} else {
			mViewholder = (CameraAdapter.ViewHolder) convertView.getTag();
		}

		CameraBean cameraBean = list.get(position);

		// Made visible on every bind rather than relying on the layout's default visibility.
		mViewholder.recordView.setVisibility(View.VISIBLE);
		mViewholder.tv_address.setText(cameraBean.getAddress());
		mViewholder.tv_remark.setText(cameraBean.getRemark());
		mViewholder.tv_imei.setText(cameraBean.getImei());
		// Both tags are the row position, reset on every bind so recycled rows point at their
		// current item.
		mViewholder.tv_unbind.setTag(position);
		mViewholder.recordView.setTag(position);

		// 状态码为1或状态文字为在线时显示在线
		if ("1".equals(cameraBean.getStatus()) || "在线".equals(cameraBean.getStatusVal())) {
			// Online and offline swap the background drawable as well as the text, so both are set
			// on every bind of a recycled row.
			mViewholder.tv_status.setText("在线");
			mViewholder.tv_status.setBackgroundResource(R.drawable.frame_bg_5dp_checkin);
		} else {
			mViewholder.tv_status.setText("离线");
			mViewholder.tv_status.setBackgroundResource(R.drawable.frame_bg_5dp_red);
		}

		return convertView;
	}
}
