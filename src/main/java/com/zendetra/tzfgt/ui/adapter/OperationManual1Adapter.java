/*
 * Shows APPVersionAndOperationBean entries in list_item_for_operation_manual_1 rows through
 * SimpleBaseAdapter, with a labelled title and version name plus the add date.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.APPVersionAndOperationBean;

import java.util.List;

public class OperationManual1Adapter extends SimpleBaseAdapter{

    public OperationManual1Adapter(Context context, List mData) {
        super(context, mData);
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_operation_manual_1;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        APPVersionAndOperationBean bean = (APPVersionAndOperationBean) getItem(position);
        holder.setText(R.id.tv_title, "标题：" + bean.getTitle());
        holder.setText(R.id.tv_version_name, "版本号：" + bean.getVersionName());
        // Keeps only the text before the first space of addDate, which drops a time part; a value
        // with no space is shown whole.
        holder.setText(R.id.tv_time, bean.getAddDate().split(" ")[0]);
        return convertView;
    }
}
