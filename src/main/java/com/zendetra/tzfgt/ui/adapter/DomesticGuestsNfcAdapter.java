/*
 * Shows each HotelDomesticGuest in the list as one row of a ListView. getCount and getItem treat a
 * null list as empty. getView inflates a row or reuses a recycled one, with its child views cached
 * in a ViewHolder kept in the row's tag. It then copies the guest's text fields and maps the Xb
 * and Mz codes to labels through SexEnums and NationEnums. It also decodes picString into the
 * ID-card bitmap and tags several child views with the row position. The mviewholder field is
 * shared, and each getView call overwrites it.
 */
package com.zendetra.tzfgt.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HotelDomesticGuest;
import com.zendetra.tzfgt.enums.NationEnums;
import com.zendetra.tzfgt.enums.SexEnums;
import com.zendetra.tzfgt.tools.ReadImgToBinary;

import java.util.List;

public class DomesticGuestsNfcAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and used to inflate every new row.
     */
    private LayoutInflater listContainer;
    private List<HotelDomesticGuest> list;
    /**
     * Points at the holder of the row being bound; it is reassigned at the start of every getView,
     * so it only means something during that call.
     */
    private ViewHolder mviewholder;
    private Context mContext;

    public DomesticGuestsNfcAdapter(Context context, List<HotelDomesticGuest> list) {
        this.listContainer = LayoutInflater.from(context);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of throwing.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // With a non-null list, an index outside 0..size-1 throws from List.get.
        return null == list ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not stay with a guest when the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View conveiew, ViewGroup viewGroup) {

        // A null view means no recycled row is available. The layout is inflated without a parent,
        // and each child is looked up once and stored in the holder; setTag lets later reuses skip
        // findViewById.
        if (conveiew == null) {
            mviewholder = new ViewHolder();
            conveiew = listContainer.inflate(R.layout.item_domestic_nfc_list, null);
            mviewholder.ll_sex = (LinearLayout) conveiew.findViewById(R.id.ll_sex);
            mviewholder.ll_volk = (LinearLayout) conveiew.findViewById(R.id.ll_volk);
            mviewholder.tv_birth = (TextView) conveiew.findViewById(R.id.tv_birth);
            mviewholder.tv_checkindate = (TextView) conveiew.findViewById(R.id.tv_checkindate);
            mviewholder.tv_name = (TextView) conveiew.findViewById(R.id.tv_name);
            mviewholder.tv_sex = (TextView) conveiew.findViewById(R.id.tv_sex);
            mviewholder.tv_volk = (TextView) conveiew.findViewById(R.id.tv_volk);
            mviewholder.tv_address = (TextView) conveiew.findViewById(R.id.tv_address);
            mviewholder.tv_idcard = (TextView) conveiew.findViewById(R.id.tv_idcard);
            mviewholder.iv_idcard = (ImageView) conveiew.findViewById(R.id.iv_idcard);
            mviewholder.iv_delete = (ImageView) conveiew.findViewById(R.id.iv_delete);
            mviewholder.et_mobile = (EditText) conveiew.findViewById(R.id.et_mobile);
            mviewholder.tv_fh = (TextView) conveiew.findViewById(R.id.tv_fh);
            conveiew.setTag(mviewholder);
        } else {
            mviewholder = (ViewHolder) conveiew.getTag();
        }

        // Reads the list directly, so binding depends on the list being non-null, as getCount
        // reported a non-zero size.
        HotelDomesticGuest guest = list.get(i);
        mviewholder.tv_birth.setText(guest.getCsrq());
        String rzsj = guest.getRzsj();

        // Every field is written on both branches because a recycled row still holds the previous
        // guest's values; setText(null) clears the text.
        if (rzsj != null) {
            mviewholder.tv_checkindate.setText(rzsj);
        } else {
            mviewholder.tv_checkindate.setText(null);
        }
        mviewholder.tv_name.setText(guest.getXm());
        mviewholder.tv_address.setText(guest.getZz());
        mviewholder.tv_idcard.setText(guest.getZjhm());
        mviewholder.et_mobile.setText(guest.getLxdh());

        // getByKey returns null for an unknown or missing Xb code, and the sex text is then
        // cleared rather than left from an earlier row.
        SexEnums byKey = SexEnums.getByKey(guest.getXb());
        if (byKey != null) {
            mviewholder.tv_sex.setText(byKey.getValue());
        } else {
            mviewholder.tv_sex.setText(null);
        }

        NationEnums nationEnums = NationEnums.getByKey(guest.getMz());
        if (nationEnums != null) {
            mviewholder.tv_volk.setText(nationEnums.getValue());
        } else {
            mviewholder.tv_volk.setText(null);
        }

        // A blank or null picString clears the image so a reused row cannot show another guest's
        // photo; otherwise the string is turned into a bitmap by ReadImgToBinary.stringtoBitmap.
        if (StringUtils.isNotBlank(guest.getPicString())) {
            mviewholder.iv_idcard.setImageBitmap(ReadImgToBinary.stringtoBitmap(guest.getPicString()));
        } else {
            mviewholder.iv_idcard.setImageBitmap(null);
        }
        mviewholder.tv_fh.setText(guest.getFh());

        // Stores the row index in each clickable view's tag, so a listener attached to these views
        // can read it back to find the guest in list; no listeners are set here.
        mviewholder.tv_birth.setTag(i);
        mviewholder.tv_checkindate.setTag(i);
        mviewholder.ll_sex.setTag(i);
        mviewholder.ll_volk.setTag(i);
        mviewholder.iv_idcard.setTag(i);
        mviewholder.iv_delete.setTag(i);

        return conveiew;
    }


    /**
     * One public field per bound child view, filled once when the row is inflated.
     */
    public final class ViewHolder {
        public TextView tv_birth;
        public TextView tv_checkindate;
        public TextView tv_name;
        public TextView tv_sex;
        public ImageView iv_idcard;
        public TextView tv_volk;
        public TextView tv_address;
        public TextView tv_idcard;
        public LinearLayout ll_sex;
        public LinearLayout ll_volk;
        public ImageView iv_delete;
        public EditText et_mobile;
        public TextView tv_fh;
    }

}
