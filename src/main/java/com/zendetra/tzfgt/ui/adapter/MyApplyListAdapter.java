/*
 * Binds a list of ApplyDetail records to item_my_apply_list rows, showing address, status, type,
 * day, name and mobile. getCount and getItem treat a null list as empty. getView recycles rows
 * through a ViewHolder stored in each row's tag.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ApplyDetail;
import com.zendetra.tzfgt.utils.DateUtil;

import java.util.List;

public class MyApplyListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<ApplyDetail> list;
	/**
	 * Holder of the row currently being bound; every getView call reassigns it before use, so it
	 * carries no state from one row to the next.
	 */
	private ViewHolder mviewholder;

	public MyApplyListAdapter(Context context, List<ApplyDetail> id) {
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

	/**
	 * The id is simply the position, so an item's id changes if the list is reordered.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and looks up its six TextViews once, then stores the
		// holder in the tag; a recycled row gets the same holder back from its tag without calling
		// findViewById again.
		if (convertView == null) {
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.item_my_apply_list, null);
			mviewholder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			mviewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			mviewholder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			mviewholder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			mviewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			mviewholder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ViewHolder) convertView.getTag();
		}

		ApplyDetail apply = list.get(position);

		mviewholder.tv_address.setText(apply.getAddress());
		mviewholder.tv_status.setText(apply.getStatusName());
		mviewholder.tv_type.setText(apply.getTypeName());

		// addDate is passed to DateUtil with the full date-time pattern and the date-only pattern,
		// so the row shows just the day.
		String time = DateUtil.stringToStr(apply.getAddDate(),
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		
		mviewholder.tv_time.setText(time);
		mviewholder.tv_name.setText(apply.getName());
		mviewholder.tv_mobile.setText(apply.getMobile());
		// The row position is kept on the mobile view so code that reads its tag can map the view
		// back to its list item.
		mviewholder.tv_mobile.setTag(position);
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_type;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_status;
		public TextView tv_address;
		public TextView tv_mobile;
	}
}
