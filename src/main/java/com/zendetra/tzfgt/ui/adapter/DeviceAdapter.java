/*
 * Shows devices with address, remark and IMEI, and marks each one online or offline. A row counts
 * as online when any of three status strings equals "在线"; then exactly one of the two marker views
 * is visible. Each bean is set as the tag of the alarm-record view, so code holding that view can
 * get its device. Row views are cached in a ViewHolder tag when first inflated, and a null list
 * counts as empty.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DeviceBean;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

	private LayoutInflater listContainer;  
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder mViewholder; 
	private List<DeviceBean> list;
	
	public DeviceAdapter(Context  context, List<DeviceBean> list){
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
		if(convertView == null){    
            mViewholder = new ViewHolder(); //创建一个ViewHolder对象    
            convertView = listContainer.inflate(R.layout.list_item_device, null);    
            mViewholder.addressView = (TextView) convertView.findViewById(R.id.tv_address);    
            mViewholder.imeiView = (TextView) convertView.findViewById(R.id.tv_imei);    
            mViewholder.offlineStatusView = (TextView) convertView.findViewById(R.id.tv_status_offline);    
            mViewholder.onlineStatusView = (TextView) convertView.findViewById(R.id.tv_status_online);    
            mViewholder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);    
            mViewholder.alarmRecordView = (TextView) convertView.findViewById(R.id.tv_alarm_record);    
            convertView.setTag(mViewholder); //绑定ViewHolder对象    
        }else{    
            mViewholder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象    
        }    
		DeviceBean bean = list.get(position);
		mViewholder.addressView.setText(bean.getAddress());
		mViewholder.remarkView.setText(bean.getRemark());
		mViewholder.imeiView.setText(bean.getImei());
		// Both "在线".equals and TextUtils.equals return false for a null value without throwing.
		// Any single match is enough: a null main status with a smoke status of "在线" still shows
		// online.
		if ("在线".equals(bean.getStatusVal()) || "在线".equals(bean.getSmorkStatusVal()) || TextUtils.equals("在线", bean.getManualStatusVal())) {
			// Each branch sets both markers, because a recycled row may still show the other
			// state.
			mViewholder.onlineStatusView.setVisibility(View.VISIBLE);
			mViewholder.offlineStatusView.setVisibility(View.GONE);
		} else {
			mViewholder.onlineStatusView.setVisibility(View.GONE);
			mViewholder.offlineStatusView.setVisibility(View.VISIBLE);
		}
		// Tags the whole bean rather than the position, so the device can be read from the view
		// without going back to the list.
		mViewholder.alarmRecordView.setTag(bean);
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView addressView; //设备地址
		public TextView imeiView; //设备IMEI号
		public TextView onlineStatusView; //在线
        public TextView offlineStatusView; //离线
        public TextView alarmRecordView; //报警记录
		public TextView remarkView; //备注
	}

}
