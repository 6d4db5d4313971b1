/*
 * Renders each leave record as a list row through the SimpleBaseAdapter base class. getItemView
 * casts the item and writes labelled text for address, name, room, operator, leave time and cancel
 * type. It also tags three action views with the record so their handlers can get the record back.
 * The cancel type code becomes a name by scanning a code list, which setDataList must supply
 * before rows are bound.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LeavePeopleBean;
import com.zendetra.tzfgt.ui.LeavePeopleListActivity;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.List;

public class LeavePeopleAdapter extends SimpleBaseAdapter {

	/**
	 * Null until setDataList is called. The list is held by reference, not copied.
	 */
	private List<LGTBaseDataBean> dataList;

	public LeavePeopleAdapter(Context context, List list){
		super(context, list);
	}

	public void setDataList(List<LGTBaseDataBean> list){
		this.dataList = list;
	}

	@Override
	public int getItemResource() {
		return R.layout.list_item_for_leave_people;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		LeavePeopleBean data = (LeavePeopleBean) getItem(position);
		// Hides the go-to-room control only when the row's context is that activity. INVISIBLE
		// keeps the control's layout space.
		if (context instanceof LeavePeopleListActivity){
			holder.getView(R.id.rl_go2room).setVisibility(View.INVISIBLE);
		}

		holder.setText(R.id.tv_address,"出租房地址:"+data.getAddress());
		holder.setText(R.id.tv_name,"姓名:"+(TextUtils.isEmpty(data.getName()) ? "" : data.getName()));
		// A blank room number, including one of spaces only, shows a fixed placeholder instead.
		holder.setText(R.id.tv_room_num,"房号:"+(StringUtils.isNotBlank(data.getRoomNum()) ? data.getRoomNum() : "无"));
		holder.setText(R.id.tv_operation_name,"操作人:"+(TextUtils.isEmpty(data.getLeaveUsername()) ? "" : data.getLeaveUsername()));
		holder.setText(R.id.tv_time,"离开时间:"+(!TextUtils.isEmpty(data.getShowLeaveTime()) ? data.getShowLeaveTime() : ""));
		holder.setText(R.id.tv_cancel_type,"注销类型:"+getCancelTypeName(data.getZxlx()));
		holder.getView(R.id.tv_un_level).setTag(data);
		holder.getView(R.id.tv_go2room).setTag(data);
		holder.getView(R.id.tv_level).setTag(data);

		return convertView;
	}

	/**
	 * 根据注销类型编码获取到注销类型名称
	 * @param code 类型编码
     * @return 注销类型名称
     */
	private String getCancelTypeName(String code) {
		String name = "";
		if (ObjectUtil.isNotEmpty(dataList)){
			// Every entry is checked with no early exit, so if two entries share a code, the later
			// entry's name wins. With no match, or an empty or null list, the result is an empty
			// string.
			for (LGTBaseDataBean bean:dataList){
				if (bean.getCode().equals(code)){
					name = bean.getName();
				}
			}
		}
		return name;
	}

}
