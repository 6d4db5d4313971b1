/*
 * Lists RoomRentMsg records on the item_roomrent_list layout with the register and change-room
 * buttons hidden and the room number shown as text. getCount and getItem treat a null list as
 * empty. getView recycles rows through a ViewHolder stored in the tag and fills in room, check-in
 * day, name, ID card and mobile.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.utils.DateUtil;

import java.util.List;

public class PeopleListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<RoomRentMsg> list;
	/**
	 * Reassigned at the start of each getView call to the holder of the row being bound.
	 */
	private ViewHolder mviewholder;

	public PeopleListAdapter(Context context, List<RoomRentMsg> id) {
		listContainer = LayoutInflater.from(context);
		list = id;
	}

	public int getCount() {
		if (list == null)
			return 0;
		return list.size();
	}

	public Object getItem(int arg0) {
		if (list == null)
			return null;
		return list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row looks up its views once and stores the holder in its tag; a recycled row gets
		// the holder back from the tag.
		if (convertView == null) {
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.item_roomrent_list, null);
			mviewholder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			mviewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			mviewholder.tv_roomnum = (TextView) convertView
					.findViewById(R.id.tv_roomnum);
			mviewholder.tv_idcard = (TextView) convertView
					.findViewById(R.id.tv_idcard);
			mviewholder.bt_register = (Button) convertView
					.findViewById(R.id.bt_register);
			mviewholder.bt_changeroom = (Button) convertView
					.findViewById(R.id.bt_changeroom);
			mviewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ViewHolder) convertView.getTag();
		}

		RoomRentMsg roomRentMsg = list.get(position);
		// The room number gets the suffix 房间 (room); for example, 101 becomes 101房间.
		mviewholder.tv_roomnum.setText(roomRentMsg.getRoomNum()+"房间");
		// Both buttons are hidden on every bind, so they offer no actions in this list.
		mviewholder.bt_register.setVisibility(View.GONE);
		mviewholder.bt_changeroom.setVisibility(View.GONE);
		// checkinDate goes to DateUtil with the full date-time pattern and the date-only pattern,
		// so only the day appears.
		String time = DateUtil.stringToStr(roomRentMsg.getCheckinDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		mviewholder.tv_time.setText(time);
		mviewholder.tv_name.setText(roomRentMsg.getName());
		// A blank ID card value clears the field instead of leaving text from a recycled row.
		if(StringUtils.isNotBlank(roomRentMsg.getIdCardValue())){
			mviewholder.tv_idcard.setText(roomRentMsg.getIdCardValue());
		}else{
			mviewholder.tv_idcard.setText("");
		}
		mviewholder.tv_mobile.setText(roomRentMsg.getMobile());
		// The row position is stored on the mobile view so code that reads its tag can map the
		// view back to the list.
		mviewholder.tv_mobile.setTag(position);
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_type;
		public TextView tv_name;
		public TextView tv_roomnum;
		public TextView tv_idcard;
		public TextView tv_mobile;
		public Button bt_register;
		public Button bt_changeroom; 
		public TextView tv_time;
	}

}
