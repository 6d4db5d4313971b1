/*
 * Fills charging pile rows through SimpleBaseAdapter with name, street, charge count, device id,
 * date and status, and uses placeholders for blank fields. A click on a row opens
 * ChargingPileDetailActivity with that row's bean, for a result with request code 1.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ChargingPileBean;
import com.zendetra.tzfgt.ui.ChargingPileDetailActivity;

import java.util.List;

public class ChargingPileAdapter extends SimpleBaseAdapter {

	public ChargingPileAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		// The base adapter takes a raw List, so this cast throws ClassCastException if the list
		// holds anything other than ChargingPileBean.
		final ChargingPileBean bean = (ChargingPileBean) getItem(position);
		if(StringUtils.isNotBlank(bean.getChargerName())){
			holder.setText(R.id.tv_charger_name, bean.getChargerName());			
		}else{
			holder.setText(R.id.tv_charger_name, "暂无");
		}
		if(StringUtils.isNotBlank(bean.getStreet())){
			holder.setText(R.id.tv_street, bean.getStreet());
		}else{		
			holder.setText(R.id.tv_street, "暂无");
		}
		if(StringUtils.isNotBlank(bean.getChargeNum())){
			holder.setText(R.id.tv_charge_num, bean.getChargeNum());
		}else{
			holder.setText(R.id.tv_charge_num, "0");
		}
		if(StringUtils.isNotBlank(bean.getOnlyId())){
			holder.setText(R.id.tv_device_id, bean.getOnlyId());
		}else{
			holder.setText(R.id.tv_device_id, "未知");
		}
		// Keeps only the text before the first space; for example "12 34" shows "12".
		holder.setText(R.id.tv_time, bean.getAddDate().split(" ")[0]);
		if(StringUtils.isNotBlank(bean.getStatus())){
			holder.setText(R.id.tv_status, getStatus(bean.getStatus()));
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, ChargingPileDetailActivity.class);
				intent.putExtra("CHARGING_PILE_BEAN", bean);
				((Activity)context).startActivityForResult(intent,1);
				
			}
		});		
		return convertView;
	}
	
	/**
	 * Maps the codes "1" to "4" to labels, and any other code returns the initial "". The caller
	 * only passes non-blank values, so the switch never sees null.
	 */
	private String getStatus(String status){
		String statusStr = "";
		
		switch (status) {
			case "1":
			statusStr = "空闲";
			break;
			case "2":
			statusStr = "充电中";
			break;
			case "3":
			statusStr = "故障";
			break;
			case "4":
			statusStr = "建设中";
			break;
		}
		
		return statusStr;
		
	}

	@Override
	public int getItemResource() {
		return R.layout.list_item_for_charging_pile;
	}

}
