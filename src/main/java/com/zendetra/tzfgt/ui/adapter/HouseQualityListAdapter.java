/*
 * Lists house quality checks in the item_quality_list layout. getView inflates a row only when no
 * recycled view is given, keeps a ViewHolder in its tag, and fills the address, the check content
 * with a label prefix, and the check time from each HouseQuality record.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseQuality;

import java.util.List;

/**
 * 出租房屋检查list适配器
 */
public class HouseQualityListAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private List<HouseQuality> list;
    /**
     * Shared by every getView call and set to the holder of the row being bound.
     */
    private ViewHolder mviewholder;

    public HouseQualityListAdapter(Context context, List<HouseQuality> data) {
        listContainer = LayoutInflater.from(context);
        list = data;
    }

    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int arg0) {

        return list == null ? null : list.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            mviewholder = new ViewHolder();
            // Views are found once per inflated row; later binds reuse them through the tag.
            convertView = listContainer.inflate(R.layout.item_quality_list,
                    null);
            mviewholder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            mviewholder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            mviewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(mviewholder);

        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }
        // The add date is shown as stored, with no formatting or splitting.
        HouseQuality h = list.get(position);
        //检查时间
        String addDate = h.getAddDate();
        //详细地址
        mviewholder.tv_address.setText(h.getAddress());
        //检查内容
        mviewholder.tv_content.setText("检查内容：" + h.getContent());

        mviewholder.tv_time.setText(addDate);

        return convertView;
    }


    /**
     * Caches the three text views of one quality row.
     */
    public final class ViewHolder {
        public TextView tv_content;
        public TextView tv_address;
        public TextView tv_time;

    }


}
