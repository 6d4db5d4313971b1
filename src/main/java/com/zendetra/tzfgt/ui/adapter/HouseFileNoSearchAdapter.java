/*
 * Binds search results for house file numbers: each row of list_item_for_house_file_no_search
 * takes five HouseDetail fields and shows them in TextViewLinearLayoutLeft views that the base
 * adapter's ViewHolder finds by id.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.List;

public class HouseFileNoSearchAdapter extends SimpleBaseAdapter {

    public HouseFileNoSearchAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_house_file_no_search;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // Each field is passed through unchanged, with no blank check or default text.
        HouseDetail bean = (HouseDetail) getItem(position);
        ((TextViewLinearLayoutLeft)holder.getView(R.id.tvll_address)).setText(bean.getCzfwdz());
        ((TextViewLinearLayoutLeft)holder.getView(R.id.tvll_name)).setText(bean.getXm());
        ((TextViewLinearLayoutLeft)holder.getView(R.id.tvll_pcs)).setText(bean.getPcsName());
        ((TextViewLinearLayoutLeft)holder.getView(R.id.tvll_jwh)).setText(bean.getJwhName());
        ((TextViewLinearLayoutLeft)holder.getView(R.id.tvll_file_no)).setText(bean.getDah());
        return convertView;
    }
}
