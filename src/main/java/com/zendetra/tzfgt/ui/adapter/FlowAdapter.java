/*
 * Binds a list of FlowListBean records to rows of list_item_flow, with a device label, total, in
 * and out counts, update time and an online or offline status. Each row's views are looked up
 * once, kept in a ViewHolder and stored as the row's tag, so a recycled row skips findViewById.
 * The mViewholder field is overwritten on every getView call and only refers to the row currently
 * being bound. The list is kept by reference, so changes the caller makes appear on the next
 * redraw.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FlowListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 *	@description 流动人口adpter
 */
public class FlowAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private List<FlowListBean> list;

    public FlowAdapter(Context context, List<FlowListBean> list) {
        listContainer = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions inside the list, because list.get throws for any other index.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no row is available to recycle, so a new row is inflated and
        // its holder is attached as the tag; otherwise the holder comes back from the tag.
        if (convertView == null) {
            mViewholder = new ViewHolder();
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.list_item_flow, null);
            mViewholder.iemiTextView = (TextView) convertView.findViewById(R.id.item_flow_iemi);
            mViewholder.totalTextView = (TextView) convertView.findViewById(R.id.item_flow_total);
            mViewholder.inTextView = (TextView) convertView.findViewById(R.id.item_flow_in);
            mViewholder.tv_unbind = (TextView) convertView.findViewById(R.id.tv_unbind);
            mViewholder.outTextView = (TextView) convertView.findViewById(R.id.item_flow_out);
            mViewholder.timeTextView = (TextView) convertView.findViewById(R.id.item_flow_time);
            mViewholder.statusTextView = (TextView) convertView.findViewById(R.id.item_flow_status);
            mViewholder.statusImageView = (ImageView) convertView.findViewById(R.id.item_flow_status_ico);
            convertView.setTag(mViewholder);
        } else {
            mViewholder = (ViewHolder) convertView.getTag();
        }

        // No null check is needed here, because with a null list getCount returns 0 and getView is
        // never reached.
        FlowListBean flowListBean = list.get(position);
        // The unbind view carries its row position as a tag, so code reading that tag can map the
        // view back to its record.
        mViewholder.tv_unbind.setTag(position);
        mViewholder.iemiTextView.setText("设备：" + flowListBean.getImei());
        mViewholder.totalTextView.setText("总人数：" + flowListBean.getTotal());
        mViewholder.inTextView.setText(flowListBean.getInCount());
        mViewholder.outTextView.setText(flowListBean.getOutCount());
        mViewholder.timeTextView.setText("更新时间：" + flowListBean.getUpdateTime());
        // Stays 0 if parsing fails, so the log line then shows 0 against the current time.
        long lastUpdateTime = 0;
        try {
            // The pattern expects a date and a 24-hour time separated by one space; on a
            // ParseException the stack trace is printed and the row is still bound.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            lastUpdateTime = sdf.parse(flowListBean.getUpdateTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("", "isOnline: " + lastUpdateTime + "/" + System.currentTimeMillis());
        // The status comes only from the bean's isOnline flag, not from the parsed time. The
        // colours are ARGB: 0xff00ff00 is opaque green and 0xffff0000 is opaque red.
        if (flowListBean.isOnline()) {
            mViewholder.statusTextView.setText("在线");
            mViewholder.statusTextView.setTextColor(0xff00ff00);
            mViewholder.statusImageView.setImageResource(R.drawable.icon_flow_online);
        } else {
            mViewholder.statusTextView.setText("离线");
            mViewholder.statusTextView.setTextColor(0xffff0000);
            mViewholder.statusImageView.setImageResource(R.drawable.icon_flow_offline);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up only once for each inflated row.
     */
    public final class ViewHolder {
        public TextView iemiTextView;
        public TextView totalTextView;
        public TextView inTextView;
        public TextView tv_unbind;
        public TextView outTextView;
        public TextView timeTextView;
        public TextView statusTextView;
        public ImageView statusImageView;
    }

    /**
     * Reassigned on every getView call, so it only holds the holder of the row being bound.
     */
    private ViewHolder mViewholder;

}
