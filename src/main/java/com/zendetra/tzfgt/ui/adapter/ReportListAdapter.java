/*
 * Feeds a ListView with problem reports. getView inflates item_report_list only when no recycled
 * row is offered, caches its four TextViews in a ViewHolder stored as the row's tag, and then
 * fills address, status, content and a date-only time from the ProblemReport at that position. The
 * adapter keeps the list reference passed to the constructor rather than its own copy.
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
import com.zendetra.tzfgt.entity.ProblemReport;
import com.zendetra.tzfgt.utils.DateUtil;

import java.util.List;

/**
 * 上报问题列表
 */
public class ReportListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<ProblemReport> list;
	/**
	 * Points at the holder of the row most recently bound, reassigned on every getView call.
	 */
	private ViewHolder mviewholder;

	public ReportListAdapter(Context context, List<ProblemReport> list) {
		listContainer = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no recycled view, inflate one and look up its views once; a recycled view brings
		// its holder back through the tag, so findViewById is not repeated.
		if (convertView == null) {
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_report_list, null);
			mviewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			mviewholder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			mviewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mviewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ViewHolder) convertView.getTag();
		}
		ProblemReport item = list.get(position);
		// StringUtils treats null, empty and whitespace-only as blank, and any of these falls back
		// to the location text.
		if (StringUtils.isNotBlank(item.getAddress())) {
			mviewholder.tv_address.setText(item.getAddress());
		} else {
			mviewholder.tv_address.setText(item.getLocation());
		}
		mviewholder.tv_status.setText(item.getStatusName());
		mviewholder.tv_content.setText(item.getContent());
		// Parses addDate as "yyyy-MM-dd HH:mm:ss" and prints only the "yyyy-MM-dd" part, dropping
		// the time of day.
		String _time = DateUtil.stringToStr(item.getAddDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		mviewholder.tv_time.setText(_time);
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_address;
		public TextView tv_status;
		public TextView tv_time;
		public TextView tv_content;
	}
}
