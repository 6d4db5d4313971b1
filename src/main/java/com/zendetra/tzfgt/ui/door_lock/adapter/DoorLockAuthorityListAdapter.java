/*
 * Shows door-lock authority entries in a RecyclerView, one row per DoorLockInfo-style bean with
 * name, phone and ID-card labels. Callers replace the rows with setDatas or append with addDatas.
 * Both copy the elements into the adapter's own list and rebind everything, and onBindViewHolder
 * reads from that list by position.
 */
package com.zendetra.tzfgt.ui.door_lock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorLockAuthorityInfo;

import java.util.ArrayList;
import java.util.List;

public class DoorLockAuthorityListAdapter extends RecyclerView.Adapter<DoorLockAuthorityListAdapter.DoorLockAuthorityListViewHolder>{
    Context mContext;
    /**
     * The adapter owns this list. Elements are copied in, so later changes to the caller's list
     * show only after setDatas or addDatas is called again.
     */
    List<DoorLockAuthorityInfo> datas = new ArrayList<>();

    public DoorLockAuthorityListAdapter(Context context){
        this.mContext = context;
    }

    public void setDatas(List<DoorLockAuthorityInfo> datas){
        this.datas.clear();
        // A null argument still clears the list and refreshes, so setDatas(null) empties the view.
        if(datas != null)
            this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void addDatas(List<DoorLockAuthorityInfo> datas){
        // Null is ignored with no refresh, while an empty list still triggers a full
        // notifyDataSetChanged.
        if(datas != null){
            this.datas.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public DoorLockAuthorityListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoorLockAuthorityListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_door_lock_authority, parent, false));
    }

    @Override
    public void onBindViewHolder(DoorLockAuthorityListViewHolder holder, int position) {
        DoorLockAuthorityInfo item = datas.get(position);

        // A null or empty field renders as the bare label, e.g. a missing name shows just "姓名：".
        holder.tvName.setText("姓名：" + (TextUtils.isEmpty(item.getName())?"":item.getName()));
        holder.tvPhone.setText("电话：" + (TextUtils.isEmpty(item.getMobile())?"":item.getMobile()));
        holder.tvIdCard.setText("身份证：" + (TextUtils.isEmpty(item.getIdCardValue())?"":item.getIdCardValue()));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the three TextViews, found once when a row is inflated, so binding a recycled row
     * does no view lookups.
     */
    public static class DoorLockAuthorityListViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvPhone;
        TextView tvIdCard;
        public DoorLockAuthorityListViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.name);
            tvPhone = itemView.findViewById(R.id.phone);
            tvIdCard = itemView.findViewById(R.id.idcard);
        }
    }
}
