/*
 * Shows step four of the resident check-in form: the house owner, the room, and the police station
 * and neighborhood committee for the house. The host calls setCheckInDataAndShow to fill the text
 * views from a saved LGTCheckInBean. Or it calls setHouseDetailPCSAndJWH to take the station and
 * committee from a HouseDetail and record them in the caller's parameter map. Every setter uses
 * views found in initView, so calls are valid only after onCreateView has run.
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

/**
 * 人口登记-登记员-入住登记4
 */
public class LGTCheckIn4Fragment extends LGTBaseFragment{
    /**
     * Root inflated in onCreateView; the view lookups and onDestroyView both depend on it.
     */
    private View view;

    private TextView policeStationView, neighborhoodCommitteeView, ownerIdCardView, roomNumView, ownerPhoneView, ownerNameView;

    /**
     * Holds the bean last passed to setCheckInDataAndShow.
     */
    private LGTCheckInBean currentData;

    public LGTCheckIn4Fragment() {
    }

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

    private void initView(){
        policeStationView = (TextView) view.findViewById(R.id.tv_registrar_local_police_station);
        neighborhoodCommitteeView = (TextView) view.findViewById(R.id.tv_registrar_neighborhood_committee);
        ownerIdCardView = (TextView) view.findViewById(R.id.et_registrar_house_owner_id_card);
        ownerNameView = (TextView) view.findViewById(R.id.et_registrar_house_owner_name);
        ownerPhoneView = (TextView) view.findViewById(R.id.et_registrar_house_owner_phone);
        roomNumView = (TextView) view.findViewById(R.id.et_registrar_check_in_room);
        // Set only after every lookup above, so the base-class flag marks a fully bound view.
        viewPrepare = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the retained root from the parent that still holds it, since the field outlives
        // the destroyed view hierarchy.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }
    }

    /**
     * 设置房主姓名文本值
     * @param text
     */
    public void setOwnerNameView(String text){
        ownerNameView.setText(text);
    }
    /**
     * 设置房主电话文本值
     * @param text
     */
    public void setOwnerPhoneView(String text){
        ownerPhoneView.setText(text);
    }

    /**
     * 设置所入住的房间号
     * @param text
     */
    public void setRoomNumView(String text){
        roomNumView.setText(text);
    }
    /**
     * 设置房主身份证号码文本值
     * @param text
     */
    public void setOwnerIdCardView(String text){
        ownerIdCardView.setText(text);
    }

    /**
     * 设置数据
     * @param bean
     * @param params
     * @param pcsOrJwh
     */
    public void setCheckInDataAndShow(LGTCheckInBean bean, Map<String, Object> params,  String pcsOrJwh){
        this.currentData = bean;

        // Station and committee show only their display names; their codes are not written
        // anywhere by this method.
        setOwnerIdCardView(bean.getFzsfzh());
        setRoomNumView(bean.getRzfh());
        setOwnerPhoneView(bean.getFzlxdh());
        setOwnerNameView(bean.getFzxm());
        policeStationView.setText(bean.getPcsName());
        neighborhoodCommitteeView.setText(bean.getJwhName());
    }


    /**
     * Only the two selector views change clickability; room clickability is set separately through
     * setRoomIsSelect.
     */
    public void setIsEnable(boolean isEnable){
        policeStationView.setClickable(isEnable);
        neighborhoodCommitteeView.setClickable(isEnable);
    }

    public void setNeighborhoodCommittee(String jwh){
        neighborhoodCommitteeView.setText(jwh);
    }

    public void setRoomIsSelect(boolean isSelect){
        roomNumView.setClickable(isSelect);
    }

    public void setHouseDetailPCSAndJWH(HouseDetail houseDetail, Map<String, Object> params){
        // Both codes must be non-blank; if either is null, empty or whitespace, only the prompt
        // texts are shown and params is left as it was. Example: pcs set but jwh blank takes the
        // else branch.
        if(StringUtils.isNotBlank(houseDetail.getPcs()) && StringUtils.isNotBlank(houseDetail.getJwh())){
            policeStationView.setText(houseDetail.getPcsName());
            LGTBaseDataBean pcs = new LGTBaseDataBean();
            pcs.setDmzm(houseDetail.getPcs());
            pcs.setDmmc(houseDetail.getPcsName());
            // Stores the code and name pair under key "pcs", replacing any earlier entry in the
            // caller's map.
            params.put("pcs", pcs);

            neighborhoodCommitteeView.setText(houseDetail.getJwhName());
            LGTBaseDataBean jwh = new LGTBaseDataBean();
            jwh.setDmzm(houseDetail.getJwh());
            jwh.setDmmc(houseDetail.getJwhName());
            params.put("jwh", jwh);
        }else{
            // Prompt texts asking the user to choose a police station and a neighborhood
            // committee.
            policeStationView.setText("请选择派出所");
            neighborhoodCommitteeView.setText("请选择居委会");
        }
    }

}
