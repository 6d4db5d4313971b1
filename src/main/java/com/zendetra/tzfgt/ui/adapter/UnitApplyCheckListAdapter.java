/*
 * Shows UnitInfo records as item_unit_list rows filled from getQymc, getQydz, getQyfrxm and
 * getQyfrlxdh. Each row shows its check button and forwards taps on it to one
 * OnChildeClickListener with the row position. The remove method takes out one record and redraws.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.UnitInfo;

import java.util.ArrayList;
import java.util.List;

public class UnitApplyCheckListAdapter extends RecyclerView.Adapter<UnitApplyCheckListAdapter.UnitItemViewHoldr> {
    /**
     * Created empty in the constructor and never replaced, so it is not null while the adapter
     * exists.
     */
    private List<UnitInfo> unitInfoList;
    Context context;

    /**
     * Drops the first element equal to info, by equals, and redraws; an unmatched record leaves
     * the list and screen as they are. The redraw rebinds every row, so the click positions match
     * the shortened list.
     */
    public void remove(UnitInfo info) {
        if (unitInfoList != null) {
            if (unitInfoList.contains(info)) {
                unitInfoList.remove(info);
                notifyDataSetChanged();
            }
        }
    }

    public UnitApplyCheckListAdapter(Context context) {
        this.context = context;
        unitInfoList = new ArrayList<>();

    }


    public List<UnitInfo> getUnitInfoList() {
        return unitInfoList;
    }

    /**
     * Replaces the contents; null leaves the list empty but still redraws.
     */
    public void setData(List<UnitInfo> list) {
        unitInfoList.clear();
        if (list != null) {
            unitInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of records after the current ones; null adds nothing but still redraws.
     */
    public void addData(List<UnitInfo> list) {
        if (list != null) {
            unitInfoList.addAll(list);
        }
        notifyDataSetChanged();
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
        UnitItemViewHoldr holder = new UnitItemViewHoldr(LayoutInflater.from(context).inflate(R.layout.item_unit_list, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(UnitItemViewHoldr holdr, final int position) {
        UnitInfo info = unitInfoList.get(position);
        holdr.unitName.setText(info.getQymc());
        holdr.unitAddress.setText(info.getQydz());
        holdr.unitFRName.setText(info.getQyfrxm());
        holdr.unitFRPhone.setText(info.getQyfrlxdh());
        // Visibility is set on every bind, so the check button shows in every row, recycled or
        // new.
        holdr.check.setVisibility(View.VISIBLE);
        // Only the check button reports clicks; taps elsewhere on the row do nothing in this
        // adapter.
        holdr.check.setOnClickListener(new View.OnClickListener() {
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
        return unitInfoList.size();
    }

    public static class UnitItemViewHoldr extends RecyclerView.ViewHolder {
        TextView unitName;
        TextView unitFRName;
        TextView unitFRPhone;
        TextView unitAddress;
        TextView check;

        public UnitItemViewHoldr(View itemView) {
            super(itemView);
            unitName = (TextView) itemView.findViewById(R.id.unit_name);
            unitFRName = (TextView) itemView.findViewById(R.id.unit_fr_name);
            unitFRPhone = (TextView) itemView.findViewById(R.id.unit_fr_phone);
            unitAddress = (TextView) itemView.findViewById(R.id.unit_address);
            check = (TextView) itemView.findViewById(R.id.check);
        }
    }
}
