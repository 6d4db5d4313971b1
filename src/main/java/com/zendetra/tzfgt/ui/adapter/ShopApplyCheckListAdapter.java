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
 * Shop rows with a check button. A click on the button reports the row position to the listener.
 */
public class ShopApplyCheckListAdapter extends RecyclerView.Adapter<ShopApplyCheckListAdapter.UnitItemViewHoldr> {
    OnChildeClickListener clickListener;

    public void setClickListener(OnChildeClickListener onChildeClickListener){
        this.clickListener = onChildeClickListener;
    }

    Context context;
    private List<ShopInfo> unitInfoList;

    /**
     * Removes the first element that equals item. If there is no such element, the list is not
     * refreshed.
     */
    public void remove(ShopInfo item)
    {
        if(unitInfoList == null)
        {
            return;
        }
        if(unitInfoList.contains(item))
        {
            unitInfoList.remove(item);
            notifyDataSetChanged();
        }
    }

    public ShopApplyCheckListAdapter(Context context) {
        this.context = context;
        unitInfoList = new ArrayList<>();
    }

    /**
     * Returns the live backing list. Changes made through it need notifyDataSetChanged to show.
     */
    public List<ShopInfo> getUnitInfoList() {
        return unitInfoList;
    }

    /**
     * Replaces the contents. Null clears the list.
     */
    public void setData(List<ShopInfo> staffInfoList) {
        unitInfoList.clear();
        if (staffInfoList != null) {
            unitInfoList.addAll(staffInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows. Null appends nothing but still refreshes the list.
     */
    public void addData(List<ShopInfo> datas)
    {
        if (datas != null) {
            unitInfoList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public UnitItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnitItemViewHoldr(LayoutInflater.from(context).inflate(R.layout.item_unit_list, null));
    }

    @Override
    public void onBindViewHolder(final UnitItemViewHoldr holder, final int position) {
        final ShopInfo unitInfo = unitInfoList.get(position);
        holder.unitName.setText(unitInfo.getDpmc());
        holder.unitAddress.setText(unitInfo.getDpdz());
        holder.unitFRName.setText(unitInfo.getLxrXm());
        holder.unitFRPhone.setText(unitInfo.getLxrDh());
        // The check button is made visible on every bind.
        holder.check.setVisibility(View.VISIBLE);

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
        return unitInfoList.size();
    }

    public interface OnChildeClickListener {
        void onChildeClick(View v, int childPos);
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
