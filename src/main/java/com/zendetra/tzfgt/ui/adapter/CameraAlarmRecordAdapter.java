/*
 * Binds a list of camera alarm records to rows that show address, remark, creation time and a
 * handling-status label. getCount and getItem treat a null list as empty. getView inflates the row
 * layout only when no recycled view is passed in, and keeps its four text views in a ViewHolder
 * stored as the view's tag, so later binds skip findViewById. The status code is mapped to a fixed
 * label, and an unknown or null code shows as blank.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.CameraAlarmRecordBean;

import java.util.List;

public class CameraAlarmRecordAdapter extends BaseAdapter {

	private LayoutInflater listContainer;  
	/**
	 * Holds the holder that getView created or fetched last; it is reassigned on every call, so it
	 * only describes the row being bound right now.
	 */
	private ViewHolder mviewholder; 
	private List<CameraAlarmRecordBean> list;
	
	public CameraAlarmRecordAdapter(Context  context, List<CameraAlarmRecordBean> list){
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
		// The id is the position itself, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){    
            mviewholder = new ViewHolder(); //创建一个ViewHolder对象    
            convertView = listContainer.inflate(R.layout.item_camera_alram_record, null);    
            mviewholder.addressView = (TextView) convertView.findViewById(R.id.tv_address);    
            mviewholder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);    
            mviewholder.timeView = (TextView) convertView.findViewById(R.id.tv_time);    
            mviewholder.operationStatusView = (TextView) convertView.findViewById(R.id.tv_operation_status);    
            convertView.setTag(mviewholder); //绑定ViewHolder对象    
        }else{    
            mviewholder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象    
        }    
		CameraAlarmRecordBean bean = list.get(position);
		mviewholder.addressView.setText(bean.getAddress());
		// A remark that is null, empty or only whitespace shows "无" instead.
		mviewholder.remarkView.setText(StringUtils.isNotBlank(bean.getRemark()) ? bean.getRemark() : "无");
		mviewholder.timeView.setText(bean.getAddDate());
		// A null status is turned into "" first, because a switch on a null String throws
		// NullPointerException; "" then falls to the default branch.
		switch (bean.getStatus() == null ? "" : bean.getStatus()) {
			case "00":
				mviewholder.operationStatusView.setText("未处理");
				break;
			case "01":
				mviewholder.operationStatusView.setText("已处理");
				break;
			case "02":
				mviewholder.operationStatusView.setText("误报处理");
				break;
			default:
				mviewholder.operationStatusView.setText("");
				break;
		}
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView addressView; //设备地址
		public TextView timeView; //创建时间
		public TextView operationStatusView; //操作状态
		public TextView remarkView; //备注
	}

}
