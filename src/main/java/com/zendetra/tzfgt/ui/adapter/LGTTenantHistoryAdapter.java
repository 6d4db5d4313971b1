/*
 * Binds tenant-history records into rows with name, check-in date, cancellation status, room
 * number and cancel type. Cancel-type codes are turned into names through a lookup list set
 * separately. Each row's re-check-in button carries its record as a tag for the click handler.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.TenantHistoryBean;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.List;

public class LGTTenantHistoryAdapter extends SimpleBaseAdapter {
    /**
     * Lookup table of code/name pairs for cancel types. Until it is set, every type name is empty.
     */
    private List<LGTBaseDataBean> dataList;

    public LGTTenantHistoryAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_lgt_tenant_history;
    }

    public void setDataList(List<LGTBaseDataBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TenantHistoryBean bean = (TenantHistoryBean) getItem(position);
        holder.setText(R.id.tv_name, "姓名:" + bean.getXm());
        // Keeps the part before the first space, so a date-time shows as its date.
        holder.setText(R.id.tv_check_in_time, "登记日期:" + bean.getDjrq().split(" ")[0]);
        // Here cancellation is judged by whether a cancel date is present, not by a flag.
        if (StringUtils.isNotBlank(bean.getZxrq())) {
            holder.setText(R.id.tv_logout_status, "注销状态:" + "已注销（注销时间:" + bean.getZxrq().split(" ")[0] + ")");
        } else {
            holder.setText(R.id.tv_logout_status, "注销状态:未注销");
        }
        // The room row is hidden when the room number is blank. It is set on both branches because
        // views are recycled.
        if (StringUtils.isNotBlank(bean.getRzfh())) {
            holder.setText(R.id.tv_room_num, "房号:" + bean.getRzfh());
            holder.getView(R.id.tv_room_num).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_room_num).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_cancel_type, "注销类型:" + getCancelTypeName(bean.getZxlx()));

        holder.getView(R.id.tv_re_check_in).setTag(bean);
        return convertView;
    }

    /**
     * Linear search with no early exit, so the last entry with a matching code wins. No match or
     * an empty table gives an empty string.
     */
    private String getCancelTypeName(String code) {
        String s = "";
        if (ObjectUtil.isNotEmpty(dataList)) {
            for (LGTBaseDataBean bean : dataList) {
                if (bean.getCode().equals(code)) {
                    s = bean.getName();
                }
            }
        }
        return s;
    }
}
