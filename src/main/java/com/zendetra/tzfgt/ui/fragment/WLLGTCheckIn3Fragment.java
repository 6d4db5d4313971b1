/*
 * Third check-in page with a check-in date, a due date and two dictionary fields. Both dates
 * default to today and to one year from today. Each date view shows "yyyy-MM-dd" while its tag
 * holds the full value, so the text getters return the day alone and the tag getters return the
 * stored form. Bean data can replace the defaults in two ways, and the normal way also moves the
 * due date one year ahead for a record with a non-blank getZxrq and getZxbz of "1".
 */
package com.zendetra.tzfgt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTCheckInBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class WLLGTCheckIn3Fragment extends LGTBaseFragment {
    private TextView checkInDateView;
    private TextView dueToDateView;
    private TextView liveReasonView;
    private TextView liveHouseTypeView;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new root is inflated on each call, so initDate runs again and resets both dates to the
        // current day whenever the view is recreated.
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
        initDate();
    }

    public void initDate() {
        checkInDateView = view.findViewById(R.id.tv_registrar_check_in_date);
        dueToDateView = view.findViewById(R.id.tv_registrar_due_to_date);
        liveReasonView = view.findViewById(R.id.tv_registrar_live_reason);
        liveHouseTypeView = view.findViewById(R.id.tv_registrar_live_house_type);
        // The array holds year, month and day as zero-padded strings; joining them rebuilds the
        // yyyy-MM-dd text, and the tag adds a midnight time part.
        String[] today = getToday();
        checkInDateView.setText(today[0] + "-" + today[1] + "-" + today[2]);
        checkInDateView.setTag(today[0] + "-" + today[1] + "-" + today[2] + " 00:00:00");
        String[] todayOfNextYear = getNextYearToday();
        dueToDateView.setText(todayOfNextYear[0] + "-" + todayOfNextYear[1] + "-" + todayOfNextYear[2]);
        dueToDateView.setTag(todayOfNextYear[0] + "-" + todayOfNextYear[1] + "-" + todayOfNextYear[2] + " 00:00:00");
    }

    /**
     * @return 获取今天的年月日
     */
    private String[] getToday() {
        // SimpleDateFormat uses the default time zone, so "today" is the device's local day.
        // Splitting on "-" yields exactly three parts because the pattern has two separators.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = format.format(c.getTime());
        String[] todayList = todayStr.split("-");
        return todayList;
    }

    private String[] getNextYearToday() {
        Calendar c = Calendar.getInstance();
        // Calendar.add moves the year by one and clamps the day, so a leap day becomes the last
        // day of February next year.
        c.add(Calendar.YEAR, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = format.format(c.getTime());
        String[] todayList = todayStr.split("-");
        return todayList;
    }

    public void setCheckInDataAndShow(LGTCheckInBean checkInBean, Map<String, Object> typeCodeBeanMap) {
        // The two getDjrq checks exclude each other. With a space, the text takes only the part
        // before it; without one, text and tag get the same value. A blank value keeps today's
        // default.
        if (StringUtils.isNotBlank(checkInBean.getDjrq()) && checkInBean.getDjrq().contains(" ")) {
            checkInDateView.setTag(checkInBean.getDjrq());
            checkInDateView.setText(checkInBean.getDjrq().split(" ")[0]);
        }
        if (StringUtils.isNotBlank(checkInBean.getDjrq()) && !checkInBean.getDjrq().contains(" ")) {
            checkInDateView.setTag(checkInBean.getDjrq());
            checkInDateView.setText(checkInBean.getDjrq());
        }
        // split(" ")[0] returns the whole string when there is no space, so the due-date text and
        // tag can be equal.
        if (StringUtils.isNotBlank(checkInBean.getDqrq())) {
            dueToDateView.setTag(checkInBean.getDqrq());
            dueToDateView.setText(checkInBean.getDqrq().split(" ")[0]);
        }
        // This runs after the due-date copy above, so it overrides any stored getDqrq value.
        if (StringUtils.isNotBlank(checkInBean.getZxrq()) && "1".equals(checkInBean.getZxbz())) {//已经注销的 重新设定到期日期(一年以后)
            String[] todayOfNextYear = getNextYearToday();
            dueToDateView.setText(todayOfNextYear[0] + "-" + todayOfNextYear[1] + "-" + todayOfNextYear[2]);
            dueToDateView.setTag(todayOfNextYear[0] + "-" + todayOfNextYear[1] + "-" + todayOfNextYear[2] + " 00:00:00");
        }
        setViewTag(liveReasonView, "zzsy", checkInBean.getZzsy(), typeCodeBeanMap);
        setViewTag(liveHouseTypeView, "zzcs", checkInBean.getZzcs(), typeCodeBeanMap);
    }
    /**
     * @param checkInBean 用于逾期登记
     */
    public void setOverDueCheckInDataAndShow(LGTCheckInBean checkInBean, Map<String, Object> typeCodeBeanMap) {
        // Identical to setCheckInDataAndShow except that the due date is never reset for a record
        // flagged with getZxbz "1", so the stored due date, or the default, remains.
        if (StringUtils.isNotBlank(checkInBean.getDjrq()) && checkInBean.getDjrq().contains(" ")) {
            checkInDateView.setTag(checkInBean.getDjrq());
            checkInDateView.setText(checkInBean.getDjrq().split(" ")[0]);
        }
        if (StringUtils.isNotBlank(checkInBean.getDjrq()) && !checkInBean.getDjrq().contains(" ")) {
            checkInDateView.setTag(checkInBean.getDjrq());
            checkInDateView.setText(checkInBean.getDjrq());
        }
        if (StringUtils.isNotBlank(checkInBean.getDqrq())) {
            dueToDateView.setTag(checkInBean.getDqrq());
            dueToDateView.setText(checkInBean.getDqrq().split(" ")[0]);
        }
        setViewTag(liveReasonView, "zzsy", checkInBean.getZzsy(), typeCodeBeanMap);
        setViewTag(liveHouseTypeView, "zzcs", checkInBean.getZzcs(), typeCodeBeanMap);
    }
    /**
     * The live-reason and house-type views are looked up by id again; they are the same views the
     * fields already hold.
     */
    public void setIsEnable(boolean isEnable) {
        checkInDateView.setClickable(isEnable);
        dueToDateView.setClickable(isEnable);
        view.findViewById(R.id.tv_registrar_live_reason).setClickable(isEnable);
        view.findViewById(R.id.tv_registrar_live_house_type).setClickable(isEnable);
    }
    /**
     * Returns only the shown day. getCheckInDateTag returns the stored value, which after initDate
     * carries a " 00:00:00" time part.
     */
    public String getCheckInDate() {
        return checkInDateView.getText().toString();
    }
    public String getDuetoDate() {
        return dueToDateView.getText().toString();
    }
    /**
     * Lets a caller lock or unlock the due date alone, without going through setIsEnable.
     */
    public void setDueToDateView(boolean isClickable){
        dueToDateView.setClickable(isClickable);
    }

    public String getCheckInDateTag() {
        return (String) checkInDateView.getTag();
    }
    public String getDueToDateTag() {
        return (String) dueToDateView.getTag();
    }
}
