/*
 * Lists the names of LGTDomicilePlaceBean entries in list_item_for_lgt_data rows. refreshData
 * swaps in a new list and asks the view to redraw. getCount treats a null list as empty.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;

import java.util.List;

public class PeopleAccountAdapter extends BaseAdapter{
	private LayoutInflater listContainer;
	private List<LGTDomicilePlaceBean> dataList;
	private ViewHolder mViewHolder;
	public PeopleAccountAdapter(Context context, List<LGTDomicilePlaceBean> list) {
		listContainer = LayoutInflater.from(context);
		dataList = list;
	}

	/**
	 * The list is stored by reference, so later changes to it also show on the next redraw;
	 * notifyDataSetChanged makes the attached view call getCount and getView again.
	 */
	public void refreshData(List<LGTDomicilePlaceBean> list){
		dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Only a new row inflates the layout; a recycled row reuses the TextView kept in its tag.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = listContainer.inflate(R.layout.list_item_for_lgt_data, null);
			mViewHolder.accountView = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		LGTDomicilePlaceBean bean = dataList.get(position);
		mViewHolder.accountView.setText(bean.getName());
		return view;
	}

	public final class ViewHolder {
		public TextView accountView;
	}
}
