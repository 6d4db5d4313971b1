/*
 * Adapts a list of HouseDetail records to the item_house_list row layout, reusing rows through a
 * ViewHolder kept in each row's tag. Each bind sets a colour-level icon resolved by drawable name,
 * owner, mobile, address, QR, illegal-building and party-member markers, a house-type label and a
 * star rating from the point score. The row position is tagged on the mobile, name and star views
 * so click handlers elsewhere can map a tap back to the record.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.enums.HouseLevelEnums;
import com.zendetra.tzfgt.utils.ObjectUtil;
import com.zendetra.tzfgt.utils.TextUtils;

import java.util.List;

public class HouseListAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private List<HouseDetail> list;

    private Context mContext;
    /**
     * Shared by every getView call; it always holds the holder of the row currently being bound.
     */
    private ViewHolder mviewholder;


    public HouseListAdapter(Context context, List<HouseDetail> data) {
        listContainer = LayoutInflater.from(context);
        list = data;
        mContext = context;
    }

    public int getCount() {
        // A null list is shown as an empty list.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int arg0) {

        return list == null ? null : list.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates with a null parent and looks up every child once; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            mviewholder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_house_list,
                    null);
            mviewholder.tv_mobile = (TextView) convertView
                    .findViewById(R.id.tv_mobile);
            mviewholder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            mviewholder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            mviewholder.ll_name = (LinearLayout) convertView.findViewById(R.id.ll_name);
            mviewholder.ll_mobile = (LinearLayout) convertView.findViewById(R.id.ll_mobile);
            mviewholder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            mviewholder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            mviewholder.iv_qrcode = (ImageView) convertView.findViewById(R.id.iv_qrcode);
            mviewholder.iv_stars = (ImageView) convertView.findViewById(R.id.iv_stars);
            mviewholder.iv_build = (ImageView) convertView.findViewById(R.id.iv_build);
            mviewholder.iv_member = (ImageView) convertView.findViewById(R.id.iv_member);
            convertView.setTag(mviewholder);

        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }
        HouseDetail h = list.get(position);

        // An unknown level falls back to colorlevel_0; a known one has its image name turned into
        // a drawable id through getIdentifier.
        HouseLevelEnums houseLevelEnums = HouseLevelEnums.getByKey(h.getColorLevel());
        if(houseLevelEnums != null) {
            int resId = mContext.getResources().getIdentifier(houseLevelEnums.getImg(), "drawable", mContext.getPackageName());
            mviewholder.iv_level.setImageResource(resId);

        }else{
            mviewholder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.colorlevel_0));
        }

        //姓名
        if (StringUtils.isNotBlank(h.getHouseOwner())) {
            // The owner and mobile are set to empty text when blank, so a recycled row does not
            // show old values.
            mviewholder.tv_name.setText(h.getHouseOwner());
        } else {
            mviewholder.tv_name.setText("");
        }



        //手机号
        if (StringUtils.isNotBlank(h.getMobile())) {
            mviewholder.tv_mobile.setText(h.getMobile() + "");
        } else {
            mviewholder.tv_mobile.setText("");
        }
        // The same position is tagged on the mobile view and both layouts, so a tap on any of them
        // can look up the record with getItem.
        mviewholder.tv_mobile.setTag(position);
        mviewholder.ll_mobile.setTag(position);
        mviewholder.ll_name.setTag(position);
        //详细地址
        mviewholder.tv_address.setText(h.getAddress() + "");

        if(StringUtils.isNotBlank(h.getQrcode())){
            mviewholder.iv_qrcode.setVisibility(View.VISIBLE);
        }else{
            mviewholder.iv_qrcode.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the icon; INVISIBLE rather than GONE keeps the row's
        // layout from shifting.
        if("1".equals(h.getIsInfractBuild())){
             mviewholder.iv_build.setVisibility(View.VISIBLE);
        }else{
             mviewholder.iv_build.setVisibility(View.INVISIBLE);
        }

        // Same rule as the building icon: only "1" shows the party-member icon, and the space
        // stays reserved.
        if("1".equals(h.getIsPartyMember())){
            mviewholder.iv_member.setVisibility(View.VISIBLE);
        }else{
            mviewholder.iv_member.setVisibility(View.INVISIBLE);
        }

        // The point string is turned into an int with 0 passed as the default; a score of 0 falls
        // in the no-stars case.
        int points = ObjectUtil.strToInt(h.getPoint(),0);

        // Tagged with the position so a handler on the stars can find the row.
        mviewholder.iv_stars.setTag(position);
         // An empty house type, or a value outside "0" to "3", leaves tv_status empty.
         mviewholder.tv_status.setText("");
         if(!TextUtils.isEmpty(h.getHouseType())){
             switch (h.getHouseType()){
                 case "0":
                     mviewholder.tv_status.setText("租赁房屋");
                     break;
                 case "1":
                     mviewholder.tv_status.setText("集体户");
                     break;
                 case "2":
                     mviewholder.tv_status.setText("企业宿舍");
                     break;
                 case "3":
                     mviewholder.tv_status.setText("自购房屋");
                     break;
             }
         }

        /*
         （1）评分<75 不显示星级
         （2）75（含）<= 评分<85 三星
         （3）85（含）<= 评分<95 四星
         （4）95（含）<= 评分   五星
        * */

        if(points < 75){
            // Scores below 75 hide the stars but keep their space; for example 74 shows nothing,
            // 75 and 84 show three stars, 85 and 94 show four, and 95 or more shows five.
            mviewholder.iv_stars.setVisibility(View.INVISIBLE);
        }else if(points >= 75 && points < 85){
            mviewholder.iv_stars.setVisibility(View.VISIBLE);
            mviewholder.iv_stars.setImageDrawable(mContext.getResources().getDrawable(R.drawable.three_stars));
        }else if(points >= 85 && points < 95){
            mviewholder.iv_stars.setVisibility(View.VISIBLE);
            mviewholder.iv_stars.setImageDrawable(mContext.getResources().getDrawable(R.drawable.four_stars));
        }else{
            mviewholder.iv_stars.setVisibility(View.VISIBLE);
            mviewholder.iv_stars.setImageDrawable(mContext.getResources().getDrawable(R.drawable.five_stras));
        }


        return convertView;
    }


    /**
     * Caches this layout's views per row; unlike the inspection adapter, it also holds the name
     * and mobile layouts and the building and member icons.
     */
    public final class ViewHolder {
        public TextView tv_mobile;
        public TextView tv_name;
        public TextView tv_address;
        public TextView tv_status;
        public ImageView iv_level;
        public ImageView iv_qrcode;
        public ImageView iv_stars;
        public LinearLayout ll_name;
        public LinearLayout ll_mobile;
        public ImageView iv_build;
        public ImageView iv_member;

    }


}
