/*
 * Lists house-claim records using SimpleBaseAdapter, showing the original and current landlord,
 * address and add time, plus an operation button. One adapter-wide type flag picks the mode for
 * every row: approval sets the button text and hides the remark, while revoke shows the remark and
 * the revoke text. The button is tagged with the row's HouseClaimBean so its click handler can act
 * on that record.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseClaimBean;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.List;

/**
 * 认证用房信息adapter
 */
public class HouseClaimAdapter extends SimpleBaseAdapter {
    /**
     * Defaults to false, so rows are in revoke mode until setType(true) is called.
     */
    private boolean type; //true 审批，false 撤销

    @Override
    public int getItemResource() {
        return R.layout.item_house_claim_list;
    }

    /**
     * @param type true 审批，false 撤销
     */
    public void setType(boolean type) {
        // Affects rows bound from now on; the caller must refresh the list for rows already shown.
        this.type = type;
    }

    @Override
    public View getItemView(int position, View view, ViewHolder holder) {
        final HouseClaimBean item = (HouseClaimBean) getItem(position);
        // The label is kept even when the name is empty, so the row shows "原房东：" alone.
        holder.setText(R.id.tv_name, !TextUtils.isEmpty(item.getOriginalName()) ? "原房东：" + item.getOriginalName() : "原房东：");
        holder.setText(R.id.tv_mobile, item.getOriginalMobile());

        holder.setText(R.id.tv_new_name, !TextUtils.isEmpty(item.getNowName()) ? "现房东：" + item.getNowName() : "现房东：");
        holder.setText(R.id.tv_new_mobile, item.getNowMobile());

        holder.setText(R.id.tv_address, !TextUtils.isEmpty(item.getAddress()) ? "地址：" + item.getAddress() : "地址：");
        // Splits the add date at spaces into date and time on two lines; the value needs at least
        // one space, or index 1 throws ArrayIndexOutOfBoundsException.
        holder.setText(R.id.tv_time, item.getAddDate().split(" ")[0] + "\n" + item.getAddDate().split(" ")[1]);
        // Both branches set the remark's visibility explicitly, because a recycled row may come
        // from the other mode.
        if (type) {
            holder.setText(R.id.btn_operation, "审批");
            holder.getView(R.id.tv_remark).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_remark, !TextUtils.isEmpty(item.getRemark()) ? "备注：" + item.getRemark() : "备注：");
            holder.setText(R.id.btn_operation, "撤销");
        }
        // The whole bean goes on the button, so its click handler gets the record without looking
        // up the position.
        holder.getView(R.id.btn_operation).setTag(item);
        return view;
    }

    public HouseClaimAdapter(Context context, List dataList) {
        super(context, dataList);
    }


}
