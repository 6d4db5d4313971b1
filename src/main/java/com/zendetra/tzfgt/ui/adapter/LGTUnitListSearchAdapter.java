/*
 * Feeds a RecyclerView with unit records kept in one list that the adapter owns. setData replaces
 * the list's contents, addData appends to it and remove drops one entry, and each of these calls
 * notifyDataSetChanged so every row is redrawn. onCreateViewHolder inflates a row, and its holder
 * looks up the five text views once. onBindViewHolder then fills those views from the record at
 * the given index and routes a row click to the optional listener.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTUnitInfo;
import com.zendetra.tzfgt.view.TextViewLinearLayoutLeft;

import java.util.ArrayList;
import java.util.List;

public class LGTUnitListSearchAdapter extends RecyclerView.Adapter<LGTUnitListSearchAdapter.LGTUnitItemViewHoldr> {
    /**
     * Created empty in the constructor and never reassigned, so getItemCount always has a list to
     * size. Lists passed to setData and addData are copied into it element by element, not kept.
     */
    private List<LGTUnitInfo> unitInfoList;
    Context context;

    /**
     * Matching uses the item's equals. If the item is absent, nothing changes and no redraw is
     * triggered.
     */
    public void remove(LGTUnitInfo item) {
        if (unitInfoList != null && unitInfoList.contains(item)) {
            unitInfoList.remove(item);
            notifyDataSetChanged();
        }
    }

    public LGTUnitListSearchAdapter(Context context) {
        this.context = context;
        unitInfoList = new ArrayList<>();
    }

    /**
     * Returns the live internal list, so edits made through it skip the adapter's notify calls.
     */
    public List<LGTUnitInfo> getUnitInfoList() {
        return unitInfoList;
    }

    public void setData(List<LGTUnitInfo> unitInfoList) {
        // The list is cleared before copying, so a null argument empties the adapter. For example,
        // setData(null) after three rows leaves zero rows.
        this.unitInfoList.clear();
        if (unitInfoList != null) {
            this.unitInfoList.addAll(unitInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. A null argument appends nothing but still forces a full
     * redraw.
     */
    public void addData(List<LGTUnitInfo> unitInfoList) {
        if (unitInfoList != null) {
            this.unitInfoList.addAll(unitInfoList);
        }
        notifyDataSetChanged();
    }

    public static class LGTUnitItemViewHoldr extends RecyclerView.ViewHolder {
        TextViewLinearLayoutLeft tvll_address;
        TextViewLinearLayoutLeft tvll_name;
        TextViewLinearLayoutLeft tvll_pcs;
        TextViewLinearLayoutLeft tvll_jwh;
        TextViewLinearLayoutLeft tvll_file_no;
        public LGTUnitItemViewHoldr(View itemView) {
            super(itemView);
            tvll_address = (TextViewLinearLayoutLeft) itemView.findViewById(R.id.tvll_address);
            tvll_name = (TextViewLinearLayoutLeft) itemView.findViewById(R.id.tvll_name);
            tvll_pcs = (TextViewLinearLayoutLeft) itemView.findViewById(R.id.tvll_pcs);
            tvll_jwh = (TextViewLinearLayoutLeft) itemView.findViewById(R.id.tvll_jwh);
            tvll_file_no = (TextViewLinearLayoutLeft) itemView.findViewById(R.id.tvll_file_no);
        }
    }
    /**
     * Stays null until setClickListener is called, and the null check in the click handler ignores
     * clicks until then.
     */
    OnChildeClickListener clickListener;
    public void setClickListener(OnChildeClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public LGTUnitItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LGTUnitItemViewHoldr(LayoutInflater.from(context).inflate(R.layout.item_lgt_unit_list, null));
    }

    @Override
    public void onBindViewHolder(LGTUnitItemViewHoldr holder, final int position) {
        LGTUnitInfo e = unitInfoList.get(position);
        // Every bind sets the same size of 13 on all five fields before filling them.
        holder.tvll_address.setTextSize(13);
        holder.tvll_name.setTextSize(13);
        holder.tvll_pcs.setTextSize(13);
        holder.tvll_file_no.setTextSize(13);
        holder.tvll_jwh.setTextSize(13);
        holder.tvll_address.setText(e.getDwmc());
        holder.tvll_name.setText(e.getFzr());
        holder.tvll_pcs.setText(e.getDwdh()); // 单位电话
        holder.tvll_file_no.setText(e.getDwbm());    // 单位编码
        holder.tvll_jwh.setText(e.getDmmc());
        // The listener receives the position captured at bind time, so the third row reports 2.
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
        return unitInfoList.size();
    }

    public interface OnChildeClickListener {
        void onChildeClick(View v, int position);
    }
}
