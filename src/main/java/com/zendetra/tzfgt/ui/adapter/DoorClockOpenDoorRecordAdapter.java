/*
 * Formats DoorClockOpenDoorRecordBean rows on top of SimpleBaseAdapter, which provides the
 * ViewHolder and inflates the layout returned by getItemResource. Each field gets a fixed label
 * prefix; a blank name or mobile shows a placeholder, and the status and type codes are mapped to
 * fixed labels.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorClockOpenDoorRecordBean;

import java.util.List;

public class DoorClockOpenDoorRecordAdapter extends SimpleBaseAdapter {

    /**
     * The raw List is not checked here; getItemView casts each item to
     * DoorClockOpenDoorRecordBean, so any other element type throws ClassCastException.
     */
    public DoorClockOpenDoorRecordAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getItemView(int pos, View view, ViewHolder vh) {
        DoorClockOpenDoorRecordBean record = (DoorClockOpenDoorRecordBean) getItem(pos);

        if (StringUtils.isNotBlank(record.getName())) {
            vh.setText(R.id.tv_name, "姓名:" + record.getName());
        } else {
            vh.setText(R.id.tv_name, "姓名:空");
        }

        if (StringUtils.isNotBlank(record.getMobile())) {
            vh.setText(R.id.tv_mobile, "电话:" + record.getMobile());
        } else {
            vh.setText(R.id.tv_mobile, "电话:空");
        }

        // Only the values "0" and "1" write tv_status_value; any other value, including a blank
        // one, skips the setText call.
        if (StringUtils.isNotBlank(record.getStatus())) {
            if ("0".equals(record.getStatus())) {
                vh.setText(R.id.tv_status_value, "结果:不通过");
            }

            if ("1".equals(record.getStatus())) {
                vh.setText(R.id.tv_status_value, "结果:通过");
            }
        }

        vh.setText(R.id.tv_time, "操作时间:" + record.getAddDate());

        // A null type is replaced by "" because switching on a null String throws
        // NullPointerException; "" and any code other than 1 to 3 match no case.
        switch (record.getType() == null ? "" : record.getType()) {
            case "1":
                vh.setText(R.id.tv_type, "类型:刷卡记录");
                break;
            case "2":
                vh.setText(R.id.tv_type, "类型:远程开门记录");
                break;
            case "3":
                vh.setText(R.id.tv_type, "类型:报警记录");
                break;
        }

        return view;
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_open_door_record;
    }
}
