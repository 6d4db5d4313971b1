/*
 * Lists app versions using SimpleBaseAdapter, with a title, a version name and the date part of
 * the add date in list_item_for_history_version rows.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.APPVersionAndOperationBean;

import java.util.List;

/**
 * 历史版本Adapter
 */
public class HistoryVersionAdapter extends SimpleBaseAdapter {
    public HistoryVersionAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getItemView(int position, View view, ViewHolder holder) {
        APPVersionAndOperationBean bean = (APPVersionAndOperationBean) getItem(position);
        holder.setText(R.id.tv_title, "标题：" + bean.getTitle());
        holder.setText(R.id.tv_version_name, "版本号：" + bean.getVersionName());
        // Keeps the text before the first space, so a "date time" value shows only its date, and a
        // value with no space is shown whole.
        holder.setText(R.id.tv_time, bean.getAddDate().split(" ")[0]);
        return view;
    }

    @Override
    public int getItemResource() {
        // The row layout the base adapter inflates, which holds the ids set above.
        return R.layout.list_item_for_history_version;
    }
}
