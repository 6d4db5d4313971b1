/*
 * Shows the housing part of a check-in form: police station, neighbourhood committee, owner ID
 * number, owner name, owner phone and room number. setCheckInDataAndShow copies values into the
 * text views from the check-in bean and from optional house and room details.
 * setHouseDetailPCSAndJWH shows a house's station and committee and records their codes in the
 * shared data map under "pcs" and "jwh". The view is re-inflated on each onCreateView, so every
 * method needs that call to have run, and a new view starts empty.
 */
package com.zendetra.tzfgt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.HouseDetail;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.entity.RoomDetail;

import java.util.Map;

/**
 * 流动人口登记入住表单4   房屋信息
 */

public class ApplyLGTCheckIn4Fragment extends LGTBaseFragment {
    private LGTCheckInBean currentData;
    private View view;
    //所属派出所
    private TextView policeStationView;

    //所属居委会
    private TextView neighborhoodCommitteeView;

    //房主身份证号
    private TextView ownerIdCardView;

    //房主姓名
    private TextView ownerNameView;

    //房主联系方式
    private TextView ownerPhoneView;

    //房间号
    private TextView roomNumView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_4, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private void initView() {
        policeStationView = (TextView) view.findViewById(R.id.tv_registrar_local_police_station);
        neighborhoodCommitteeView = (TextView) view.findViewById(R.id.tv_registrar_neighborhood_committee);
        // Cast to TextView, so these lines work whether the layout uses a TextView or its subclass
        // EditText.
        ownerIdCardView = (TextView) view.findViewById(R.id.et_registrar_house_owner_id_card);
        ownerNameView = (TextView) view.findViewById(R.id.et_registrar_house_owner_name);
        ownerPhoneView = (TextView) view.findViewById(R.id.et_registrar_house_owner_phone);
        roomNumView = (TextView) view.findViewById(R.id.et_registrar_check_in_room);

    }

    public void setOwnerNameView(String owerName) {
        this.ownerNameView.setText(owerName);
    }

    public void setOwnerPhoneView(String phone) {
        this.ownerPhoneView.setText(phone);
    }

    public void setRoomNumView(String roomNum) {
        this.roomNumView.setText(roomNum);
    }

    public void setOwnerIdCardView(String cardNum) {
        this.ownerIdCardView.setText(cardNum);
    }

    /**
     * Room and house details may be null and then leave their fields unchanged; currentData must
     * not be null, since its station and committee names are always written.
     */
    public void setCheckInDataAndShow(LGTCheckInBean currentData, HouseDetail houseDetail, RoomDetail roomDetail, Map<String, Object> currentDatamap, String type) {
        this.currentData = currentData;
        if(roomDetail!=null){
            setRoomNumView(roomDetail.getRoomNum());
        }
        if(houseDetail!=null){
            setOwnerIdCardView(houseDetail.getIdCard());

            setOwnerPhoneView(houseDetail.getOwnerMobile());

            this.setOwnerNameView(houseDetail.getHouseOwner());
        }


        // These names come from the bean even when houseDetail was given, so they can differ from
        // the house's own station and committee until setHouseDetailPCSAndJWH is called.
        policeStationView.setText(currentData.getPcsName());
        neighborhoodCommitteeView.setText(currentData.getJwhName());

    }


    /**
     * Only the station and committee pickers change here; the room picker is toggled separately by
     * setRoomIsSelect.
     */
    public void setIsEnable(boolean enable) {
        policeStationView.setClickable(enable);
        neighborhoodCommitteeView.setClickable(enable);
    }

    public void setNeighborhoodCommittee(String jwhName) {
        neighborhoodCommitteeView.setText(jwhName);
    }

    public void setRoomIsSelect(boolean isSelect){
        roomNumView.setClickable(isSelect);
    }

    public void setHouseDetailPCSAndJWH(HouseDetail houseDetail,Map<String,Object> currentDatamap){
        // Both codes must be non-blank. If either is blank, both fields show a prompt and the map
        // keeps whatever "pcs" and "jwh" entries it already had; a null houseDetail throws.
        if(StringUtils.isNotBlank(houseDetail.getPcs()) && StringUtils.isNotBlank(houseDetail.getJwh())){
            policeStationView.setText(houseDetail.getPcsName());
            // Each map entry pairs the code in dmzm with its display name in dmmc, replacing any
            // earlier entry under the same key.
            LGTBaseDataBean pcsDate = new LGTBaseDataBean();
            pcsDate.setDmzm(houseDetail.getPcs());
            pcsDate.setDmmc(houseDetail.getPcsName());
            currentDatamap.put("pcs", pcsDate);
            neighborhoodCommitteeView.setText(houseDetail.getJwhName());
            LGTBaseDataBean jwhDate = new LGTBaseDataBean();
            jwhDate.setDmzm(houseDetail.getJwh());
            jwhDate.setDmmc(houseDetail.getJwhName());
            currentDatamap.put("jwh", jwhDate);
        }else{
            policeStationView.setText("请选择派出所");
            neighborhoodCommitteeView.setText("请选择居委会");
        }
    }

}
