/*
 * RecyclerView adapter that shows the name of each LGTDomicilePlaceBean in a list_item_data row. A
 * tap on a name goes to an optional OnChildeClickListener along with the position the row was
 * bound at. Data is copied into a list the adapter owns, and setDatas replaces that list's
 * contents and refreshes the view.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.ui.LGTDomicilePlaceSelectListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择可迁入或迁出地
 */
public class SelectItemTypeDataAdapter extends RecyclerView.Adapter<SelectItemTypeDataAdapter.SelectItemTypeDataViewHolder> {

    /**
     * Optional; while it is null, taps on names are ignored.
     */
    OnChildeClickListener clickListener;
    public void setClickListener(OnChildeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class SelectItemTypeDataViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;

        public SelectItemTypeDataViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    LGTDomicilePlaceSelectListActivity mContext;
    List<LGTDomicilePlaceBean> datas;

    public SelectItemTypeDataAdapter(LGTDomicilePlaceSelectListActivity context) {
        mContext = context;
        // Starts with an empty list, so getItemCount is 0 before setDatas runs.
        this.datas = new ArrayList<>();
    }

    /**
     * Returns the live internal list; changes made through it reach the RecyclerView only after a
     * notify call.
     */
    public List<LGTDomicilePlaceBean> getDatas() {
        return datas;
    }

    /**
     * Clears first and then copies, so passing null empties the list and the caller's list object
     * is not kept.
     */
    public void setDatas(List<LGTDomicilePlaceBean> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public SelectItemTypeDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout params
        // while leaving attachment to the RecyclerView.
        return new SelectItemTypeDataViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_data, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectItemTypeDataViewHolder holder, final int position) {
        LGTDomicilePlaceBean info = datas.get(position);
        holder.nameTv.setText(info.getName());

        // The listener captures the position passed at bind time, and a tap reports that value.
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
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
        return datas.size();
    }

    public interface OnChildeClickListener {
        void onChildeClick(View v, int childPos);
    }
}
