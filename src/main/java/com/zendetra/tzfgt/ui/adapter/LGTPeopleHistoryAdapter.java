/*
 * Binds a person's residence-history records into rows showing address, check-in date,
 * cancellation status and committee name. The whole record is stored on the row under a keyed tag
 * for click handling.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.TenantHistoryBean;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.List;

public class LGTPeopleHistoryAdapter extends SimpleBaseAdapter {
    public LGTPeopleHistoryAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_people_history;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TenantHistoryBean bean = (TenantHistoryBean) getItem(position);
        // A keyed tag is used so the record does not clash with any plain tag on the same view.
        holder.getView(R.id.itemview).setTag(R.id.tag_data, bean);
        holder.setText(R.id.tv_address, "地址:" + bean.getZzdz());
        // Only the date part before the first space is shown. An empty value leaves the label
        // bare.
        if (!TextUtils.isEmpty(bean.getDjrq())) {
            holder.setText(R.id.tv_check_in_time, "登记日期:" + bean.getDjrq().split(" ")[0]);
        } else {
            holder.setText(R.id.tv_check_in_time, "登记日期:");
        }

        // Only the flag value "1" counts as cancelled. With a cancel date, the date part is
        // appended. Empty or any other flag reads as not cancelled.
        if (!TextUtils.isEmpty(bean.getZxbz())) {
            if (bean.getZxbz().equals("1")) {
                if (!TextUtils.isEmpty(bean.getZxrq())) {
                    holder.setText(R.id.tv_logout_status, "注销状态:" + "已注销（注销时间:" + bean.getZxrq().split(" ")[0] + ")");
                } else {
                    holder.setText(R.id.tv_logout_status, "注销状态:已注销");
                }
            } else {
                holder.setText(R.id.tv_logout_status, "注销状态:未注销");
            }
        } else {
            holder.setText(R.id.tv_logout_status, "注销状态:未注销");
        }
        holder.setText(R.id.tv_jwh, "居委会:" + bean.getDmmc());
        return convertView;
    }
}
