/*
 * Shows door-lock open records in a RecyclerView, one row per DoorLockOpenRecordBean with name,
 * phone, pass/fail status and open type. setDatas replaces the rows and addDatas appends them.
 * Both copy into the adapter's own list and rebind every row, and onBindViewHolder reads that list
 * by position.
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
import com.zendetra.tzfgt.entity.DoorLockOpenRecordBean;

import java.util.ArrayList;
import java.util.List;

public class DoorLockRecordListAdapter extends RecyclerView.Adapter<DoorLockRecordListAdapter.DoorLockRecordListViewHolder> {
    Context mContext;
    /**
     * Owned by the adapter; caller lists are copied in, never kept.
     */
    List<DoorLockOpenRecordBean> datas = new ArrayList<>();

    public DoorLockRecordListAdapter(Context context){
        this.mContext = context;
    }

    public void setDatas(List<DoorLockOpenRecordBean> datas){
        this.datas.clear();
        // A null argument leaves the list empty, but the refresh still runs, so setDatas(null)
        // clears the screen.
        if(datas != null)
            this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void addDatas(List<DoorLockOpenRecordBean> datas){
        // Null is skipped without a refresh.
        if(datas != null){
            this.datas.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public DoorLockRecordListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoorLockRecordListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_door_lock_record, parent, false));
    }

    @Override
    public void onBindViewHolder(DoorLockRecordListViewHolder holder, int position) {
        DoorLockOpenRecordBean item = datas.get(position);
        // Null or empty name, phone and type values render as the bare label.
        holder.tvName.setText("姓名：" + (TextUtils.isEmpty(item.getName())? "":item.getName()));
        holder.tvPhone.setText("电话：" + (TextUtils.isEmpty(item.getMobile())?"":item.getMobile()));
        // Only the exact string "1" shows as passed. Any other value, including null
        // (TextUtils.equals tolerates it), shows as not passed. For example, "1" gives "状态：通过",
        // while "0" or null gives "状态：未通过".
        holder.tvStatus.setText("状态：" + (TextUtils.equals("1", item.getStatus())?"通过":"未通过"));
        holder.tvType.setText("开门类型：" + (TextUtils.isEmpty(item.getTypeVal())?"":item.getTypeVal()));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the four TextViews found when a row is inflated, so binding does no view lookups.
     */
    public static class DoorLockRecordListViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvPhone;
        TextView tvStatus;
        TextView tvType;

        public DoorLockRecordListViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.name);
            tvPhone = itemView.findViewById(R.id.phone);
            tvStatus = itemView.findViewById(R.id.status);
            tvType = itemView.findViewById(R.id.type);
        }
    }
}
