/*
 * Lists NotifyDetail notices on item_notify_list rows, showing the title, an importance label and
 * the day it was sent. getCount and getItem treat a null list as empty, and each row reuses a
 * ViewHolder stored in its tag.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.NotifyDetail;
import com.zendetra.tzfgt.utils.DateUtil;

import java.util.List;

/*通告适配器*/
public class NotifyListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<NotifyDetail> list;
	/**
	 * Holder of the row currently being bound; every getView call resets it.
	 */
	private ViewHolder mviewholder;

	public NotifyListAdapter(Context context, List<NotifyDetail> id) {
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
		// Only a new row inflates the layout and looks up its three TextViews; a recycled row
		// reads them back from its tag.
		if (convertView == null) {
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.item_notify_list, null);
			mviewholder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			mviewholder.tv_importance = (TextView) convertView
					.findViewById(R.id.tv_importance);
			mviewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ViewHolder) convertView.getTag();
		}

		NotifyDetail notify = list.get(position);

		String time = notify.getSendTime();
		mviewholder.tv_title.setText(notify.getTitle());
		// The importance name is prefixed with the label 重要性： (importance).
		mviewholder.tv_importance.setText("重要性：" + notify.getImportanceName());
		// sendTime is passed to DateUtil with the full date-time pattern and the date-only
		// pattern, so only the day is shown.
		String send_time = DateUtil.stringToStr(time,
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		mviewholder.tv_time.setText(send_time);
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_title;
		public TextView tv_importance;
		public TextView tv_time;
	}
}
