/*
 * A RecyclerView adapter that shows staff records as rows and passes every click to one listener.
 * It keeps its own list, which setData replaces, addData extends and remove shrinks, each followed
 * by a full redraw. onBindViewHolder fills the name, phone and id card lines for every row. It
 * then chooses the date lines and buttons by mode and by the host activity's class. All button and
 * row clicks go to OnChildeClickListener with the clicked view and the bound position.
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

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.StaffInfo;
import com.zendetra.tzfgt.ui.IncumbencyOrQuitAllStaffListActivity;
import com.zendetra.tzfgt.ui.IncumbencyOrQuitStaffListActivity;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff rows of an enterprise (the shop twin is ShopIncumbencyOrQuitStaffListAdapter). What a row
 * shows depends on mode and on which activity class the context is.
 */
public class IncumbencyOrQuitStaffListAdapter extends RecyclerView.Adapter<IncumbencyOrQuitStaffListAdapter.UnitItemViewHoldr> {
    /**
     * Receives every row and button click from this adapter; while it is null, clicks do nothing.
     */
    OnChildeClickListener clickListener;

    public void setClickListener(OnChildeClickListener onChildeClickListener){
        this.clickListener = onChildeClickListener;
    }

    Context context;
    private List<StaffInfo> staffInfoList;

    /**
     * Only stores the value and does not notify, so it affects rows bound afterwards; call it
     * before setData or a notify to change rows already on screen.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 0 selects the registration-date row with its action buttons; any other value also shows the
     * quit date and offers re-register.
     */
    private int mode;

    /**
     * The list starts empty and belongs to the adapter; callers' lists are only copied into it.
     */
    public IncumbencyOrQuitStaffListAdapter(Context context) {
        this.context = context;
        staffInfoList = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, not a copy; a change made through it shows only after a
     * notify call.
     */
    public List<StaffInfo> getUnitInfoList() {
        return staffInfoList;
    }

    /**
     * Replaces every entry with those of list; a null list leaves the adapter empty.
     */
    public void setData(List<StaffInfo> list) {
        staffInfoList.clear();
        if (list != null) {
            staffInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current entries; a null list only triggers a redraw.
     */
    public void addData(List<StaffInfo> list) {
        if (list != null) {
            staffInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by equals and removes the first equal entry; when none matches, nothing is redrawn.
     */
    public void remove(StaffInfo item)
    {
        if(staffInfoList.contains(item))
        {
            staffInfoList.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public UnitItemViewHoldr onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnitItemViewHoldr(LayoutInflater.from(context).inflate(R.layout.item_employee_in_or_out, null));
    }

    @Override
    public void onBindViewHolder(final UnitItemViewHoldr holder, final int position) {
        final StaffInfo staffInfo = staffInfoList.get(position);
        // Any value other than "2" hides the marker, so a recycled row never keeps one from an
        // earlier record.
        if (TextUtils.equals(staffInfo.getQlzddtgkrylb(), "2")) {
            holder.isZdryMarker.setVisibility(View.VISIBLE);
        } else {
            holder.isZdryMarker.setVisibility(View.GONE);
        }
        holder.staffName.setText(staffInfo.getXm());
        holder.staffPhone.setText(staffInfo.getLxdh());
        holder.staffIdCard.setText("身份证：" + staffInfo.getSfzhValue());
        // The enterprise name line shows only in IncumbencyOrQuitAllStaffListActivity, the list
        // across enterprises. Other hosts leave qymc untouched.
        if(context instanceof IncumbencyOrQuitAllStaffListActivity)
        {
            holder.qymc.setVisibility(View.VISIBLE);
            holder.qymc.setText("企业名称：" + staffInfo.getQymc());
        }
        if (mode == 0) {
            // Only the part before the first space is shown, so an addDate of "A B" gives
            // "登记日期：A"; a value with no space gives an empty line.
            if(!TextUtils.isEmpty(staffInfo.getAddDate()) && staffInfo.getAddDate().contains(" ")){
                holder.startTime.setText("登记日期：" + staffInfo.getAddDate().split(" ")[0]);
            } else {
                holder.startTime.setText("");
            }
            // Only IncumbencyOrQuitStaffListActivity gets btn_zhuxiao and btnCheckJKM. Every
            // listener here reports the same position, so the receiver has to tell the actions
            // apart by the view passed in.
            if(context instanceof IncumbencyOrQuitStaffListActivity) {
                holder.mBtnLayout.setVisibility(View.VISIBLE);
                holder.btnQuit.setVisibility(View.VISIBLE);
                holder.btnCheckJKM.setVisibility(View.VISIBLE);
                holder.btn_zhuxiao.setVisibility(View.VISIBLE);

                // position is the index at bind time; every change in this adapter calls
                // notifyDataSetChanged, which rebinds rows, so it keeps matching staffInfoList.
                holder.btn_zhuxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onChildeClick(v, position);
                        }
                    }
                });

                holder.btnCheckJKM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onChildeClick(v, position);
                        }
                    }
                });
            }
            // This listener is set for any host in mode 0, although the button is made visible
            // here only for IncumbencyOrQuitStaffListActivity.
            holder.btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onChildeClick(v, position);
                    }
                }
            });
            // A tap on the row itself reports the row view, so the receiver can tell it apart from
            // the button taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onChildeClick(v, position);
                    }
                }
            });
        } else {
            if(!TextUtils.isEmpty(staffInfo.getAddDate()) && staffInfo.getAddDate().contains(" ")){
                holder.startTime.setText("登记日期：" + staffInfo.getAddDate().split(" ")[0]);
            } else {
                holder.startTime.setText("");
            }
            // The quit date, cut at the first space like the registration date, shows only when it
            // holds a space; otherwise the line is hidden and emptied.
            if(!TextUtils.isEmpty(staffInfo.getLzrq()) && staffInfo.getLzrq().contains(" ")){
                holder.endTime.setVisibility(View.VISIBLE);
                holder.endTime.setText("离职日期：" + staffInfo.getLzrq().split(" ")[0]);
            } else {
                holder.endTime.setVisibility(View.GONE);
                holder.endTime.setText("");
            }
            // Re-register is offered only when the host is IncumbencyOrQuitStaffListActivity.
            if(context instanceof IncumbencyOrQuitStaffListActivity) {
                // The button is made visible only here, together with its listener.
                holder.btnReRegister.setVisibility(View.VISIBLE);
                holder.btnReRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onChildeClick(v, position);
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return staffInfoList.size();
    }

    /**
     * childPos indexes the list returned by getUnitInfoList; v is the clicked button or row view.
     */
    public interface OnChildeClickListener {
        void onChildeClick(View v, int childPos);
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    public static class UnitItemViewHoldr extends RecyclerView.ViewHolder {
        ImageView isZdryMarker;
        TextView staffName;
        TextView staffPhone;
        TextView staffIdCard;
        TextView qymc;
        TextView btnQuit;
        TextView btnReRegister;
        TextView startTime;
        TextView endTime;
        TextView btnCheckJKM;
        TextView btn_zhuxiao;
        LinearLayout mBtnLayout;

        public UnitItemViewHoldr(View itemView) {
            super(itemView);
            isZdryMarker = (ImageView) itemView.findViewById(R.id.is_zdry_marker);
            staffName = (TextView) itemView.findViewById(R.id.staff_name);
            staffPhone = (TextView) itemView.findViewById(R.id.staff_phone);
            staffIdCard = (TextView) itemView.findViewById(R.id.staff_idCard);
            qymc = (TextView) itemView.findViewById(R.id.qymc);
            btnQuit = (TextView) itemView.findViewById(R.id.btn_quit);
            btnReRegister = (TextView) itemView.findViewById(R.id.btn_re_register);
            startTime = (TextView) itemView.findViewById(R.id.staff_register_time);
            endTime = (TextView) itemView.findViewById(R.id.staff_quit_time);
            btnCheckJKM = (TextView) itemView.findViewById(R.id.btn_check_jkm);
            btn_zhuxiao = (TextView) itemView.findViewById(R.id.btn_zhuxiao);
            mBtnLayout = (LinearLayout) itemView.findViewById(R.id.btn_layout);
        }
    }
}
