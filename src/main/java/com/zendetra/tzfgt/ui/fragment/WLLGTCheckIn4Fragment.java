/*
 * Shows the house and registration-office part of a check-in record in one form page. onCreateView
 * inflates the layout and initView binds six text views. Callers then push values in through
 * setCheckInDataAndShow, the single-field setters or setHouseDetailPCSAndJWH. Only
 * setHouseDetailPCSAndJWH writes anything back: it stores the "pcs" and "jwh" picks in the
 * caller's map as LGTBaseDataBean code/name pairs. setIsEnable and setRoomIsSelect change only
 * whether views take clicks.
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

import java.util.Map;

public class WLLGTCheckIn4Fragment extends LGTBaseFragment {
    /**
     * Root of the inflated layout, set in onCreateView. Every view field below is looked up in it,
     * so each setter needs onCreateView to have run first; called earlier, it throws
     * NullPointerException.
     */
    private View view;
    private TextView roomNumView;
    private TextView ownerNameView;
    private TextView ownerIdCardView;
    private TextView ownerPhoneView;
    private TextView policeStationView;
    private TextView neighborhoodCommitteeView;

    private LGTCheckInBean currentData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lgt_check_in_4, container, false);
        initView();
        return view;
    }

    private void initView() {
        policeStationView = view.findViewById(R.id.tv_registrar_local_police_station);
        neighborhoodCommitteeView = view.findViewById(R.id.tv_registrar_neighborhood_committee);
        ownerIdCardView = view.findViewById(R.id.et_registrar_house_owner_id_card);
        ownerNameView = view.findViewById(R.id.et_registrar_house_owner_name);
        ownerPhoneView = view.findViewById(R.id.et_registrar_house_owner_phone);
        roomNumView = view.findViewById(R.id.et_registrar_check_in_room);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent. This detaches the stored root from its parent if it
        // still has one when the fragment's view is torn down.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }

    }

    public void setOwnerNameView(String ownerName) {
        this.ownerNameView.setText(ownerName);
    }

    public void setOwnerPhoneView(String ownerPhone) {
        this.ownerPhoneView.setText(ownerPhone);
    }

    public void setRoomNumView(String roomNum) {
        this.roomNumView.setText(roomNum);
    }

    public void setOwnerIdCardView(String ownerIdCard) {
        this.ownerIdCardView.setText(ownerIdCard);
    }

    /**
     * Keeps the record in currentData and copies six of its strings into the views. The record
     * must not be null. A null getter value shows as empty text, because TextView treats a null
     * text as "".
     */
    public void setCheckInDataAndShow(LGTCheckInBean record, Map<String, Object> map, String totalPerson) {
        this.currentData = record;
        setOwnerIdCardView(record.getFzsfzh());
        setRoomNumView(record.getRzfh());
        setOwnerPhoneView(record.getFzlxdh());
        setOwnerNameView(record.getFzxm());
        policeStationView.setText(record.getPcsName());
        neighborhoodCommitteeView.setText(record.getJwhName());
    }

    public void setIsEnable(boolean enable) {
        policeStationView.setClickable(enable);
        neighborhoodCommitteeView.setClickable(enable);
    }

    public void setNeighborhoodCommittee(String committee) {
        neighborhoodCommitteeView.setText(committee);
    }

    public void setRoomIsSelect(boolean isClickable) {
        roomNumView.setClickable(isClickable);
    }

    public void setHouseDetailPCSAndJWH(HouseDetail houseDetail, Map<String, Object> map) {
        // Fills only when both codes are non-blank. If either pcs or jwh is blank, both views show
        // the prompt text and the map is left untouched, so an earlier "pcs" or "jwh" entry stays.
        // For example, pcs "A" with a blank jwh shows both prompts and puts nothing.
        if(StringUtils.isNotBlank(houseDetail.getPcs()) && StringUtils.isNotBlank(houseDetail.getJwh())){
            policeStationView.setText(houseDetail.getPcsName());
            // The code goes in dmzm and the display name in dmmc. put replaces any earlier entry
            // under the same key.
            LGTBaseDataBean base1 = new LGTBaseDataBean();
            base1.setDmzm(houseDetail.getPcs());
            base1.setDmmc(houseDetail.getPcsName());
            map.put("pcs", base1);

            neighborhoodCommitteeView.setText(houseDetail.getJwhName());
            LGTBaseDataBean base2 = new LGTBaseDataBean();
            base2.setDmzm(houseDetail.getJwh());
            base2.setDmmc(houseDetail.getJwhName());
            map.put("jwh", base2);

        }else{
            policeStationView.setText("请选择派出所");
            neighborhoodCommitteeView.setText("请选择居委会");
        }
    }
}
