/*
 * Lists rental occupancy records: address, room number, check-in day, tenant name and mobile,
 * population type, ID card number, and the landlord's name and mobile when present. getView
 * inflates the row layout only when no recycled view is given, and caches its ten text views in a
 * ViewHolder set as the view's tag. The row position is stored as a tag on the apply view and on
 * both phone views, so code holding only one of those views can find its list entry. A null list
 * counts as empty in getCount and getItem.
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
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.utils.DateUtil;

import java.util.List;

public class CpeopleListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;  
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder mviewholder; 
	private List<RoomRentMsg> list;
	
	public CpeopleListAdapter(Context  context, List<RoomRentMsg> list){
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
            mviewholder = new ViewHolder(); //创建一个ViewHolder对象    
            convertView = listContainer.inflate(R.layout.item_cpeople_list, null);    
			mviewholder.tv_ower = (TextView) convertView.findViewById(R.id.tv_ower);
			mviewholder.tv_idcard = (TextView) convertView.findViewById(R.id.tv_idcard);
			mviewholder.tv_owerMobile = (TextView) convertView.findViewById(R.id.tv_owerMobile);
			mviewholder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			mviewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mviewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            mviewholder.bt_apply = (TextView) convertView.findViewById(R.id.bt_apply);    
            mviewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);    
            mviewholder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            mviewholder.peopleTypeView = (TextView) convertView.findViewById(R.id.tv_people_type);
            convertView.setTag(mviewholder); //绑定ViewHolder对象    
        }else{    
            mviewholder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象    
        }    
		RoomRentMsg roomRentMsg = list.get(position);
		mviewholder.tv_address.setText(roomRentMsg.getAddress());    
        mviewholder.bt_apply.setTag(position);    
        // Appends "房间" to the room number; room number 302 shows as "302房间".
        mviewholder.tv_type.setText(roomRentMsg.getRoomNum() + "房间");    
		// Reformats the check-in value from the "yyyy-MM-dd HH:mm:ss" pattern to the date-only
		// "yyyy-MM-dd" pattern.
		String checkinDate = DateUtil.stringToStr(roomRentMsg.getCheckinDate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");    
        mviewholder.tv_time.setText(checkinDate);    
		mviewholder.tv_name.setText("租客：" + roomRentMsg.getName());
		mviewholder.tv_mobile.setText(roomRentMsg.getMobile());
		// With the position as its tag, code given only this view can recover which record's
		// number it shows.
		mviewholder.tv_mobile.setTag(position);
		if("0".equals(roomRentMsg.getIsHouseOwner())){
			mviewholder.peopleTypeView.setText("流动人口");
		}
		if("2".equals(roomRentMsg.getIsHouseOwner())){
			mviewholder.peopleTypeView.setText("本地人口");
		}
		// Both branches set visibility, because a recycled row may still be in the other state;
		// the landlord views are shown only when the owner name is non-blank.
		if(StringUtils.isNotBlank(roomRentMsg.getOwer())){
			mviewholder.tv_ower.setVisibility(View.VISIBLE);
			mviewholder.tv_owerMobile.setVisibility(View.VISIBLE);
			mviewholder.tv_ower.setText("房东：" + roomRentMsg.getOwer());
			mviewholder.tv_owerMobile.setText(roomRentMsg.getOwerMobile());
			// The landlord mobile view also carries the position, like the tenant mobile view.
			mviewholder.tv_owerMobile.setTag(position);
		}else{
			mviewholder.tv_ower.setVisibility(View.GONE);
			mviewholder.tv_owerMobile.setVisibility(View.GONE);
		}
		if(StringUtils.isNotBlank(roomRentMsg.getIdCardValue())){
			mviewholder.tv_idcard.setText("身份证号：" + roomRentMsg.getIdCardValue());
		}else{
			// A blank ID still writes the bare label, so text left from a recycled row is
			// overwritten.
			mviewholder.tv_idcard.setText("身份证号：");
		}

		return convertView;
	}
	
	public final class ViewHolder {    
        public TextView tv_address;
		public TextView tv_name;
        public TextView tv_time;
        public TextView tv_type;
        public TextView bt_apply;
		public TextView tv_ower;
		public TextView tv_mobile;
		public TextView tv_owerMobile;
		/**
		 * It is private, but getView can still read and write it, because Java lets an outer class
		 * use the private members of its inner class.
		 */
		private TextView tv_idcard;
        public TextView peopleTypeView;
	} 
	

}
