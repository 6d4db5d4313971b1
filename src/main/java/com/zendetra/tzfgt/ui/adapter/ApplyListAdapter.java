/*
 * Binds tenant applications (ApplyDetail) to rows with address, type and room, organisation, date,
 * tenant and landlord contact, and landlord confirmation status. Rows are reused through a cached
 * view holder. Because a recycled row keeps its old content, each optional field is explicitly
 * cleared, hidden or overwritten on every bind. The action buttons and phone views are tagged with
 * the row position so click handlers can find the application in the list.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ApplyDetail;
import com.zendetra.tzfgt.utils.DateUtil;

import java.util.List;

public class ApplyListAdapter extends BaseAdapter { //申请列表
	private List<ApplyDetail> list;            //信息集合
	private LayoutInflater listContainer;
	/**
	 * Points at the holder of the row most recently bound, not at per-row state.
	 */
	private ViewHolder mviewholder;  // ViewHolder缓存

	public final class ViewHolder {
		public TextView tv_ower;
		public TextView tv_owerMobile;
		public TextView tv_name;
		public TextView tv_mobile;
		public TextView tv_address;
		public Button bt_apply;
		public TextView bt_apply1;
		public TextView bt_apply2;
		public TextView tv_time;
		public TextView tv_orgName;
		public TextView tv_type;
		public TextView confirmStatusView;

	}

	public ApplyListAdapter(Context context, List<ApplyDetail> list) {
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
		final int selectID = position;
		if (convertView == null) {
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_apply_list, null);
			mviewholder.tv_ower = (TextView) convertView.findViewById(R.id.tv_ower);
			mviewholder.tv_owerMobile = (TextView) convertView.findViewById(R.id.tv_owerMobile);
			mviewholder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			mviewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mviewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			mviewholder.bt_apply = (Button) convertView.findViewById(R.id.bt_apply);
			mviewholder.bt_apply1 = (TextView) convertView.findViewById(R.id.bt_apply1);
			mviewholder.bt_apply2 = (TextView) convertView.findViewById(R.id.bt_apply2);
			mviewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mviewholder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mviewholder.tv_orgName = (TextView) convertView.findViewById(R.id.tv_orgname);
			mviewholder.confirmStatusView = (TextView) convertView.findViewById(R.id.tv_confirm_status);

			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ApplyListAdapter.ViewHolder) convertView.getTag();
		}

		ApplyDetail applyDetail = list.get(selectID);
		// 无房屋ID时显示申请填写的房屋地址
		if (TextUtils.isEmpty(applyDetail.getHouseId())) {
			// Otherwise the linked house's address from getAddress is shown.
			mviewholder.tv_address.setText(applyDetail.getHouseAddress());
		} else {
			mviewholder.tv_address.setText(applyDetail.getAddress());
		}

		//设置对应位置
		mviewholder.bt_apply.setTag(position);
		// Both action views, like bt_apply, get the row position so their handlers can index the
		// list.
		mviewholder.bt_apply1.setTag(position);
		mviewholder.bt_apply2.setTag(position);

		// For type name T, room number 302 gives "T申请：302房间", and an empty room number gives
		// "T申请：房屋未选".
		if (TextUtils.isEmpty(applyDetail.getRoomNum())) {
			mviewholder.tv_type.setText(applyDetail.getTypeName() + "申请：房屋未选");
		} else {
			mviewholder.tv_type.setText(applyDetail.getTypeName() + "申请：" + applyDetail.getRoomNum() + "房间");
		}

		if (TextUtils.isEmpty(applyDetail.getOrgName())) {
			// Set to empty explicitly so a recycled row does not keep another application's
			// organisation.
			mviewholder.tv_orgName.setText("");
		} else {
			mviewholder.tv_orgName.setText(applyDetail.getOrgName());
		}

		// Reduces the stored timestamp from the full date-time pattern to the date-only pattern
		// for display.
		String time = DateUtil.stringToStr(applyDetail.getAddDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		mviewholder.tv_time.setText(time);
		mviewholder.tv_name.setText("租客：" + applyDetail.getName());
		mviewholder.tv_mobile.setText(applyDetail.getMobile());
		// The phone views carry the position too, so tapping a number can look up its row.
		mviewholder.tv_mobile.setTag(position);
		// The owner is checked with isNotBlank, so a whitespace-only owner hides both landlord
		// lines, while the other checks use TextUtils.isEmpty, which treats whitespace as present.
		if (StringUtils.isNotBlank(applyDetail.getOwer())) {
			mviewholder.tv_ower.setVisibility(View.VISIBLE);
			mviewholder.tv_owerMobile.setVisibility(View.VISIBLE);
			mviewholder.tv_ower.setText("房东：" + applyDetail.getOwer());
			mviewholder.tv_owerMobile.setText(applyDetail.getOwerMobile());
			mviewholder.tv_owerMobile.setTag(position);
		} else {
			mviewholder.tv_ower.setVisibility(View.GONE);
			mviewholder.tv_owerMobile.setVisibility(View.GONE);
		}

		//确认状态
		mviewholder.confirmStatusView.setText("");
		// The text is cleared just above so that a recycled row never shows the previous item's
		// status when this item has none.
		if (StringUtils.isNotBlank(applyDetail.getConfirmStatus())) {
			// Only "0", "1" and "2" set text. Any other value leaves confirmStatusView empty.
			switch (applyDetail.getConfirmStatus()) {
				case "0"://未确认
					mviewholder.confirmStatusView.setText("房东未确认");
					break;
				case "1"://同意
					mviewholder.confirmStatusView.setText("房东已同意");
					break;
				case "2"://不同意
					mviewholder.confirmStatusView.setText("房东不同意");
					break;
			}
		}

		return convertView;
	}
}
