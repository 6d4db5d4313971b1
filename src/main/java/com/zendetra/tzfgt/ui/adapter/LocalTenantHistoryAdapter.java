/*
 * Binds local tenant history records into the same row layout the ledger leave list uses. It reads
 * a TenantHistoryBean instead of a RoomRentMsg.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.TenantHistoryBean;

import java.util.List;

/**
 * 本地租客历史注销列表
 */
public class LocalTenantHistoryAdapter extends SimpleBaseAdapter {

	public LocalTenantHistoryAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public int getItemResource() {
		return R.layout.list_item_for_ledger_leave;
	}

	@Override
	public View getItemView(int index, View convertView, final ViewHolder holder) {

		// The cast requires every item in the base list to be a TenantHistoryBean.
		TenantHistoryBean tenantHistoryBean = (TenantHistoryBean) getItem(index);
		holder.setText(R.id.tv_name, tenantHistoryBean.getName());
		holder.setText(R.id.tv_mobile, tenantHistoryBean.getMobile());

		// Only codes "0" and "2" set a people-type label. Other codes leave the field unchanged.
		if("0".equals(tenantHistoryBean.getIsHouseOwner())){
			holder.setText(R.id.tv_people_type, "流动人口");
		}
		if("2".equals(tenantHistoryBean.getIsHouseOwner())){
			holder.setText(R.id.tv_people_type, "本地人口");
		}

		if(StringUtils.isNotBlank(tenantHistoryBean.getIdCardValue())){
			holder.setText(R.id.tv_id_card, tenantHistoryBean.getIdCardValue());
		}else{
			holder.setText(R.id.tv_id_card,"暂无");
		}

		String sexStr = tenantHistoryBean.getSex();
		// Sex codes "1" and "2" map to the male and female labels. A blank value or any other code
		// clears the field.
		if (StringUtils.isBlank(sexStr)) {
			holder.setText(R.id.tv_sex, "");
		} else if (sexStr.equals("1")) {
			holder.setText(R.id.tv_sex, "性别：男");
		} else if (sexStr.equals("2")) {
			holder.setText(R.id.tv_sex, "性别：女");
		} else {
			holder.setText(R.id.tv_sex, "");
		}

		holder.setText(R.id.tv_time, "离开时间："+tenantHistoryBean.getShowLeaveTime());

		// Tagging the view with the whole bean lets its click handler get the record without a
		// position lookup.
		holder.getView(R.id.tv_re_check_in).setTag(tenantHistoryBean);

		return convertView;
	}

}
