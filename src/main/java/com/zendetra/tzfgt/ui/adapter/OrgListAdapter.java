/*
 * Shows organizations followed by users in one list of item_text_image rows. Positions below
 * orgList.size() map to orgList, and the remaining positions map to userList, offset by that size.
 * Only each entry's name is displayed.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FGTOrgDataBean;
import com.zendetra.tzfgt.entity.Userdata;

import java.util.List;

public class OrgListAdapter extends BaseAdapter {
	private LayoutInflater listContainer;

	private List<FGTOrgDataBean> orgList;

	private List<Userdata> userList;
	private ViewHolder mviewholder;



	public OrgListAdapter(Context context, List<FGTOrgDataBean> data1, List<Userdata> data2) {
		listContainer = LayoutInflater.from(context);
		orgList = data1;
		userList = data2;
	}



	@Override
	public int getCount() {
		// A null orgList gives an empty list; otherwise the count is the sum of both list sizes.
		if (orgList == null){
			return 0;
		}
		return orgList.size() + userList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mviewholder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.item_text_image, null);
			mviewholder.tv_text = (TextView) convertView
					.findViewById(R.id.tv_text);
			convertView.setTag(mviewholder);
		} else {
			mviewholder = (ViewHolder) convertView.getTag();
		}

		// For example, with 3 orgs and 2 users, positions 0 to 2 show orgs, and positions 3 and 4
		// show userList entries 0 and 1.
		if(position < orgList.size()){
			FGTOrgDataBean org = orgList.get(position);
			mviewholder.tv_text.setText(org.getName());
		}else {
			Userdata userdata = userList.get(position - orgList.size());
			mviewholder.tv_text.setText(userdata.getName());
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position; getView draws rows straight from the two lists.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class ViewHolder {
		public TextView tv_text;
	}
}
