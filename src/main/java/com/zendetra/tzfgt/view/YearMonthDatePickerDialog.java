package com.zendetra.tzfgt.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A date picker dialog for a month: the year and month spinners only, the day spinner hidden.
 * The listener still gets a day (the one the dialog was opened with), which month callers ignore.
 * The title shows the chosen year and month.
 */
public class YearMonthDatePickerDialog extends DatePickerDialog {

    public YearMonthDatePickerDialog(Context context, OnDateSetListener listener,
                                     int year, int monthOfYear, int dayOfMonth) {
        // The spinner style is needed to hide a single field; the calendar style has no day
        // spinner.
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
        DatePicker datePicker = getDatePicker();
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (dayId != 0) {
            View daySpinner = datePicker.findViewById(dayId);
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        }
        setMonthTitle(year, monthOfYear);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        super.onDateChanged(view, year, monthOfYear, dayOfMonth);
        setMonthTitle(year, monthOfYear);
    }

    /**
     * monthOfYear is zero-based, so 2 shows as 3月.
     */
    private void setMonthTitle(int year, int monthOfYear) {
        setTitle(year + "年" + (monthOfYear + 1) + "月");
    }
}
