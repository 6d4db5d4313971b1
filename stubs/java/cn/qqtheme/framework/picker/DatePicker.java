/*
 * Stand-in for AndroidPicker 1.5.x's DatePicker: the DateTimePicker dialog without time wheels,
 * in year-month-day or year-month mode; its confirm button hands the chosen date, zero-padded as
 * strings ("2026", "03", "07"), to the date listener (and to a date-time listener, with "00" for
 * hour and minute, when one is set).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class DatePicker extends DateTimePicker {

    /** Marker of the listeners setOnDatePickListener takes. */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    private OnDatePickListener onDatePickListener;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    /**
     * @param mode YEAR_MONTH_DAY (0) or YEAR_MONTH (1)
     */
    public DatePicker(Activity activity, int mode) {
        super(activity, mode, NONE);
    }

    /**
     * The date the wheels open on (month 1-12).
     */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /**
     * The year and month the wheels open on, for the year-month mode.
     */
    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void onSubmit(String year, String month, String day, String hour, String minute) {
        if (onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(year, month, day);
        } else if (onDatePickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) onDatePickListener).onDatePicked(year, month);
        }
        super.onSubmit(year, month, day, hour, minute);
    }
}
