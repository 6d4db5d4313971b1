/*
 * Shows per-day flow records from a FlowDayLogs list, each as total, in and out counts plus the
 * day of creation, in item_flow_logs rows. Rows are recycled through a ViewHolder kept as the
 * view's tag. The shared mViewholder field only ever refers to the row currently being bound.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.FlowDayLogs;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 *	@description 流动人口历史记录adapter
 */
public class FlowLogsAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private List<FlowDayLogs> list;

    public FlowLogsAdapter(Context context, List<FlowDayLogs> list) {
        listContainer = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null here, because size() is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so a caller needing the
        // record has to read the backing list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches the views only when there is no recycled row to reuse.
        if (convertView == null) {
            mViewholder = new ViewHolder();
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.item_flow_logs, null);
            mViewholder.totalTextView = (TextView) convertView.findViewById(R.id.item_flow_logs_total);
            mViewholder.inTextView = (TextView) convertView.findViewById(R.id.item_flow_logs_in);
            mViewholder.outTextView = (TextView) convertView.findViewById(R.id.item_flow_logs_out);
            mViewholder.timeTextView = (TextView) convertView.findViewById(R.id.item_flow_logs_time);
            convertView.setTag(mViewholder);
        } else {
            mViewholder = (ViewHolder) convertView.getTag();
        }

        FlowDayLogs logs = list.get(position);
        mViewholder.totalTextView.setText(logs.getTotalCount());
        mViewholder.inTextView.setText(logs.getInCount());
        mViewholder.outTextView.setText(logs.getOutCount());
        // Only the day part is shown. format accepts a Date or a Number of epoch milliseconds and
        // throws IllegalArgumentException for other types. It uses the default locale and builds a
        // new formatter for each row.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(logs.getCreateTime());
        mViewholder.timeTextView.setText(time);

        return convertView;
    }

    public final class ViewHolder {
        public TextView totalTextView;
        public TextView inTextView;
        public TextView outTextView;
        public TextView timeTextView;
    }

    private ViewHolder mViewholder;

}
