/*
 * Lists door locks in a RecyclerView, showing address and device serial per row, and chooses click
 * behaviour from the isWithHouse flag fixed at construction. With the flag on, tapping a row opens
 * DoorLockInfoActivity for a result, and a visible record button opens DoorLockRecordListActivity.
 * Each is passed the row's bean under the extra "data". With the flag off, tapping only shows a
 * long toast and the record button is hidden. setDatas replaces the rows, addDatas appends, and
 * both refresh the whole list.
 */
package com.zendetra.tzfgt.ui.door_lock.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.DoorLockInfoBean;
import com.zendetra.tzfgt.ui.door_lock.DoorLockInfoActivity;
import com.zendetra.tzfgt.ui.door_lock.DoorLockRecordListActivity;

import java.util.ArrayList;
import java.util.List;

public class DoorLockListAdapter extends RecyclerView.Adapter<DoorLockListAdapter.DoorLockListViewHolder>{
    /**
     * Held as an Activity rather than a plain Context because startActivityForResult is called on
     * it.
     */
    Activity context;

    /**
     * Fixed for the adapter's lifetime, so every row is bound in the same mode.
     */
    boolean isWithHouse;

    List<DoorLockInfoBean> datas;

    public DoorLockListAdapter(Activity context, boolean isWithHouse){
        this.context = context;
        this.isWithHouse = isWithHouse;
        this.datas = new ArrayList<>();
    }

    /**
     * Returns the live internal list, not a copy; editing it directly does not notify the
     * RecyclerView.
     */
    public List<DoorLockInfoBean> getDatas(){
        return this.datas;
    }

    public void setDatas(List<DoorLockInfoBean> datas){
        this.datas.clear();
        // Null clears the rows and still refreshes.
        if(datas != null)
            this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void addDatas(List<DoorLockInfoBean> datas){
        // Null is ignored and no refresh happens.
        if(datas != null){
            this.datas.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public DoorLockListAdapter.DoorLockListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoorLockListAdapter.DoorLockListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_door_lock_list, parent, false));
    }

    @Override
    public void onBindViewHolder(DoorLockListAdapter.DoorLockListViewHolder holder, int position) {
        // Declared final so the anonymous click listeners below can capture this row's bean.
        final DoorLockInfoBean item = datas.get(position);

        holder.tvAdd.setText("地址：" + (TextUtils.isEmpty(item.getAddress())?"":item.getAddress()));
        holder.tvDeviceId.setText("设备号：" + (TextUtils.isEmpty(item.getSn())?"":item.getSn()));

        // Each bind sets both the row listener and the record button's visibility, so a recycled
        // holder never keeps a listener or visibility left by an earlier row.
        if(isWithHouse){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DoorLockInfoActivity.class);
                    intent.putExtra("data", item);
                    // Request code 1 is the code the hosting activity receives when the detail
                    // screen returns a result.
                    context.startActivityForResult(intent, 1);
                }
            });
            holder.btnRecord.setVisibility(View.VISIBLE);
            holder.btnRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain startActivity: no result is expected back from the record list.
                    Intent intent = new Intent(context, DoorLockRecordListActivity.class);
                    intent.putExtra("data", item);
                    context.startActivity(intent);
                }
            });
        }else{
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "当前页面只提供查看功能。为操作安全，请到房屋详情页面进行其他操作！", Toast.LENGTH_LONG).show();
                }
            });
            holder.btnRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the row's views once per inflation; btnRecord is a TextView acting as the record
     * button.
     */
    public static class DoorLockListViewHolder extends RecyclerView.ViewHolder{
        TextView tvAdd;
        TextView tvDeviceId;
        TextView tvDesc;
        TextView btnRecord;

        public DoorLockListViewHolder(View itemView) {
            super(itemView);
            tvAdd = itemView.findViewById(R.id.address);
            tvDeviceId = itemView.findViewById(R.id.device_id);
            tvDesc = itemView.findViewById(R.id.desc);
            btnRecord = itemView.findViewById(R.id.btn_record);
        }
    }
}
