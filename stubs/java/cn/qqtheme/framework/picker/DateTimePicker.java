/*
 * Stand-in for AndroidPicker 1.5.x's DateTimePicker: a dialog of number wheels (year, month, day,
 * and hour and minute when a time mode is set) within a date range; its confirm button hands the
 * chosen values, zero-padded as strings ("2026", "03", "07", "09", "05"), to the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class DateTimePicker {

    /** Date mode: year, month and day wheels. */
    public static final int YEAR_MONTH_DAY = 0;
    /** Date mode: year and month wheels. */
    public static final int YEAR_MONTH = 1;
    /** Time mode: no time wheels. */
    public static final int NONE = -1;
    /** Time mode: hour (0-23) and minute wheels. */
    public static final int HOUR_24 = 3;

    /** Marker of the listeners setOnDateTimePickListener takes. */
    public interface OnDateTimePickListener {
    }

    public interface OnYearMonthDayTimePickListener extends OnDateTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    protected final Activity activity;
    protected final int dateMode;
    protected final int timeMode;

    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    protected int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;

    private boolean useWeight = false;
    private int topPadding = 0;
    private boolean resetWhileWheel = true;
    private boolean canceledOnTouchOutside = true;

    private OnDateTimePickListener onDateTimePickListener;

    private NumberPicker yearView, monthView, dayView, hourView, minuteView;

    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        this.activity = activity;
        this.dateMode = dateMode;
        this.timeMode = timeMode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
        selectedHour = today.get(Calendar.HOUR_OF_DAY);
        selectedMinute = today.get(Calendar.MINUTE);
    }

    /**
     * The earliest date that can be picked (month 1-12).
     */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /**
     * The latest date that can be picked (month 1-12).
     */
    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        onDateTimePickListener = listener;
    }

    /**
     * true: the wheels share the dialog's width equally; false: each is as wide as it needs.
     */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /**
     * Space in pixels above the wheels.
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * true: turning the year wheel puts month and day back to their first values, and turning
     * the month wheel does so for the day; false: they keep their values where still in range.
     */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Opens the dialog on the selected date (kept inside the range). The listener is read when
     * the confirm button is pressed, so it may be set after this.
     */
    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(0, topPadding, 0, 0);

        clampSelection();
        yearView = addWheel(wheels, "年", startYear, endYear, selectedYear);
        monthView = addWheel(wheels, "月", 1, 12, selectedMonth);
        dayView = dateMode == YEAR_MONTH ? null : addWheel(wheels, "日", 1, 31, selectedDay);
        if (timeMode != NONE) {
            hourView = addWheel(wheels, "时", 0, 23, selectedHour);
            minuteView = addWheel(wheels, "分", 0, 59, selectedMinute);
        } else {
            hourView = null;
            minuteView = null;
        }
        updateMonthRange();
        updateDayRange();

        yearView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange();
                if (resetWhileWheel) {
                    monthView.setValue(monthView.getMinValue());
                }
                updateDayRange();
                if (resetWhileWheel && dayView != null) {
                    dayView.setValue(dayView.getMinValue());
                }
            }
        });
        monthView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
                if (resetWhileWheel && dayView != null) {
                    dayView.setValue(dayView.getMinValue());
                }
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout wheels, String unit, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return pad(value);
            }
        });
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.HORIZONTAL);
        column.setGravity(Gravity.CENTER);
        column.addView(wheel);
        TextView label = new TextView(activity);
        label.setText(unit);
        column.addView(label);
        if (useWeight) {
            wheels.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        } else {
            wheels.addView(column, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return wheel;
    }

    /** Months allowed in the year on the wheel. */
    private void updateMonthRange() {
        int year = yearView.getValue();
        int min = year == startYear ? startMonth : 1;
        int max = year == endYear ? endMonth : 12;
        setRange(monthView, min, max);
    }

    /** Days allowed in the year and month on the wheels. */
    private void updateDayRange() {
        if (dayView == null) {
            return;
        }
        int year = yearView.getValue();
        int month = monthView.getValue();
        int min = year == startYear && month == startMonth ? startDay : 1;
        int max = daysInMonth(year, month);
        if (year == endYear && month == endMonth) {
            max = Math.min(max, endDay);
        }
        setRange(dayView, min, max);
    }

    private static void setRange(NumberPicker wheel, int min, int max) {
        int value = wheel.getValue();
        if (max < min) {
            max = min;
        }
        // The order keeps min <= max at every step.
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Moves the selected date into the range. */
    private void clampSelection() {
        long selected = dateKey(selectedYear, selectedMonth, selectedDay);
        if (selected < dateKey(startYear, startMonth, startDay)) {
            selectedYear = startYear;
            selectedMonth = startMonth;
            selectedDay = startDay;
        } else if (selected > dateKey(endYear, endMonth, endDay)) {
            selectedYear = endYear;
            selectedMonth = endMonth;
            selectedDay = endDay;
        }
        selectedDay = Math.min(selectedDay, daysInMonth(selectedYear, selectedMonth));
    }

    private static long dateKey(int year, int month, int day) {
        return year * 10000L + month * 100L + day;
    }

    private void submit() {
        selectedYear = yearView.getValue();
        selectedMonth = monthView.getValue();
        if (dayView != null) {
            selectedDay = dayView.getValue();
        }
        if (hourView != null) {
            selectedHour = hourView.getValue();
            selectedMinute = minuteView.getValue();
        }
        String hour = timeMode == NONE ? "00" : pad(selectedHour);
        String minute = timeMode == NONE ? "00" : pad(selectedMinute);
        onSubmit(String.valueOf(selectedYear), pad(selectedMonth), pad(selectedDay), hour, minute);
    }

    /**
     * Called with the confirmed values; hands them to the listener.
     */
    protected void onSubmit(String year, String month, String day, String hour, String minute) {
        if (onDateTimePickListener instanceof OnYearMonthDayTimePickListener) {
            ((OnYearMonthDayTimePickListener) onDateTimePickListener).onDateTimePicked(year, month, day, hour, minute);
        }
    }

    static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
