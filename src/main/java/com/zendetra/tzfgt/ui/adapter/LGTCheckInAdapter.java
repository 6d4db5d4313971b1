/*
 * Binds check-in records into list rows and puts a per-room summary header on the first row of
 * each run of rows that share a room number. The summary text comes from a separately supplied
 * list of room counts, matched by room number. When no count list has been set, every header is
 * hidden. Row buttons are tagged with either the row position or the record itself, so click
 * handlers elsewhere can tell which row was tapped. ID numbers are masked before display.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomRentCountBean;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.List;

public class LGTCheckInAdapter extends SimpleBaseAdapter {
    /**
     * Per-room summaries used by the header. Null hides every header. Setting it does not redraw
     * the list by itself.
     */
    private List<RoomRentCountBean> countList;

    public void setCountList(List<RoomRentCountBean> countList) {
        this.countList = countList;
    }

    public LGTCheckInAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.list_item_for_lgt_check_in;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        LGTCheckInBean item = (LGTCheckInBean) getItem(position);
        if (countList != null) {
            // A header appears only where the room number changes from the previous row. The data
            // must therefore be grouped by room to get exactly one header per room. For rooms A,
            // A, B, headers show on rows 0 and 2.
            if (position > 0) {
                LGTCheckInBean preItem = (LGTCheckInBean) getItem(position - 1);
                if (preItem.getRzfh().equals(item.getRzfh())) {
                    // Visibility is set on both branches because row views are recycled and may
                    // still carry a visible header from an earlier row.
                    holder.getView(R.id.ll_extra).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_extra).setVisibility(View.VISIBLE);
                    setExtraView(item.getRzfh(), holder);
                }
            } else {
                holder.getView(R.id.ll_extra).setVisibility(View.VISIBLE);
                setExtraView(item.getRzfh(), holder);
            }
        } else {
            holder.getView(R.id.ll_extra).setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_time, DateUtil.stringToStr(item.getDjrq(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if (TextUtils.isEmpty(item.getPeopleInDate())) {
            holder.setText(R.id.tv_time2, "");
        } else {
            holder.setText(R.id.tv_time2, item.getPeopleInDate());
        }
        holder.setText(R.id.tv_name, item.getXm());
        holder.setText(R.id.tv_sex, "性别:" + ("1".equals(item.getXb()) ? "男" : "女"));
        holder.setText(R.id.tv_id_card, getIdCardValue(item.getSfzh()));
        holder.setText(R.id.tv_mobile, item.getLxdh());
        // Some buttons carry the position and others carry the whole record as their tag, so each
        // click handler must read the matching type.
        holder.getView(R.id.tv_renzai).setTag(position);
        holder.getView(R.id.tv_mobile).setTag(position);
        holder.getView(R.id.tv_jkm).setTag(position);
        holder.getView(R.id.tv_logout).setTag(item);
        holder.getView(R.id.tv_left).setTag(item);
        holder.setText(R.id.tv_zzzh, "流水号:" + item.getZzzh());
        return convertView;
    }

    /**
     * Scans the whole count list without stopping, so if several entries share a room number, the
     * last one wins.
     */
    private void setExtraView(String roomNum, ViewHolder holder) {
        for (RoomRentCountBean bean : countList) {
            if (bean.getRoomNum().equals(roomNum)) {
                holder.setText(R.id.tv_people_num, bean.getCount() + "");
                holder.setText(R.id.tv_room_num, bean.getRoomNum() + "房间");
                holder.setText(R.id.tv_relation, bean.getRelation());
                holder.setText(R.id.tv_is_legal, bean.isLegal() ? "是" : "否");
                // The relation text and the legality row show only when the room holds more than
                // one person and a relation is given.
                if (bean.getCount() == 1 || StringUtils.isBlank(bean.getRelation())) {
                    holder.getView(R.id.tv_relation).setVisibility(View.GONE);
                    holder.getView(R.id.ll_is_legal).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_relation).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_is_legal).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps the first 6 and last 2 characters and stars out the middle. An 18-character value
     * becomes 6 + 10 stars + 2, and a 15-character value becomes 6 + 7 stars + 2, so the length is
     * unchanged. Blank values and any other length give an empty string.
     */
    private String getIdCardValue(String value) {
        String v = "";
        if (StringUtils.isNotBlank(value)) {
            if (value.length() == 18) {
                v = value.substring(0, 6) + "**********" + value.substring(16, 18);
            }
            if (value.length() == 15) {
                v = value.substring(0, 6) + "*******" + value.substring(13, 15);
            }
        }
        return v;
    }
}
