/*
 * Shows door controller records as list rows: the base adapter supplies the layout resource id and
 * a ViewHolder, and getItemView fills each row from a DoorClockInfoBean. The house detail given
 * through setHouseDetail is shared by every row's click listener and is read at tap time. While it
 * is null, a tap only shows a toast; once set, a tap opens DoorClockInfoActivity for result code 1
 * with the bean and the house detail. The two action views get the bean as their tag, so click
 * handlers elsewhere can find the controller.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorClockInfoBean;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.ui.DoorClockInfoActivity;

import java.util.List;

public class HouseDoorClockAdapter extends SimpleBaseAdapter {

    /**
     * Null until setHouseDetail is called; because the listener reads it on each tap, setting it
     * later also affects rows already on screen.
     */
    private HouseDetail houseDetail;

    public HouseDoorClockAdapter(Context context, List list) {
        super(context, list);
    }

    public void setHouseDetail(HouseDetail houseDetail){
        this.houseDetail = houseDetail;
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_door_clock;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final DoorClockInfoBean bean = (DoorClockInfoBean) getItem(position);

        // The address text is still filled in even though the next statement hides the view.
        holder.setText(R.id.tv_address, "地址：" + bean.getAddress());

        ((TextView)holder.getView(R.id.tv_address)).setVisibility(View.GONE);

        // The door number is appended after the SN only when it is non-blank; otherwise the row
        // shows the SN alone.
        if(StringUtils.isNotBlank(bean.getDoorNo())){
            holder.setText(R.id.tv_sn, "SN：" + bean.getSn()+"     房门:" + bean.getDoorNo() );
        }else {
            holder.setText(R.id.tv_sn, "SN：" + bean.getSn());
        }
        if(StringUtils.isNotBlank(bean.getRemark())){
            holder.setText(R.id.tv_remark, "备注：" + bean.getRemark());
        }else {
            holder.setText(R.id.tv_remark, "备注：无");
        }
        // Keeps only the text before the first space, so a value "D T" shows "D"; a value with no
        // space is shown whole.
        holder.setText(R.id.tv_time, bean.getAddDate().split(" ")[0]);

        // A blank type is written back into the bean as "61", so the bean sent to the detail
        // screen also carries that default.
        if(StringUtils.isBlank(bean.getType())){
            bean.setType("61");
        }

        // A type other than "61", "62" or "64" sets no text, so tv_type keeps whatever text it
        // already had.
        switch (bean.getType()){
            case "61" :
                //单门双向控制器：61
                holder.setText(R.id.tv_type, "单门双向控制器");
                break;
            case "62" :
                //双门双向控制器：62
                holder.setText(R.id.tv_type, "双门双向控制器");
                break;
            case "64" :
                //四门单向控制器：64
                holder.setText(R.id.tv_type, "四门单向控制器");
                break;
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseDetail == null){
                    Toast.makeText(context, "当前页面只提供查看功能。为操作安全，请到房屋详情页面进行其他操作！", Toast.LENGTH_LONG).show();
                }else {
                    // The context is cast to Activity to start the screen for a result, so this
                    // adapter must be built with an Activity context.
                    Intent intent = new Intent(context, DoorClockInfoActivity.class);
                    intent.putExtra("DOOR_CLOCK", bean);
                    intent.putExtra("HOUSE_DETAIL", houseDetail);
                    ((Activity)context).startActivityForResult(intent, 1);
                }
            }
        });

        // The bean is stored as the tag on both action views so their handlers can read the tapped
        // controller.
        holder.getView(R.id.tv_open_record).setTag(bean);

        holder.getView(R.id.tv_open_door).setTag(bean);

        return convertView;
    }
}
