/*
 * Renders RoomRentMsg rows on item_roomrent_list through SimpleBaseAdapter, which supplies the
 * layout id from getItemResource and a ViewHolder to getItemView. When a per-room count list has
 * been set with setCountList, the first row of each run of rows sharing a room number shows an
 * ll_extra block filled from the matching RoomRentCountBean, and the other rows hide it. The rest
 * of getItemView turns coded fields (sex, isHouseOwner, peopleRelation, Qlzddtgkrylb) into labels
 * or visibility and tags the row's buttons with its position.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.RoomRentCountBean;
import com.zendetra.tzfgt.entity.RoomRentMsg;
import com.zendetra.tzfgt.utils.DateUtil;
import com.zendetra.tzfgt.utils.ObjectUtil;

import java.util.List;

public class NewRoomRentAdapter extends SimpleBaseAdapter {
    /**
     * Per-room summary rows; when this is null or empty, no row shows the ll_extra block.
     */
    private List<RoomRentCountBean> countList;

    /**
     * The setter does not call notifyDataSetChanged, so the new counts show only on the next
     * redraw.
     */
    public void setCountList(List<RoomRentCountBean> countList) {
        this.countList = countList;
    }
    public NewRoomRentAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_roomrent_list;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        RoomRentMsg msg = (RoomRentMsg) getItem(position);
        // Row 0 starts a group; a later row shows the block only if its room number differs from
        // the previous row's. For example, with rooms 101, 101, 102, positions 0 and 2 show the
        // block and position 1 hides it. Rows of the same room must be adjacent for the block to
        // appear once per room.
        if(ObjectUtil.isNotEmpty(countList)){
            if (position > 0){
                RoomRentMsg preItem = (RoomRentMsg) getItem(position - 1);
                // If either item is null, the block is hidden instead of comparing room numbers.
                if (preItem != null && msg != null){
                    String preRoom = preItem.getRoomNum();
                    String room = msg.getRoomNum();
                    // TextUtils.equals treats two null room numbers as equal, so such rows also
                    // share one block.
                    if (TextUtils.equals(preRoom, room)){
                        holder.getView(R.id.ll_extra).setVisibility(View.GONE);
                    }else {
                        holder.getView(R.id.ll_extra).setVisibility(View.VISIBLE);
                        //计算附加信息
                        setExtraView(msg.getRoomNum(), holder);
                    }
                }else {
                    holder.getView(R.id.ll_extra).setVisibility(View.GONE);
                }
            }else {
                holder.getView(R.id.ll_extra).setVisibility(View.VISIBLE);
                //计算附加信息
                setExtraView(msg.getRoomNum(), holder);
            }
        }else {
            holder.getView(R.id.ll_extra).setVisibility(View.GONE);
        }

        // Only the code "3" shows tv_is_kid; any other value, blank included, hides it.
        if(StringUtils.isNotBlank(msg.getPeopleRelation()) && "3".equals(msg.getPeopleRelation())){
            holder.getView(R.id.tv_is_kid).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_is_kid).setVisibility(View.GONE);
        }
        holder.getView(R.id.tv_roomnum).setVisibility(View.GONE);
        // Each button carries its row position in its tag so code that reads the tag can map the
        // button back to its item.
        holder.getView(R.id.bt_register).setTag(position);
        holder.getView(R.id.bt_jkm).setTag(position);
        holder.getView(R.id.bt_renzai).setTag(position);
        holder.getView(R.id.bt_changeroom).setTag(position);

        holder.setText(R.id.tv_time, DateUtil.stringToStr(msg.getCheckinDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if (TextUtils.isEmpty(msg.getPeopleInDate())) {
            holder.setText(R.id.tv_time2, "");
        }else {
            holder.setText(R.id.tv_time2, msg.getPeopleInDate());
        }

        holder.setText(R.id.tv_name, msg.getName());
        String sex = msg.getSex();
        // Sex code "1" gives the male label and "2" the female label; a blank or any other code
        // clears the field, so no text is left over from a recycled row.
        if(StringUtils.isBlank(sex)){
            holder.setText(R.id.tv_sex, "");
        }else if(TextUtils.equals("1", sex)){
            holder.setText(R.id.tv_sex, "性别：男");
        }else if(TextUtils.equals("2", sex)){
            holder.setText(R.id.tv_sex, "性别：女");
        }else {
            holder.setText(R.id.tv_sex, "");
        }
        if("0".equals(msg.getIsHouseOwner())){
            holder.setText(R.id.tv_people_type, "流动人口");
        }
        if("2".equals(msg.getIsHouseOwner())){
            holder.setText(R.id.tv_people_type, "本地人口");
        }
        // An empty ID card value shows the placeholder 暂无 (none yet) instead of a blank.
        if(StringUtils.isNotBlank(msg.getIdCardValue())){
            holder.setText(R.id.tv_idcard, msg.getIdCardValue());
        }else{
            holder.setText(R.id.tv_idcard, "暂无");
        }

        holder.setText(R.id.tv_mobile, msg.getMobile());
        holder.getView(R.id.tv_mobile).setTag(position);

        holder.getView(R.id.tv_peoplenum).setVisibility(View.GONE);
        // The star shows only when Qlzddtgkrylb is "2" or "4"; a blank or any other code hides it.
        if(StringUtils.isNotBlank(msg.getQlzddtgkrylb())){
            if("2".equals(msg.getQlzddtgkrylb()) || "4".equals(msg.getQlzddtgkrylb())){
                holder.getView(R.id.iv_star).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.iv_star).setVisibility(View.GONE);
            }
        }else {
            holder.getView(R.id.iv_star).setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Scans every count bean and fills the block from each one whose room number equals roomNum.
     * With duplicate room numbers the last match wins, and with no match the block's text is not
     * set here.
     */
    private void setExtraView(String roomNum, ViewHolder holder){
        for(RoomRentCountBean countBean : countList){
            if(TextUtils.equals(countBean.getRoomNum(), roomNum)){
                holder.setText(R.id.tv_people_num, countBean.getCount() + "");
                holder.setText(R.id.tv_room_num, countBean.getRoomNum() + "房间");
                holder.setText(R.id.tv_relation, countBean.getRelation());
                // isLegal is shown as 是 or 否 (yes or no).
                holder.setText(R.id.tv_is_legal, countBean.isLegal() ? "是" : "否");
                // Relation and legality are hidden when the room has one occupant or a blank
                // relation. For example, count 1 hides them, while count 3 with a non-blank
                // relation shows them.
                if(countBean.getCount() == 1 || StringUtils.isBlank(countBean.getRelation())){
                    holder.getView(R.id.tv_relation).setVisibility(View.GONE);
                    holder.getView(R.id.ll_is_legal).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.tv_relation).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_is_legal).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
