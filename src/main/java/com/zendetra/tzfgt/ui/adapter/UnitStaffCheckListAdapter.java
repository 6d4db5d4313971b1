/*
 * Shows StaffInfo records as item_employee_check rows with getXm, getLxdh, labelled values from
 * getSfzh and geteName, and the date part of getAddDate. Lists are replaced with setData, extended
 * with addData and shortened with remove, and each change redraws every row. The re-register
 * button in each row is the only click source and reports the row position to one
 * OnChildeClickListener.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UnitStaffCheckListAdapter extends RecyclerView.Adapter<UnitStaffCheckListAdapter.UnitItemViewHoldr> {
    /**
     * Created in the constructor and only cleared or filled afterwards, never replaced or set to
     * null.
     */
    private List<StaffInfo> staffInfoList;
    Context context;

    public UnitStaffCheckListAdapter(Context context) {
        this.context = context;
        staffInfoList = new ArrayList<>();
    }

    /**
     * Returns the adapter's own StaffInfo list, not a copy, so positions from the click callback
     * index straight into it.
     */
    public List<StaffInfo> getUnitInfoList() {
        return staffInfoList;
    }

    /**
     * Replaces the contents; a null list empties the adapter and still redraws.
     */
    public void setData(List<StaffInfo> list) {
        staffInfoList.clear();
        if (list != null) {
            staffInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows; null adds nothing but still redraws.
     */
    public void addData(List<StaffInfo> list) {
        if (list != null) {
            staffInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to info; with no match nothing changes and no redraw
     * happens. The redraw rebinds all rows, so each button's captured position matches the shorter
     * list.
     */
    public void remove(StaffInfo info) {
        if (staffInfoList.contains(info)) {
            staffInfoList.remove(info);
            notifyDataSetChanged();
        }
    }


    public interface OnChildeClickListener {
        void onChildeClick(View view, int position);
    }

    OnChildeClickListener clickListener;

    public void setClickListener(OnChildeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public UnitItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        UnitItemViewHoldr holder = new UnitItemViewHoldr(LayoutInflater.from(context).inflate(R.layout.item_employee_check, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(UnitItemViewHoldr holdr, final int position) {
        StaffInfo info = staffInfoList.get(position);
        holdr.staffName.setText(info.getXm());
        holdr.staffPhone.setText(info.getLxdh());
        holdr.staffIdCard.setText("身份证：" + info.getSfzh());
        // The company line and the re-register button are made visible on each bind, so every row
        // shows them whatever state the inflated or recycled view had.
        holdr.qymc.setVisibility(View.VISIBLE);
        holdr.qymc.setText("企业名称：" + info.geteName());
        // Only the part before the first space is shown. An empty value, or one with no space,
        // shows only the label.
        holdr.startTime.setText("登记日期：");
        if (!TextUtils.isEmpty(info.getAddDate())) {
            if (info.getAddDate().contains(" ")) {
                String[] split = info.getAddDate().split(" ");
                holdr.startTime.setText("登记日期：" + split[0]);
            }
        }

        holdr.btnReRegister.setVisibility(View.VISIBLE);
        holdr.btnReRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onChildeClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return staffInfoList.size();
    }

    /**
     * Caches the row's views, found once when the row is inflated, so binding needs no lookups.
     */
    public static class UnitItemViewHoldr extends RecyclerView.ViewHolder {
        ImageView isZdryMarker;
        TextView staffName;
        TextView staffPhone;
        TextView staffIdCard;
        TextView startTime;
        TextView endTime;
        TextView btnReRegister;

        TextView qymc;


        public UnitItemViewHoldr(View itemView) {
            super(itemView);
            isZdryMarker = (ImageView) itemView.findViewById(R.id.is_zdry_marker);
            staffName = (TextView) itemView.findViewById(R.id.staff_name);
            staffPhone = (TextView) itemView.findViewById(R.id.staff_phone);
            staffIdCard = (TextView) itemView.findViewById(R.id.staff_idCard);
            qymc = (TextView) itemView.findViewById(R.id.qymc);
            btnReRegister = (TextView) itemView.findViewById(R.id.btn_re_register);
            startTime = (TextView) itemView.findViewById(R.id.staff_register_time);
            endTime = (TextView) itemView.findViewById(R.id.staff_quit_time);
        }
    }
}
