/*
 * Shows the rental part of a check-in form: check-in date, due date, reason for renting and the
 * kind of rental place. Each date view carries two forms: its text is "yyyy-MM-dd" for display,
 * and its tag is the same date followed by " 00:00:00". Separate getters return the text and the
 * tag. onCreateView seeds the dates with today and with the same day one year later.
 * setCheckInDataAndShow and setOverDueCheckInDataAndShow then overwrite them from a bean when it
 * holds non-blank values, and setIsEnable can put the defaults back; all public methods need
 * onCreateView to have run first.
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
import com.zendetra.tzfgt.entity.LGTCheckInBean;
import com.zendetra.tzfgt.utils.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * 流动人口登记入住表单3   租房信息
 */

public class ApplyLGTCheckIn3Fragment extends LGTBaseFragment {

    private View view;

    //登记日期
    private TextView checkInDateView;

    //到期日期
    private TextView dueToDateView;

    //租住事由
    private TextView liveReasonView;

    //租住场所类型
    private TextView liveHouseTypeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view is inflated on each call, so values shown before the view was destroyed are
        // not kept and the dates go back to their defaults.
        view = inflater.inflate(R.layout.fragment_lgt_check_in_3, container, false);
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

        //初始化时间
        initDate();

    }

    public void initDate() {
        // Besides the dates, this also binds the reason and place-type views, so initDate must run
        // before setCheckInDataAndShow or setIsEnable touches them.
        checkInDateView = (TextView) view.findViewById(R.id.tv_registrar_check_in_date);
        dueToDateView = (TextView) view.findViewById(R.id.tv_registrar_due_to_date);
        liveReasonView = (TextView) view.findViewById(R.id.tv_registrar_live_reason);
        liveHouseTypeView = (TextView) view.findViewById(R.id.tv_registrar_live_house_type);

        String todayStr[] = getToday();

        // The split parts are joined again, so the text equals the formatted date; the tag adds
        // midnight as a time so it reads as a full date-time.
        checkInDateView.setText(todayStr[0] + "-" + todayStr[1] + "-" + todayStr[2]);

        checkInDateView.setTag(todayStr[0] + "-" + todayStr[1] + "-" + todayStr[2] + " 00:00:00");

        String nextYearToday[] = getNextYearToday();
        dueToDateView.setText(nextYearToday[0] + "-" + nextYearToday[1] + "-" + nextYearToday[2]);
        dueToDateView.setTag(nextYearToday[0] + "-" + nextYearToday[1] + "-" + nextYearToday[2] + " 00:00:00");
    }

    /**
     * Formats the current moment in the default time zone as "yyyy-MM-dd" and splits it on "-",
     * giving three strings: year, zero-padded month and zero-padded day.
     */
    private String[] getToday() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(calendar.getTime());
        String[] dateArr = dateString.split("-");
        return dateArr;

    }

    private String[] getNextYearToday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the month and day and clamps them when the day does not exist, so the
        // 29th of February becomes the 28th of February next year.
        calendar.add(Calendar.YEAR, 1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(calendar.getTime());
        String[] dateArr = dateString.split("-");
        return dateArr;

    }

    /**
     * The code splits djrq on its first space: the tag keeps the full string and the text shows
     * the part before the space. Without a space both get the raw value. A blank djrq keeps the
     * default. dqrq follows the same rules. A null bean throws.
     */
    public void setCheckInDataAndShow(LGTCheckInBean bean, Map<String, Object> currentDatamap) {

        if(StringUtils.isNotBlank(bean.getDjrq()) && bean.getDjrq().contains(" ")) {
            checkInDateView.setTag(bean.getDjrq());
            checkInDateView.setText(bean.getDjrq().split(" ")[0]);
        }

        if(StringUtils.isNotBlank(bean.getDjrq()) && !bean.getDjrq().contains(" ")) {
            checkInDateView.setTag(bean.getDjrq());
            checkInDateView.setText(bean.getDjrq());
        }

        if(StringUtils.isNotBlank(bean.getDqrq())) {
            dueToDateView.setTag(bean.getDqrq());
            dueToDateView.setText(bean.getDqrq().split(" ")[0]);
        }


        setViewTag(liveReasonView,"zzsy",bean.getZzsy(),currentDatamap);
        setViewTag(liveHouseTypeView,"zzcs",bean.getZzcs(),currentDatamap);
    }

    /**
     * Applies exactly the same date and lookup handling as setCheckInDataAndShow, including
     * throwing on a null bean.
     */
    public void setOverDueCheckInDataAndShow(LGTCheckInBean bean, Map<String, Object> currentDatamap) {

        if(StringUtils.isNotBlank(bean.getDjrq()) && bean.getDjrq().contains(" ")) {
            checkInDateView.setTag(bean.getDjrq());
            checkInDateView.setText(bean.getDjrq().split(" ")[0]);
        }
        if(StringUtils.isNotBlank(bean.getDjrq()) && !bean.getDjrq().contains(" ")) {
            checkInDateView.setTag(bean.getDjrq());
            checkInDateView.setText(bean.getDjrq());
        }
        if(StringUtils.isNotBlank(bean.getDqrq())) {
            dueToDateView.setTag(bean.getDqrq());
            dueToDateView.setText(bean.getDqrq().split(" ")[0]);
        }


        setViewTag(liveReasonView,"zzsy",bean.getZzsy(),currentDatamap);
        setViewTag(liveHouseTypeView,"zzcs",bean.getZzcs(),currentDatamap);
    }


    public void setIsEnable(boolean enable, LGTCheckInBean currentData, HouseDetail houseDetail) {
        // The reason and place-type views are found again by id here; they are the same views that
        // initDate binds to fields.
        checkInDateView.setClickable(enable);
        dueToDateView.setClickable(enable);
        view.findViewById(R.id.tv_registrar_live_reason).setClickable(enable);
        view.findViewById(R.id.tv_registrar_live_house_type).setClickable(enable);

        // Defaults are restored only when both objects are non-null and either the record's zxbz
        // is "1" or its house id differs from houseDetail's id; otherwise the dates already shown
        // stay.
        if(currentData!=null &&houseDetail!=null){
            if(TextUtils.equals("1",currentData.getZxbz())||!TextUtils.equals(houseDetail.getId(),currentData.getHouseId())){
                //已注销或房屋不一致时，重置为默认日期
                String todayStr[] = getToday();

                checkInDateView.setText(todayStr[0] + "-" + todayStr[1] + "-" + todayStr[2]);

                checkInDateView.setTag(todayStr[0] + "-" + todayStr[1] + "-" + todayStr[2] + " 00:00:00");

                String nextYearToday[] = getNextYearToday();
                dueToDateView.setText(nextYearToday[0] + "-" + nextYearToday[1] + "-" + nextYearToday[2]);

                dueToDateView.setTag(nextYearToday[0] + "-" + nextYearToday[1] + "-" + nextYearToday[2] + " 00:00:00");

            }
        }
    }


    /**
     * Returns only the displayed part: the default "yyyy-MM-dd", or the bean's date text before
     * its first space.
     */
    public String getCheckInDate() {
        return checkInDateView.getText().toString();
    }

    public String getDuetoDate() {
        return dueToDateView.getText().toString();
    }

    public void setDueToDateView(boolean isClickable){
        dueToDateView.setClickable(isClickable);
    }

    /**
     * Every path here stores a String tag, so the cast succeeds; when the tag came from a bean it
     * is the bean's string as given, which need not end in " 00:00:00".
     */
    public String getCheckInDateTag() {
        return (String) checkInDateView.getTag();
    }

    public String getDueToDateTag() {
        return (String) dueToDateView.getTag();
    }
}
