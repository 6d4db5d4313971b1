/*
 * RecyclerView adapter that lists houses with a colour-level icon, address, owner, mobile and two
 * flag icons. It keeps its own ArrayList and copies entries in from setData and addData, so later
 * changes to the caller's list do not reach it. Row clicks are passed to a
 * UnitListAdapter.OnChildeClickListener registered through setClickListener. Any data change
 * triggers a full notifyDataSetChanged.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.enums.HouseLevelEnums;

import java.util.ArrayList;
import java.util.List;

public class House2QuaterListAdapter extends RecyclerView.Adapter<House2QuaterListAdapter.H2QItemViewHoldr> {

    private List<HouseDetail> houseDetailList;
    Context context;
    UnitListAdapter.OnChildeClickListener clickListener;

    public House2QuaterListAdapter(Context context) {
        this.context = context;
        this.houseDetailList = new ArrayList<>();
    }

    /**
     * Returns the internal list itself; changing it without a notify call leaves the RecyclerView
     * out of step with it.
     */
    public List<HouseDetail> getUnitInfoList() {
        return houseDetailList;
    }


    /**
     * Replaces all rows. A null argument just empties the list, and the whole list is redrawn.
     */
    public void setData(List<HouseDetail> houseDetailList) {
        this.houseDetailList.clear();
        if (houseDetailList != null) {
            this.houseDetailList.addAll(houseDetailList);
        }
        notifyDataSetChanged();
    }


    /**
     * Appends rows, where null adds nothing, but still notifies a full redraw rather than an
     * inserted range.
     */
    public void addData(List<HouseDetail> houseDetailList) {
        if (houseDetailList != null) {
            this.houseDetailList.addAll(houseDetailList);
        }
        notifyDataSetChanged();
    }


    /**
     * Null is allowed and turns off click handling, because the click handler checks for null.
     */
    public void setClickListener(UnitListAdapter.OnChildeClickListener listener) {
        clickListener = listener;
    }


    @Override
    public H2QItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item root are ignored, and the
        // RecyclerView applies its default layout params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_house_list, null);
        return new H2QItemViewHoldr(view);
    }

    @Override
    public int getItemCount() {
        return houseDetailList.size();
    }

    @Override
    public void onBindViewHolder(H2QItemViewHoldr holder, final int position) {
        HouseDetail houseDetail = houseDetailList.get(position);
        //给item设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChildeClick(v, position);
                }
            }
        });

        // An unknown level key yields null, and the row then falls back to colorlevel_0.
        // getIdentifier looks up the drawable named by the enum and returns 0 when no drawable has
        // that name.
        HouseLevelEnums level = HouseLevelEnums.getByKey(houseDetail.getColorLevel());
        if (level != null) {
            int resId = context.getResources().getIdentifier(level.getImg(), "drawable", context.getPackageName());
            holder.iv_level.setImageResource(resId);
        } else {
            holder.iv_level.setImageDrawable(context.getResources().getDrawable(R.drawable.colorlevel_0));
        }

        holder.tv_address.setText(houseDetail.getAddress());
        holder.tv_name.setText(houseDetail.getHouseOwner());
        holder.tv_mobile.setText(houseDetail.getOwnerMobile());
        // The mobile number is stored as the layout's tag, so a handler on that layout can read it
        // without the bean.
        holder.ll_mobile.setTag(houseDetail.getOwnerMobile());
        //有二维码时显示手机号，否则隐藏
        if (StringUtils.isNotBlank(houseDetail.getQrcode())) {
            holder.tv_mobile.setVisibility(View.VISIBLE);
        } else {
            holder.tv_mobile.setVisibility(View.GONE);
        }

        // Only the exact string "1" counts as set; anything else, including null, hides the icon.
        // INVISIBLE keeps its space so the row layout does not shift.
        if ("1".equals(houseDetail.getIsInfractBuild())) {
            holder.iv_build.setVisibility(View.VISIBLE);
        } else {
            holder.iv_build.setVisibility(View.INVISIBLE);
        }

        if ("1".equals(houseDetail.getIsPartyMember())) {
            holder.iv_member.setVisibility(View.VISIBLE);
        } else {
            holder.iv_member.setVisibility(View.INVISIBLE);
        }
    }

    //内部类
    public static class H2QItemViewHoldr extends RecyclerView.ViewHolder {

        public TextView tv_address;
        public TextView tv_mobile;
        public ImageView iv_level;
        public ImageView iv_stars;
        public ImageView iv_qrcode;
        public TextView tv_name;
        public ImageView iv_build;
        public ImageView iv_member;

        public LinearLayout ll_name;
        public LinearLayout ll_mobile;

        /**
         * Looks up all child views once per holder so binding does not search the tree again.
         */
        public H2QItemViewHoldr(View view) {
            super(view);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            iv_level = (ImageView) view.findViewById(R.id.iv_level);
            iv_stars = (ImageView) view.findViewById(R.id.iv_stars);
            iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_build = (ImageView) view.findViewById(R.id.iv_build);
            iv_member = (ImageView) view.findViewById(R.id.iv_member);

            ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
            ll_mobile = (LinearLayout) view.findViewById(R.id.ll_mobile);
        }
    }

    /**
     * Callback that receives the clicked view and its adapter position.
     */
    public interface OnChildeClickListener {

        void onChildeClick(View v, int position);

    }


}
