/*
 * Shows a list of StaffInfo records in a RecyclerView, one item_staff_info_loss row per record.
 * The caller fills the adapter with setData, appends pages with addData and drops single entries
 * with removeData, and each of these redraws the whole list. Clicks on three buttons in a row all
 * go to one OnChildeClickListener together with the clicked view and the row position, so the
 * listener tells the buttons apart by the view.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.StaffInfo;

import java.util.ArrayList;
import java.util.List;

public class StaffInfoLossListAdapter extends RecyclerView.Adapter<StaffInfoLossListAdapter.UnitItemViewHoldr> {
    /**
     * The adapter owns this list: setData and addData copy the elements of incoming lists into it
     * rather than keeping those lists.
     */
    private List<StaffInfo> staffInfoList;
    Context context;

    public StaffInfoLossListAdapter(Context context) {
        this.context = context;
        staffInfoList = new ArrayList<>();
    }


    /**
     * Returns the adapter's own list, not a copy, so changes made through it reach the screen only
     * after a notify call.
     */
    public List<StaffInfo> getUnitInfoList() {
        return staffInfoList;
    }

    /**
     * Removes the first element equal to info, by equals; with no match nothing changes and no
     * redraw happens. The full redraw also rebinds the remaining rows, so their click listeners
     * get their new positions.
     */
    public void removeData(StaffInfo info){
        if(staffInfoList.contains(info)){
            staffInfoList.remove(info);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents; a null list leaves the adapter empty and still redraws.
     */
    public void setData(List<StaffInfo> list) {
        staffInfoList.clear();
        if (list != null) {
            staffInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多添加数据
     *
     * @param list
     */
    public void addData(List<StaffInfo> list) {
        // Appends after the existing rows; null adds nothing but still redraws.
        if (list != null) {
            staffInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * Receives the clicked view and the row's adapter position as captured at bind time.
     */
    public interface OnChildeClickListener {
        void onChildeClick(View view, int position);
    }

    OnChildeClickListener clickListener;

    public void setClickListener(OnChildeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public UnitItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        UnitItemViewHoldr holder = new UnitItemViewHoldr(LayoutInflater.from(context).inflate(R.layout.item_staff_info_loss, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(UnitItemViewHoldr holdr, final int position) {
        StaffInfo info = staffInfoList.get(position);
        holdr.tv_name.setText(info.getXm());
        holdr.tv_mobile.setText(info.getLxdh());
        holdr.tv_id_card.setText(info.getSfzh());
        holdr.tv_sex.setText(info.getXbVal());
        holdr.tv_address.setText(info.getZzdz());
        holdr.tv_time.setText("企业名称："+info.getQymc());
        // The report area is hidden on every bind, so recycled rows never show it.
        holdr.layout_report.setVisibility(View.GONE);

        // position is captured when the row is bound; it stays right because every list change in
        // this adapter redraws and rebinds all rows.
        holdr.tv_go2unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onChildeClick(view,position);
                }
            }
        });

        holdr.tv_not_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onChildeClick(view,position);
                }
            }
        });

        holdr.tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onChildeClick(view,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return staffInfoList.size();
    }

    public static class UnitItemViewHoldr extends RecyclerView.ViewHolder {
        TextView tv_name;   // 姓名
        TextView tv_mobile;   // 手机号
        TextView tv_id_card;   // 身份证号
        TextView tv_sex;   // 性别
        TextView tv_address;   // 地址
        TextView tv_time;
        TextView tv_go2unit;
        TextView tv_modify;
        TextView tv_not_report;
        RelativeLayout layout_report;

        public UnitItemViewHoldr(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tv_id_card = (TextView) itemView.findViewById(R.id.tv_id_card);
            tv_sex = (TextView) itemView.findViewById(R.id.tv_sex);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_go2unit = (TextView) itemView.findViewById(R.id.tv_go2unit);
            tv_modify = (TextView) itemView.findViewById(R.id.tv_modify);
            tv_not_report = (TextView) itemView.findViewById(R.id.tv_not_report);
            layout_report = (RelativeLayout) itemView.findViewById(R.id.layout_report);
        }
    }
}
