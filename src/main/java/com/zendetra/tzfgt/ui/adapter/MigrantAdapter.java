/*
 * Lists migrant records in a ListView using the room-rent row layout. getView inflates a row once
 * and caches its views in a holder stored as the tag. On each bind it hides the extra panel, the
 * change-room button and the people count, then writes room number, name, ID card, mobile and a
 * date-only check-in date. Row positions are stored as tags on the register, change-room and
 * mobile views so click code can find the matching record.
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
import com.zendetra.tzfgt.entity.MigrantBean;
import com.zendetra.tzfgt.utils.DateUtil;

import java.util.List;

public class MigrantAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<MigrantBean> list;
	/**
	 * Reassigned on each getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder mviewholder;

	public MigrantAdapter(Context context, List<MigrantBean> list) {
		this.listContainer = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Removes by index and sends no change notification. The list shows the change only after the
	 * caller calls notifyDataSetChanged.
	 */
	public void remove(int index) {
		this.list.remove(index);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null when the list is null. An index out of range throws from the list.
		return list == null ? null : list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_roomrent_list, null);

			mviewholder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			mviewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			mviewholder.tv_roomnum = (TextView) convertView
					.findViewById(R.id.tv_roomnum);
			mviewholder.tv_idcard = (TextView) convertView
					.findViewById(R.id.tv_idcard);
			mviewholder.tv_peoplenum = (TextView) convertView
					.findViewById(R.id.tv_peoplenum);

			mviewholder.bt_register = (TextView) convertView
					.findViewById(R.id.bt_register);
			mviewholder.bt_changeroom = (TextView) convertView
					.findViewById(R.id.bt_changeroom);
			mviewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			mviewholder.peopleTypeView = (TextView) convertView
					.findViewById(R.id.tv_people_type);
			mviewholder.ll_extra = convertView.findViewById(R.id.ll_extra);
			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ViewHolder) convertView.getTag();
		}

		MigrantBean MigrantBean = list.get(position);
		// Hidden on every bind, so a recycled row never shows the extra section.
		mviewholder.ll_extra.setVisibility(View.GONE);

		// Appends a room suffix, so room number 302 shows as 302 followed by the suffix.
		mviewholder.tv_roomnum.setText(MigrantBean.getRoomNum()+"房间");
		// The tag holds the row index at bind time, so a click handler can look the record up with
		// getItem.
		mviewholder.bt_register.setTag(position);
		// The label is reset on each bind because a recycled row may come from any position.
		mviewholder.bt_register.setText("登记");
		mviewholder.bt_changeroom.setTag(position);
		mviewholder.bt_changeroom.setVisibility(View.GONE);

		String checkinDate;
		checkinDate = MigrantBean.getCheckinDate();

		// Passes the stored value with its full date-time pattern and a date-only pattern, so only
		// the date is shown.
		checkinDate = DateUtil.stringToStr(checkinDate,
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		mviewholder.tv_time.setText(checkinDate);

		mviewholder.tv_name.setText(MigrantBean.getName());
		mviewholder.peopleTypeView.setText("流动人口");
		// A blank ID clears the field here, whereas the ledger adapters show a placeholder.
		if (StringUtils.isNotBlank(MigrantBean.getIdCardValue())) {
			mviewholder.tv_idcard.setText(MigrantBean.getIdCardValue());
		} else {
			mviewholder.tv_idcard.setText("");
		}

		mviewholder.tv_mobile.setText(MigrantBean.getMobile());

		// Tagging the mobile view with the position lets the code handling taps on the number find
		// the record it belongs to.
		mviewholder.tv_mobile.setTag(position);
		mviewholder.tv_peoplenum.setVisibility(View.GONE);

		return convertView;
	}

	public final class ViewHolder {

		public TextView tv_mobile;
		public TextView tv_name;
		public TextView tv_roomnum;
		public TextView tv_idcard;
		public TextView tv_peoplenum;

		public TextView bt_register;
		public TextView bt_changeroom;
		public TextView tv_time;
		public TextView tv_type;
		public TextView peopleTypeView;
		public View ll_extra;
	}
}
