/*
 * Lists StaffQuarterInfo records as item_staff_quarter rows showing address, room count and
 * check-in count. Each row's edit button opens UnitQuarterDetailActivity with that record, started
 * for a result from the hosting StaffQuarterListActivity so the host can react when the detail
 * screen closes.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;
import com.zendetra.tzfgt.ui.StaffQuarterListActivity;
import com.zendetra.tzfgt.ui.UnitQuarterDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class StaffQuarterListAdapter extends RecyclerView.Adapter<StaffQuarterListAdapter.StaffQuarterListViewHolder> {

    /**
     * Typed as the concrete activity because rows start the detail screen for a result through it.
     */
    StaffQuarterListActivity mContext;
    List<StaffQuarterInfo> datas;

    public StaffQuarterListAdapter(StaffQuarterListActivity context) {
        mContext = context;
        datas = new ArrayList<StaffQuarterInfo>();
    }

    public List<StaffQuarterInfo> getDatas() {
        return datas;
    }

    /**
     * Replaces the contents; a null list clears the rows and still redraws.
     */
    public void setDatas(List<StaffQuarterInfo> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of records; unlike setDatas, a null list causes no redraw.
     */
    public void addDatas(List<StaffQuarterInfo> data) {
        if (data != null) {
            datas.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public StaffQuarterListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StaffQuarterListViewHolder holder = new StaffQuarterListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_staff_quarter, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(StaffQuarterListViewHolder holder, int position) {
        // Held final so the click listener below can capture the record bound to this row.
        final StaffQuarterInfo item = datas.get(position);

        holder.address.setText("地址："+item.getAddress());
        holder.room_count.setText("房间数："+ item.getRoom());
        holder.bed_count.setText("入住人数："+ item.getLgtCheckInNum());

        holder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record itself travels as the staff_quarter_info extra, which Intent accepts
                // only for Serializable or Parcelable types; request code 0 is what the host's
                // onActivityResult receives.
                Intent intent = new Intent(mContext, UnitQuarterDetailActivity.class);
                intent.putExtra("staff_quarter_info", item);
                mContext.startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Caches the four row views, looked up once per inflated row, so binding does no view lookups.
     */
    public static class StaffQuarterListViewHolder extends RecyclerView.ViewHolder {
        TextView address;
        TextView room_count;
        TextView bed_count;
        TextView btn_edit;

        public StaffQuarterListViewHolder(View itemView) {
            super(itemView);

            address = (TextView) itemView.findViewById(R.id.address);
            room_count = (TextView) itemView.findViewById(R.id.room_count);
            bed_count = (TextView) itemView.findViewById(R.id.bed_count);

            btn_edit = (TextView) itemView.findViewById(R.id.btn_edit);
        }
    }
}
