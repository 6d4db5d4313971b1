/*
 * Fills one ledger check-in row from a RoomRentMsg, covering name, mobile, people type, ID card,
 * sex and registration date. The views are reached through the base class's holder.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RoomRentMsg;

import java.util.List;

public class LedgerCheckInAdapter extends SimpleBaseAdapter {

	public LedgerCheckInAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public int getItemResource() {
		return R.layout.list_item_for_ledger_check_in;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		RoomRentMsg roomRentMsg = (RoomRentMsg) getItem(position);
		holder.setText(R.id.tv_name, roomRentMsg.getName());
		holder.setText(R.id.tv_mobile, roomRentMsg.getMobile());

		// Only codes "0" and "2" write a people-type label. For any other code, this step leaves
		// the text view as it was.
		if("0".equals(roomRentMsg.getIsHouseOwner())){
			holder.setText(R.id.tv_people_type, "流动人口");
		}
		if("2".equals(roomRentMsg.getIsHouseOwner())){
			holder.setText(R.id.tv_people_type, "本地人口");
		}

		// A blank ID, including one of spaces only, shows a fixed placeholder.
		if(StringUtils.isNotBlank(roomRentMsg.getIdCardValue())){
			holder.setText(R.id.tv_id_card, roomRentMsg.getIdCardValue());
		}else{
			holder.setText(R.id.tv_id_card,"暂无");
		}

		String sexStr = roomRentMsg.getSex();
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

		// Keeps only the text before the first space of the add date. For example, "A B" shows as
		// "A", so a date followed by a time shows just the date.
		holder.setText(R.id.tv_time, "登记时间："+roomRentMsg.getAddDate().split(" ")[0]);

		holder.setText(R.id.tv_name, roomRentMsg.getName());
		return convertView;
	}

}
