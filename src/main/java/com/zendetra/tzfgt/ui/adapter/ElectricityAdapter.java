/*
 * Binds ElectricityBean rows from SimpleBaseAdapter: address, time, a type label, IMEI and a
 * device-status label. It can hide the unbind control for every row, and it makes the whole row
 * open ElectricityInfoActivity with the bean passed as an extra.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ElectricityBean;
import com.zendetra.tzfgt.ui.ElectricityInfoActivity;

import java.util.List;

public class ElectricityAdapter extends SimpleBaseAdapter {
    /**
     * Set once at construction and shared by all rows; when true, tv_unbind is hidden and disabled
     * in each row.
     */
    boolean noShowUnbind;

    public ElectricityAdapter(Context context, List list, boolean noShowUnbind) {
        super(context, list);
        this.noShowUnbind = noShowUnbind;
    }

    @Override
    public View getItemView(int i, View view, ViewHolder viewHolder) {
        final ElectricityBean bean = (ElectricityBean) getItem(i);
        viewHolder.setText(R.id.tv_address, bean.getAddress());
        viewHolder.setText(R.id.tv_time, bean.getAddDate());
        // A type of exactly "00" gives the first label, and any other non-blank type gives the
        // second; a blank or null type shows empty text.
        if (StringUtils.isNotBlank(bean.getType()))
            viewHolder.setText(R.id.tv_remark, bean.getType().equals("00") ? "出租房" : "房间");
        else
            viewHolder.setText(R.id.tv_remark, "");
        if (StringUtils.isNotBlank(bean.getImei()))
            viewHolder.setText(R.id.tv_imei, bean.getImei());
        else
            viewHolder.setText(R.id.tv_imei, "");
        if(StringUtils.isNotBlank(bean.getStatus())) {
            // Three-way mapping: "0" and "1" each get their own label, and any other non-blank
            // status gets the third.
            viewHolder.setText(R.id.tv_dv_status, bean.getStatus().equals("0")?"未知":bean.getStatus().equals("1")? "在线":"离线");
        } else {
            viewHolder.setText(R.id.tv_dv_status, "");
        }
        // The unbind view is only ever hidden here, never shown again. Because the flag is the
        // same for every row, recycled rows stay consistent.
        if (noShowUnbind) {
            viewHolder.getView(R.id.tv_unbind).setVisibility(View.INVISIBLE);
            viewHolder.getView(R.id.tv_unbind).setEnabled(false);
        }
        // Attaches the bean to the unbind view so a click handler on it can tell which device the
        // row is for.
        viewHolder.getView(R.id.tv_unbind).setTag(bean);
        // A new listener is set on every bind, replacing the one a recycled row carried, so it
        // captures the current bean. putExtra of the bean requires ElectricityBean to be
        // Serializable or Parcelable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ElectricityInfoActivity.class);
                intent.putExtra("ELECTRICITY_INFO", bean);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_electricity;
    }
}
