/*
 * Binds overdue check-in records into list rows with name, phone, ID, due date, address and sex.
 * It tags the action buttons with the record, or with the phone number for the phone view, so
 * click handlers can act on the row.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCheckInBean;

import java.util.List;

public class LGTOverDueAdapter extends SimpleBaseAdapter {
    /**
     * Stored through isShowRemindBtn but not read while binding rows.
     */
    boolean isShowRemindBtn;

    public void isShowRemindBtn(boolean isShowRemindBtn) {
        this.isShowRemindBtn = isShowRemindBtn;
    }

    public LGTOverDueAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_lgt_over_due;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        LGTCheckInBean item = (LGTCheckInBean) getItem(position);
        holder.setText(R.id.tv_name, item.getXm());
        holder.setText(R.id.tv_mobile, item.getLxdh());
        holder.getView(R.id.tv_mobile).setTag(item.getLxdh());
        holder.setText(R.id.tv_id_card, item.getSfzh());
        // A due date containing a space is cut to the part before it, so a date-time shows only
        // its date. A value without a space, or a blank value, is appended unchanged.
        if (StringUtils.isNotBlank(item.getDqrq())) {
            if (item.getDqrq().contains(" ")) {
                holder.setText(R.id.tv_time, "到期时间:" + item.getDqrq().split(" ")[0]);
            } else {
                holder.setText(R.id.tv_time, "到期时间:" + item.getDqrq());
            }
        } else {
            holder.setText(R.id.tv_time, "到期时间:" + item.getDqrq());
        }
        holder.setText(R.id.tv_address, item.getZzdz());
        holder.setText(R.id.tv_sex, "性别:" + ("1".equals(item.getXb()) ? "男" : "女"));
        holder.getView(R.id.tv_modify).setTag(item);
        // The not-report button is forced visible on every row.
        holder.getView(R.id.tv_not_report).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_not_report).setTag(item);

        holder.getView(R.id.tv_go2room).setTag(item);
        return convertView;
    }
}
