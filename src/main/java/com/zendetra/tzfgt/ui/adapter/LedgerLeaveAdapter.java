/*
 * Fills one ledger leave row from a RoomRentMsg, in the same way as the check-in row. Instead of
 * the registration date it shows the leave time, and it tags the re-check-in view with the record
 * so that view's click handler can act on it.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RoomRentMsg;

import java.util.List;

public class LedgerLeaveAdapter extends SimpleBaseAdapter {

	public LedgerLeaveAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public int getItemResource() {
		return R.layout.list_item_for_ledger_leave;
	}

	@Override
	public View getItemView(int index, View convertView, final ViewHolder holder) {

		RoomRentMsg roomRentMsg = (RoomRentMsg) getItem(index);
		// A null item returns the view without binding anything to it.
		if(roomRentMsg == null){
			return convertView;
		}
		holder.setText(R.id.tv_name, roomRentMsg.getName());
		holder.setText(R.id.tv_mobile, roomRentMsg.getMobile());

		// Only codes "0" and "2" write a people-type label. Any other code leaves the field
		// untouched.
		if("0".equals(roomRentMsg.getIsHouseOwner())){
			holder.setText(R.id.tv_people_type, "流动人口");
		}
		if("2".equals(roomRentMsg.getIsHouseOwner())){
			holder.setText(R.id.tv_people_type, "本地人口");
		}

		if(StringUtils.isNotBlank(roomRentMsg.getIdCardValue())){
			holder.setText(R.id.tv_id_card, roomRentMsg.getIdCardValue());
		}else{
			holder.setText(R.id.tv_id_card,"暂无");
		}

		// Sex codes "1" and "2" give the male and female labels. A blank value or any other code
		// clears the field.
		String sexStr = roomRentMsg.getSex();
		if (StringUtils.isBlank(sexStr)) {
			holder.setText(R.id.tv_sex, "");
		} else if (sexStr.equals("1")) {
			holder.setText(R.id.tv_sex, "性别：男");
		} else if (sexStr.equals("2")) {
			holder.setText(R.id.tv_sex, "性别：女");
		} else {
			holder.setText(R.id.tv_sex, "");
		}

		holder.setText(R.id.tv_time, "离开时间："+roomRentMsg.getShowLeaveTime());

		// The record itself is the tag, so a handler can read the record straight from the clicked
		// view with no position lookup.
		holder.getView(R.id.tv_re_check_in).setTag(roomRentMsg);

		return convertView;
	}

}
