/*
 * Third page of the check-in form, covering check-in date, due date, stay reason and house type.
 * On creation it defaults the check-in date to today and the due date to one year later. Each date
 * view holds a date-only text and a tag with a midnight time. Saved records can overwrite those
 * dates and the coded fields, and setIsEnable can reset the dates to the defaults. Getters return
 * either the displayed date or the full tag.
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

public class LGTCheckIn3Fragment extends LGTBaseFragment {

    private View view;
    private TextView checkInDateView, dueToDateView, liveReasonView, liveHouseTypeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

    /**
     * 页面初始化
     */
    private void initView() {
        // initDate both finds the views and writes the default dates, so it has to run before
        // viewPrepare is set.
        initDate();
        viewPrepare = true;
    }

    public void initDate() {
        checkInDateView = (TextView) view.findViewById(R.id.tv_registrar_check_in_date);
        dueToDateView = (TextView) view.findViewById(R.id.tv_registrar_due_to_date);
        liveReasonView = (TextView) view.findViewById(R.id.tv_registrar_live_reason);
        liveHouseTypeView = (TextView) view.findViewById(R.id.tv_registrar_live_house_type);
        //初始化登记时间，默认为当前时间
        String[] today = getToday();
        // The split parts are joined again with '-', giving the same yyyy-MM-dd text; the tag adds
        // " 00:00:00".
        checkInDateView.setText(today[0] + "-" + today[1] + "-" + today[2]);
        checkInDateView.setTag(today[0] + "-" + today[1] + "-" + today[2] + " 00:00:00");
        //到期日期默认一年后
        String[] nextYearToday = getNextYearToday();
        dueToDateView.setText(nextYearToday[0] + "-" + nextYearToday[1] + "-" + nextYearToday[2]);
        dueToDateView.setTag(nextYearToday[0] + "-" + nextYearToday[1] + "-" + nextYearToday[2] + " 00:00:00");
    }

    private String[] getToday() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = simpleDateFormat.format(calendar.getTime());
        // Splitting a yyyy-MM-dd string gives three parts in the order year, month, day.
        String[] todayString1 = todayString.split("-");
        return todayString1;
    }

    private String[] getNextYearToday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar turns 29 February into 28 February when the next year has no leap day.
        calendar.add(Calendar.YEAR, +1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = simpleDateFormat.format(calendar.getTime());
        String[] todayString1 = todayString.split("-");
        return todayString1;
    }

    //上一页，下一页呈现本页数据
    public void setCheckInDataAndShow(LGTCheckInBean registrarBean, Map<String, Object> typeMap) {
        // A value with a time part keeps the full value as the tag and shows only the part before
        // the first space, e.g. "D T" shows "D".
        if (StringUtils.isNotBlank(registrarBean.getDjrq()) && registrarBean.getDjrq().contains(" ")) {
            checkInDateView.setTag(registrarBean.getDjrq());
            checkInDateView.setText(registrarBean.getDjrq().split(" ")[0]);
        }
        // A value without a space is used as both tag and text; a blank value leaves the defaults
        // from initDate.
        if (StringUtils.isNotBlank(registrarBean.getDjrq()) && !registrarBean.getDjrq().contains(" ")) {
            checkInDateView.setTag(registrarBean.getDjrq());
            checkInDateView.setText(registrarBean.getDjrq());
        }
        // dqrq follows the same rules.
        if (StringUtils.isNotBlank(registrarBean.getDqrq())) {
            // Here the split runs whether or not a space is present; without one, split returns
            // the whole string as the text.
            dueToDateView.setTag(registrarBean.getDqrq());
            dueToDateView.setText(registrarBean.getDqrq().split(" ")[0]);
        }
        // Both coded fields are resolved through the inherited setViewTag, which also receives
        // typeMap.
        setViewTag(liveReasonView, "zzsy", registrarBean.getZzsy(), typeMap);
        setViewTag(liveHouseTypeView, "zzcs", registrarBean.getZzcs(), typeMap);
    }

    public void setOverDueCheckInDataAndShow(LGTCheckInBean registrarBean, Map<String, Object> typeMap) {
        // Same steps as setCheckInDataAndShow.
        if (StringUtils.isNotBlank(registrarBean.getDjrq()) && registrarBean.getDjrq().contains(" ")) {
            checkInDateView.setTag(registrarBean.getDjrq());
            checkInDateView.setText(registrarBean.getDjrq().split(" ")[0]);
        }
        if (StringUtils.isNotBlank(registrarBean.getDjrq()) && !registrarBean.getDjrq().contains(" ")) {
            checkInDateView.setTag(registrarBean.getDjrq());
            checkInDateView.setText(registrarBean.getDjrq());
        }
        if (StringUtils.isNotBlank(registrarBean.getDqrq())) {
            dueToDateView.setTag(registrarBean.getDqrq());
            dueToDateView.setText(registrarBean.getDqrq().split(" ")[0]);
        }
        setViewTag(liveReasonView, "zzsy", registrarBean.getZzsy(), typeMap);
        setViewTag(liveHouseTypeView, "zzcs", registrarBean.getZzcs(), typeMap);
    }

    public void setIsEnable(boolean enable, LGTCheckInBean registrarBean, HouseDetail houseDetail) {
        checkInDateView.setClickable(enable);
        dueToDateView.setClickable(enable);
        // Looked up again by id; these are the same views held in liveReasonView and
        // liveHouseTypeView.
        view.findViewById(R.id.tv_registrar_live_reason).setClickable(enable);
        view.findViewById(R.id.tv_registrar_live_house_type).setClickable(enable);

        // Dates go back to today and one year on only when both objects are given and either zxbz
        // is "1" or the house ids differ as TextUtils.equals compares them.
        if (registrarBean != null && houseDetail != null && (TextUtils.equals("1", registrarBean.getZxbz()) || !TextUtils.equals(houseDetail.getId(), registrarBean.getHouseId()))) {
            String[] today = getToday();
            checkInDateView.setText(today[0] + "-" + today[1] + "-" + today[2]);
            checkInDateView.setTag(today[0] + "-" + today[1] + "-" + today[2] + " 00:00:00");
            //到期日期默认一年后
            String[] nextYearToday = getNextYearToday();
            dueToDateView.setText(nextYearToday[0] + "-" + nextYearToday[1] + "-" + nextYearToday[2]);
            dueToDateView.setTag(nextYearToday[0] + "-" + nextYearToday[1] + "-" + nextYearToday[2] + " 00:00:00");
        }
    }

    public String getCheckInDate() {
        // Returns the date-only text; getCheckInDateTag gives the tagged value.
        return checkInDateView.getText().toString();
    }

    public String getDuetoDate() {
        return dueToDateView.getText().toString();
    }

    public void setDueToDateView(boolean enable) {
        // Changes only the clickability of the due date, not its value.
        dueToDateView.setClickable(enable);
    }


    public String getCheckInDateTag() {
        // The tag is either the full value from a record or a date plus " 00:00:00" from the
        // defaults.
        return (String) checkInDateView.getTag();
    }

    public String getDueToDateTag() {
        return (String) dueToDateView.getTag();
    }
}
