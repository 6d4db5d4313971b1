/*
 * Fills rows of a RecyclerView-style quick adapter with check-in records, showing name, phone,
 * masked-free ID, failure reason, address and sex. It also tags the action buttons so click
 * handlers can reach the record.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCheckInBean;

public class LGTFailedListAdapter extends BaseQuickAdapter<LGTCheckInBean, BaseViewHolder> {
    boolean isShowRemindBtn;

    public LGTFailedListAdapter() {
        super(R.layout.list_item_for_lgt_over_due);
    }

    public void isShowRemindBtn(boolean isShowRemindBtn) {
        this.isShowRemindBtn = isShowRemindBtn;
    }

    @Override
    protected void convert(BaseViewHolder holder, LGTCheckInBean item) {
        holder.setText(R.id.tv_name, item.getXm());
        holder.setText(R.id.tv_mobile, item.getLxdh());
        // The phone view carries the raw number as its tag, not the record.
        holder.getView(R.id.tv_mobile).setTag(item.getLxdh());
        holder.setText(R.id.tv_id_card, item.getSfzh());
        // A blank reason still shows the label, with nothing after the colon.
        if (StringUtils.isNotBlank(item.getLgtResult())) {
            holder.setText(R.id.tv_time, "失败原因:" + item.getLgtResult());
        } else {
            holder.setText(R.id.tv_time, "失败原因:");
        }

        holder.setText(R.id.tv_address, item.getZzdz());
        holder.setText(R.id.tv_sex, "性别:" + ("1".equals(item.getXb()) ? "男" : "女"));
        holder.getView(R.id.tv_modify).setTag(item);
        // The not-report button is made visible on every row regardless of the remind flag.
        holder.getView(R.id.tv_not_report).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_not_report).setTag(item);
        holder.getView(R.id.tv_go2room).setTag(item);
    }
}
