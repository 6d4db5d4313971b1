/*
 * Shows UnitInfo records as item_unit_list rows filled from getQymc, getQydz, getQyfrxm and
 * getQyfrlxdh. Rows are replaced with setData and extended page by page with addData, and each
 * call redraws the whole list. A tap on the phone view and a tap anywhere else on the row both go
 * to one OnChildeClickListener, which gets the tapped view and can tell the two apart by it.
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

public class UnitListAdapter extends RecyclerView.Adapter<UnitListAdapter.UnitItemViewHoldr> {
    private List<UnitInfo> unitInfoList;
    Context context;

    public UnitListAdapter(Context context) {
        this.context = context;
        unitInfoList = new ArrayList<>();
    }


    /**
     * Returns the live list rather than a copy, so callers can read the record behind a clicked
     * position.
     */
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
     * 加载更多添加数据
     *
     * @param list
     */
    public void addData(List<UnitInfo> list) {
        // A null page adds nothing yet still redraws.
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
        // The phone view has its own listener, so a tap on it is handled there and does not also
        // fire the row listener below; the callback gets the phone view as its view argument.
        holdr.unitFRPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onChildeClick(view, position);
                }
            }
        });
        // A tap elsewhere on the row arrives with the row's itemView as the view argument.
        holdr.itemView.setOnClickListener(new View.OnClickListener() {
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

        public UnitItemViewHoldr(View itemView) {
            super(itemView);
            unitName = (TextView) itemView.findViewById(R.id.unit_name);
            unitFRName = (TextView) itemView.findViewById(R.id.unit_fr_name);
            unitFRPhone = (TextView) itemView.findViewById(R.id.unit_fr_phone);
            unitAddress = (TextView) itemView.findViewById(R.id.unit_address);
        }
    }
}
