/*
 * Shows only the title of each APPVersionAndOperationBean in a list_item_for_operation_manual_2
 * row. SimpleBaseAdapter supplies the view and holder, and getItemView only sets the text.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.APPVersionAndOperationBean;

import java.util.List;

public class OperationManual2Adapter extends SimpleBaseAdapter {
    public OperationManual2Adapter(Context context, List mData) {
        super(context, mData);
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_operation_manual_2;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        APPVersionAndOperationBean bean = (APPVersionAndOperationBean) getItem(position);
        // The title is shown bare, with no label prefix.
        holder.setText(R.id.tv_title, bean.getTitle());
        return convertView;
    }
}
