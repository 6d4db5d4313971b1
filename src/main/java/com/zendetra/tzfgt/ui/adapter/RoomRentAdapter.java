/*
 * Lists the occupants of rental rooms, one row per RoomRentMsg. Once a count list is set, a header
 * block (extraView) with the room's number, head count, relation and legality appears above the
 * first row of each run of equal room numbers. getView decides whether a row gets a header by
 * comparing its room number with the previous position's. This gives one header per room only when
 * rows of the same room are adjacent. setExtraView fills the header through the shared mviewholder
 * field, so it works only after getView has pointed that field at the current row's holder.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RoomRentCountBean;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.utils.DateUtil;

import java.util.List;

/**
 * 出租房实有人口列表
 */
public class RoomRentAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<RoomRentMsg> list;
	/**
	 * Per-room totals used for the header blocks; while null, every header stays hidden.
	 */
	private List<RoomRentCountBean> countList;
	private ViewHolder mviewholder;

	public RoomRentAdapter(Context context, List<RoomRentMsg> list) {
		listContainer = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Does not call notifyDataSetChanged, so the new counts show only when rows are next bound.
	 */
	public void setCountList(List<RoomRentCountBean> countList) {
		this.countList = countList;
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
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_roomrent_list, null);
			mviewholder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			mviewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mviewholder.tv_roomnum = (TextView) convertView.findViewById(R.id.tv_roomnum);
			mviewholder.tv_idcard = (TextView) convertView.findViewById(R.id.tv_idcard);
			mviewholder.tv_peoplenum = (TextView) convertView.findViewById(R.id.tv_peoplenum);
			mviewholder.bt_register = (TextView) convertView.findViewById(R.id.bt_register);
			mviewholder.bt_changeroom = (TextView) convertView.findViewById(R.id.bt_changeroom);
			mviewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mviewholder.peopleTypeView = (TextView) convertView.findViewById(R.id.tv_people_type);
			mviewholder.extraView = convertView.findViewById(R.id.ll_extra);
			mviewholder.roomNumView = (TextView) convertView.findViewById(R.id.tv_room_num);
			mviewholder.peopleNum = (TextView) convertView.findViewById(R.id.tv_people_num);
			mviewholder.relationView = (TextView) convertView.findViewById(R.id.tv_relation);
			mviewholder.isLegalView = (TextView) convertView.findViewById(R.id.tv_is_legal);
			mviewholder.isLegalPView = convertView.findViewById(R.id.ll_is_legal);
			mviewholder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			mviewholder.isKidView = convertView.findViewById(R.id.tv_is_kid);
			mviewholder.starView = (ImageView) convertView.findViewById(R.id.iv_star);
			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ViewHolder) convertView.getTag();
		}
		if (position > list.size()) {
			return null;
		}
		RoomRentMsg item = list.get(position);
		// Headers are shown only when counts exist; position 0 always opens a header. For room
		// numbers A, A, B, positions 0 and 2 get headers and position 1 does not.
		if (countList != null) {
			if (position > 0) {
				RoomRentMsg lastItem = (RoomRentMsg) getItem(position - 1);
				if (lastItem.getRoomNum().equals(item.getRoomNum())) {
					mviewholder.extraView.setVisibility(View.GONE);
				} else {
					mviewholder.extraView.setVisibility(View.VISIBLE);
					setExtraView(item.getRoomNum());
				}
			} else {
				mviewholder.extraView.setVisibility(View.VISIBLE);
				setExtraView(item.getRoomNum());
			}
		} else {
			mviewholder.extraView.setVisibility(View.GONE);
		}
		// Only a relation code of exactly "3" shows the isKidView badge; every other value hides
		// it.
		boolean isKid = StringUtils.isNotBlank(item.getPeopleRelation()) && "3".equals(item.getPeopleRelation());
		if (isKid) {
			mviewholder.isKidView.setVisibility(View.VISIBLE);
		} else {
			mviewholder.isKidView.setVisibility(View.GONE);
		}
		// The row's own room-number and people-number views are always hidden here.
		mviewholder.tv_roomnum.setVisibility(View.GONE);
		// The buttons carry their row position as a tag, so a click handler can read back which
		// row was tapped.
		mviewholder.bt_register.setTag(position);
		mviewholder.bt_changeroom.setTag(position);

		String _time = DateUtil.stringToStr(item.getCheckinDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		mviewholder.tv_time.setText(_time);
		mviewholder.tv_name.setText(item.getName());
		String sex = item.getSex();
		// Sex code "1" gives 男 and "2" gives 女. Blank or any other value clears the text
		// explicitly, so a recycled row never keeps a previous label.
		if (StringUtils.isBlank(sex)) {
			mviewholder.tv_sex.setText("");
		} else if (sex.equals("1")) {
			mviewholder.tv_sex.setText("性别：男");
		} else if (sex.equals("2")) {
			mviewholder.tv_sex.setText("性别：女");
		} else {
			mviewholder.tv_sex.setText("");
		}
		// isHouseOwner "0" gives 流动人口 and "2" gives 本地人口. Any other value leaves whatever text the
		// view already holds.
		if ("0".equals(item.getIsHouseOwner())) {
			mviewholder.peopleTypeView.setText("流动人口");
		}
		if ("2".equals(item.getIsHouseOwner())) {
			mviewholder.peopleTypeView.setText("本地人口");
		}
		// A blank id card value shows 暂无 in its place.
		if (StringUtils.isNotBlank(item.getIdCardValue())) {
			mviewholder.tv_idcard.setText(item.getIdCardValue());
		} else {
			mviewholder.tv_idcard.setText("暂无");
		}
		mviewholder.tv_mobile.setText(item.getMobile());
		mviewholder.tv_mobile.setTag(position);
		mviewholder.tv_peoplenum.setVisibility(View.GONE);
		// The star shows only for qlzddtgkrylb "2" or "4"; a blank or any other value hides it.
		if (StringUtils.isNotBlank(item.getQlzddtgkrylb())) {
			if ("2".equals(item.getQlzddtgkrylb()) || "4".equals(item.getQlzddtgkrylb())) {
				mviewholder.starView.setVisibility(View.VISIBLE);
			} else {
				mviewholder.starView.setVisibility(View.GONE);
			}
		} else {
			mviewholder.starView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Scans the whole count list for beans whose room number equals roomNum and writes each match
	 * into mviewholder, so if several match, the last one's values stay. If none match, the header
	 * keeps whatever text it already had.
	 */
	private void setExtraView(String roomNum) {
		for (RoomRentCountBean item : countList) {
			if (item.getRoomNum().equals(roomNum)) {
				mviewholder.peopleNum.setText(item.getCount() + "");
				mviewholder.roomNumView.setText(item.getRoomNum() + "房间");
				mviewholder.relationView.setText(item.getRelation());
				// The boolean legality flag becomes 是 for true and 否 for false.
				mviewholder.isLegalView.setText(item.isLegal() ? "是" : "否");
				// 只有1人或关系为空时隐藏关系和是否合法
				if (item.getCount() == 1 || StringUtils.isBlank(item.getRelation())) {
					mviewholder.relationView.setVisibility(View.GONE);
					mviewholder.isLegalPView.setVisibility(View.GONE);
				} else {
					mviewholder.relationView.setVisibility(View.VISIBLE);
					mviewholder.isLegalPView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public final class ViewHolder {
		public TextView tv_name;
		public TextView tv_sex;
		public TextView peopleTypeView;
		public TextView tv_idcard;
		public TextView tv_mobile;
		public TextView tv_roomnum;
		public TextView tv_peoplenum;
		public TextView bt_register;
		public TextView bt_changeroom;
		public TextView tv_time;

		public View extraView;
		public TextView roomNumView;
		public TextView peopleNum;
		public TextView relationView;
		public TextView isLegalView;
		public View isLegalPView;
		public View isKidView;
		public ImageView starView;
	}
}
