/*
 * Shows a list of shops in a RecyclerView, one row per ShopInfo with shop name, address, contact
 * name and contact phone. Callers fill it through setData or addData, which copy entries into an
 * internal list and then trigger a full rebind. onBindViewHolder reads the row's ShopInfo by
 * position from that list. A single OnChildeClickListener, set through setClickListener, receives
 * taps on both the phone text and the whole row.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.ShopInfo;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.UnitItemViewHoldr> {
    Context context;
    /**
     * Owned by the adapter and never replaced; setData and addData copy into it, so later changes
     * to the caller's list do not reach the adapter.
     */
    private List<ShopInfo> shopInfoList;
    public ShopListAdapter(Context context) {
        this.context = context;
        this.shopInfoList = new ArrayList<>();

    }

    /**
     * Returns the live internal list rather than a copy, so edits made through it are not
     * announced to the RecyclerView.
     */
    public List<ShopInfo> getUnitInfoList() {
        return shopInfoList;
    }

    /**
     * A null argument leaves the list empty, so setData(null) clears every row.
     */
    public void setData(List<ShopInfo> shopInfoList) {
        this.shopInfoList.clear();
        if (shopInfoList != null) {
            this.shopInfoList.addAll(shopInfoList);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ShopInfo> shopInfoList) {
        if (shopInfoList != null) {
            this.shopInfoList.addAll(shopInfoList);
        }
        notifyDataSetChanged();
    }


    public void setClickListener(OnChildeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * May stay null; both click handlers check it before calling.
     */
    OnChildeClickListener clickListener;


    @Override
    public UnitItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_unit_list, null);
        return new UnitItemViewHoldr(view);
    }

    @Override
    public void onBindViewHolder(UnitItemViewHoldr holder, final int position) {
        ShopInfo ui = shopInfoList.get(position);
        holder.unitName.setText(ui.getDpmc());
        holder.unitAddress.setText(ui.getDpdz());
        holder.unitFRName.setText(ui.getLxrxm());
        holder.unitFRPhone.setText(ui.getLxrdh());
        // The phone view and the row share one callback, and the listener tells them apart by the
        // View it receives. The position is captured at bind time, and because every data change
        // calls notifyDataSetChanged, rows are rebound before it can go stale.
        holder.unitFRPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChildeClick(v, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        return shopInfoList.size();
    }


    public interface OnChildeClickListener {
        public void onChildeClick(View view, int position);
    }

    public static class UnitItemViewHoldr extends RecyclerView.ViewHolder {
        TextView unitName;
        TextView unitAddress;
        TextView unitFRName;
        TextView unitFRPhone;

        public UnitItemViewHoldr(View view) {
            super(view);
            unitName = (TextView) view.findViewById(R.id.unit_name);
            unitFRName = (TextView) view.findViewById(R.id.unit_fr_name);
            unitFRPhone = (TextView) view.findViewById(R.id.unit_fr_phone);
            unitAddress = (TextView) view.findViewById(R.id.unit_address);
        }
    }
}
