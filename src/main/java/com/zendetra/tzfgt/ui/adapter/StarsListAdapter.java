/*
 * Feeds a list widget from a list of StarsCheckResult records, filling an item_stars_recode_list
 * row with address, owner name, date, mobile number and score. It reuses rows through the
 * ViewHolder pattern: a new row gets its views looked up once and the holder stored as the view's
 * tag, and a recycled row gets the holder back from that tag.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.StarsCheckResult;

import java.util.List;

public class StarsListAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show after the caller
     * notifies the adapter. getCount treats null as empty.
     */
    private List<StarsCheckResult> list;

    /**
     * Scratch slot reassigned on every getView call; it holds only the holder of the row being
     * filled.
     */
    private ViewHolder mviewholder;

    public StarsListAdapter(Context context, List<StarsCheckResult> list) {
        this.listContainer = LayoutInflater.from(context);
        this.list = list;
    }

    public final class ViewHolder {
        public TextView tv_address;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_mobile;
        public TextView tv_point;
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mviewholder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_stars_recode_list, null);
            mviewholder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            mviewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mviewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            mviewholder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            mviewholder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
            convertView.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }
        StarsCheckResult bean = list.get(position);
        String addDate = bean.getAddDate();
        mviewholder.tv_address.setText(bean.getAddress());
        mviewholder.tv_name.setText(bean.getHouseOwnerName());
        mviewholder.tv_time.setText(addDate);
        mviewholder.tv_mobile.setText(bean.getMobile());
        // Appending an empty string turns the score into text, so setText always gets a string.
        mviewholder.tv_point.setText(bean.getScore() + "");

        return convertView;
    }
}
