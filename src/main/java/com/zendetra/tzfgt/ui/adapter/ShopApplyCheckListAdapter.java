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

/**
 * Shows ShopInfo entries (dpmc, dpdz, contact name and contact phone) in item_unit_list rows, each
 * with a check view made visible. A tap on that check view goes to OnChildeClickListener with the
 * row position. The adapter owns its list: setData replaces the contents, addData appends to them
 * and remove drops one entry, and each of these refreshes the whole RecyclerView.
 */
public class ShopApplyCheckListAdapter extends RecyclerView.Adapter<ShopApplyCheckListAdapter.UnitItemViewHoldr> {
    OnChildeClickListener clickListener;

    public void setClickListener(OnChildeClickListener onChildeClickListener){
        this.clickListener = onChildeClickListener;
    }

    Context context;
    private List<ShopInfo> shopInfoList;

    /**
     * Relies on ShopInfo.equals to find the item and removes only the first match. An item that is
     * absent changes nothing and triggers no refresh.
     */
    public void remove(ShopInfo item)
    {
        if(shopInfoList == null)
        {
            return;
        }
        if(shopInfoList.contains(item))
        {
            shopInfoList.remove(item);
            notifyDataSetChanged();
        }
    }

    public ShopApplyCheckListAdapter(Context context) {
        this.context = context;
        shopInfoList = new ArrayList<>();
    }

    /**
     * Returns the live internal list itself rather than a copy.
     */
    public List<ShopInfo> getUnitInfoList() {
        return shopInfoList;
    }

    /**
     * Clears before copying, so a null argument leaves the list empty.
     */
    public void setData(List<ShopInfo> list) {
        shopInfoList.clear();
        if (list != null) {
            shopInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, and a null argument adds nothing but still refreshes.
     */
    public void addData(List<ShopInfo> datas)
    {
        if (datas != null) {
            shopInfoList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public UnitItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the item layout's root layout_ attributes are not applied.
        return new UnitItemViewHoldr(LayoutInflater.from(context).inflate(R.layout.item_unit_list, null));
    }

    @Override
    public void onBindViewHolder(final UnitItemViewHoldr holder, final int position) {
        final ShopInfo shopInfo = shopInfoList.get(position);
        holder.unitName.setText(shopInfo.getDpmc());
        holder.unitAddress.setText(shopInfo.getDpdz());
        holder.unitFRName.setText(shopInfo.getLxrXm());
        holder.unitFRPhone.setText(shopInfo.getLxrDh());
        // Set visible on every bind, so a recycled row always shows the check view.
        holder.check.setVisibility(View.VISIBLE);

        // The captured position is the one current at bind time, and it is what the listener
        // receives.
        holder.check.setOnClickListener(new View.OnClickListener() {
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
        void onChildeClick(View v, int childPos);
    }

    /**
     * Caches the row's text views once, when the holder is created.
     */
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
