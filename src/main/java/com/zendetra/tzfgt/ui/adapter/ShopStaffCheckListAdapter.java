/*
 * Shows staff records in a RecyclerView, each row with name, phone, ID card number, shop name and
 * registration date, plus a re-register button. Data enters through setData or addData, which copy
 * entries into an internal list, and leaves through remove; each change triggers a full rebind.
 * onBindViewHolder reads the row's StaffInfo by position and forwards taps on the re-register
 * button to the listener set by setClickListener, passing the bound position.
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

public class ShopStaffCheckListAdapter extends RecyclerView.Adapter<ShopStaffCheckListAdapter.UnitItemViewHoldr> {
    Context context;
    /**
     * Owned by the adapter; callers' lists are copied in, never kept.
     */
    private List<StaffInfo> staffInfoList;

    public ShopStaffCheckListAdapter(Context context) {
        this.context = context;
        this.staffInfoList = new ArrayList<>();

    }

    /**
     * Returns the live internal list, not a copy, so edits made through it are not announced to
     * the RecyclerView.
     */
    public List<StaffInfo> getUnitInfoList() {
        return staffInfoList;
    }

    /**
     * A null argument leaves the list empty, so setData(null) clears every row.
     */
    public void setData(List<StaffInfo> staffInfoList) {
        this.staffInfoList.clear();
        if (staffInfoList != null) {
            this.staffInfoList.addAll(staffInfoList);
        }
        notifyDataSetChanged();
    }

    public void addData(List<StaffInfo> staffInfoList) {
        if (staffInfoList != null) {
            this.staffInfoList.addAll(staffInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by equals; only the first equal entry is removed, and nothing is notified when no
     * entry matches.
     */
    public void remove(StaffInfo staffInfo) {
        if (this.staffInfoList.contains(staffInfo)) {
            this.staffInfoList.remove(staffInfo);
            notifyDataSetChanged();
        }
    }

    public void setClickListener(OnChildeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    OnChildeClickListener clickListener;


    @Override
    public UnitItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_employee_check, null);
        return new UnitItemViewHoldr(view);
    }

    @Override
    public void onBindViewHolder(UnitItemViewHoldr holder, final int position) {
        StaffInfo ui = staffInfoList.get(position);

        holder.staffName.setText(ui.getXm());
        holder.staffPhone.setText(ui.getLxdh());
        holder.staffIdCard.setText("身份证：" + ui.getSfzh());
        // Visibility is set on every bind so a recycled row always shows the shop line, whatever
        // visibility the view had before.
        holder.qymc.setVisibility(View.VISIBLE);
        holder.qymc.setText("店铺名称：" + ui.getDpmc());
        // The date shows only when it contains a space, and only the text before the first space
        // is kept. A value "a b" shows as "a", and a value with no space clears the field.
        if (!TextUtils.isEmpty(ui.getAddDate())&&ui.getAddDate().contains(" ")){
            holder.startTime.setText("登记日期：" + ui.getAddDate().split(" ")[0]);
        } else {
            holder.startTime.setText("");
        }
        holder.btnReRegister.setVisibility(View.VISIBLE);
        // The listener is rebuilt on each bind to capture this row's position; since every data
        // change calls notifyDataSetChanged, positions are rebound before they can go stale.
        holder.btnReRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChildeClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return staffInfoList.size();
    }

    public interface OnChildeClickListener {
        public void onChildeClick(View view, int position);
    }

    /**
     * Looks up every child view once per inflated row so later binds reuse the references instead
     * of calling findViewById again.
     */
    public static class UnitItemViewHoldr extends RecyclerView.ViewHolder {
        ImageView isZdryMarker;
        TextView staffName;
        TextView staffPhone;
        TextView staffIdCard;
        TextView qymc;
        TextView btnReRegister;
        TextView startTime;
        TextView endTime;

        public UnitItemViewHoldr(View view) {
            super(view);
            isZdryMarker = (ImageView) view.findViewById(R.id.is_zdry_marker);
            staffName = (TextView) view.findViewById(R.id.staff_name);
            staffPhone = (TextView) view.findViewById(R.id.staff_phone);
            staffIdCard = (TextView) view.findViewById(R.id.staff_idCard);
            qymc = (TextView) view.findViewById(R.id.qymc);
            btnReRegister = (TextView) view.findViewById(R.id.btn_re_register);
            startTime = (TextView) view.findViewById(R.id.staff_register_time);
            endTime = (TextView) view.findViewById(R.id.staff_quit_time);
        }
    }
}
