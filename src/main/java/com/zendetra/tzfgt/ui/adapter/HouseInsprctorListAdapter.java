/*
 * Adapts a list of HouseDetail records for inspection to the item_house_list row layout. getView
 * inflates a row only when no recycled view is given and stores its ViewHolder in the view's tag;
 * a recycled row gets its holder back from that tag. Each row shows a colour-level icon resolved
 * by drawable name, the owner, mobile, address, a QR icon when a QR code exists, and a checked
 * label when a house id is present. The row position is tagged on the mobile view for click
 * handling elsewhere.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.enums.HouseLevelEnums;

import java.util.List;

/**
 * 巡检list适配器
 */
public class HouseInsprctorListAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private List<HouseDetail> list;

    private Context mContext;
    /**
     * Shared by every getView call; it always points to the holder of the row being bound at that
     * moment.
     */
    private ViewHolder mviewholder;

    public HouseInsprctorListAdapter(Context context, List<HouseDetail> data) {
        listContainer = LayoutInflater.from(context);
        list = data;
        mContext = context;
    }

    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int arg0) {

        return list == null ? null : list.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are looked up once per inflated row and kept in the holder, so recycled rows skip
        // findViewById.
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
            mviewholder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            mviewholder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            mviewholder.iv_qrcode = (ImageView) convertView.findViewById(R.id.iv_qrcode);
            mviewholder.iv_stars = (ImageView) convertView.findViewById(R.id.iv_stars);
            convertView.setTag(mviewholder);

        } else {
            mviewholder = (ViewHolder) convertView.getTag();
        }
        HouseDetail h = list.get(position);

        // The enum's image name is resolved to a drawable id at run time; a level not found by
        // getByKey falls back to colorlevel_0.
        HouseLevelEnums houseLevelEnums = HouseLevelEnums.getByKey(h.getColorLevel());
        if(houseLevelEnums != null) {
            int resId = mContext.getResources().getIdentifier(houseLevelEnums.getImg(), "drawable", mContext.getPackageName());
            mviewholder.iv_level.setImageResource(resId);

        }else{
            mviewholder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.colorlevel_0));
        }

        //姓名
        if (StringUtils.isNotBlank(h.getHouseOwner())) {
            // The owner and mobile text are cleared explicitly when blank, so a recycled row never
            // keeps the previous row's text.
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
        // The position is kept as a tag so a click handler on the mobile view can find the row's
        // record.
        mviewholder.tv_mobile.setTag(position);
        //详细地址
        mviewholder.tv_address.setText(h.getAddress() + "");

        if(StringUtils.isNotBlank(h.getQrcode())){
            mviewholder.iv_qrcode.setVisibility(View.VISIBLE);
        }else{
            mviewholder.iv_qrcode.setVisibility(View.GONE);
        }

        //检查状态
            if(StringUtils.isNotBlank(h.getHouseId())){
                // A non-blank house id marks the row as already checked; otherwise the status is
                // cleared for recycled rows.
                mviewholder.tv_status.setText("已检查");
            }else{
                mviewholder.tv_status.setText("");
            }


        return convertView;
    }


    /**
     * Holds the row's view references and is stored in the row's tag; iv_stars is looked up but
     * not set in this adapter.
     */
    public final class ViewHolder {
        public TextView tv_mobile;
        public TextView tv_name;
        public TextView tv_address;
        public TextView tv_status;
        public ImageView iv_level;
        public ImageView iv_qrcode;
        public ImageView iv_stars;



    }


}
