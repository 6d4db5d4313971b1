package com.zendetra.tzfgt.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.entity.LGTBaseDataBean;
import com.zendetra.tzfgt.entity.LGTDomicilePlaceBean;
import com.zendetra.tzfgt.entity.StaffQuarterDetail;
import com.zendetra.tzfgt.entity.StaffQuarterInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.qqtheme.framework.picker.DatePicker;

/**
 * The pick-one dialogs of the forms. Each option is a row that carries a tag; tapping it closes
 * the dialog and calls the named public handler of the activity with the row (as an
 * android:onClick attribute would), and the handler reads the choice from the row's tag.
 */
public class DialogUtil {

    /**
     * A dialog (not yet shown) listing the labels under the title (none when null). Tapping row i
     * closes it and calls activity.handlerName(View) with that row, whose tag is tags.get(i).
     */
    public static Dialog createOptionDialog(final Activity activity, String title, List<String> labels,
                                            List<?> tags, final String handlerName) {
        float density = activity.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(activity, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setGravity(Gravity.CENTER);
            int padding = (int) (14 * density);
            titleView.setPadding(padding, padding, padding, padding);
            content.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        TypedValue selectable = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectable, true);
        for (int i = 0; i < labels.size(); i++) {
            View divider = new View(activity);
            divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
            rows.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            TextView row = new TextView(activity);
            row.setText(labels.get(i));
            row.setTag(tags.get(i));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER);
            int padding = (int) (12 * density);
            row.setPadding(padding, padding, padding, padding);
            if (selectable.resourceId != 0) {
                row.setBackgroundResource(selectable.resourceId);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callHandler(activity, handlerName, v);
                }
            });
            rows.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(rows);
        content.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
            int maxHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.7f);
            int wanted = (int) ((labels.size() * 50 + (title != null ? 52 : 0)) * density);
            window.setLayout(width, Math.min(wanted, maxHeight));
        }
        return dialog;
    }

    /**
     * Calls the activity's public method name(View), as android:onClick does. A screen without
     * such a method ignores the tap.
     */
    private static void callHandler(Activity activity, String name, View view) {
        Method method;
        try {
            method = activity.getClass().getMethod(name, View.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return;
        }
        try {
            method.invoke(activity, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not execute " + name, e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not execute " + name, e.getCause());
        }
    }

    /**
     * 处所类别: with onlyRentOrOwn "租赁房屋" (tag "0") and "自购房屋" ("3"); otherwise "租赁房屋" ("0"),
     * "集中登记点" ("1") and "企业内部" ("2"). Shown at once; a choice calls
     * handler_housetype_select.
     */
    public static Dialog createHouseTypeDialog(Activity activity, boolean onlyRentOrOwn) {
        List<String> labels;
        List<String> tags;
        if (onlyRentOrOwn) {
            labels = Arrays.asList("租赁房屋", "自购房屋");
            tags = Arrays.asList("0", "3");
        } else {
            labels = Arrays.asList("租赁房屋", "集中登记点", "企业内部");
            tags = Arrays.asList("0", "1", "2");
        }
        Dialog dialog = createOptionDialog(activity, "请选择处所类别", labels, tags, "handler_housetype_select");
        dialog.show();
        return dialog;
    }

    /**
     * 人员类别: "流动人口" (tag "0") and "本地人口" ("2"). Shown at once; a choice calls
     * handler_checkintype_select.
     */
    public static Dialog createPopulationTypeDialog(Activity activity) {
        Dialog dialog = createOptionDialog(activity, "请选择人员类别", Arrays.asList("流动人口", "本地人口"),
                Arrays.asList("0", "2"), "handler_checkintype_select");
        dialog.show();
        return dialog;
    }

    /**
     * Lists code table entries (LGTBaseDataBean) or domicile places (LGTDomicilePlaceBean) by
     * name; each row's tag is its entry. Shown at once; a choice calls handler_list_item_select.
     */
    public static Dialog showListDialog(Activity activity, String title, List<?> list) {
        List<String> labels = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof LGTBaseDataBean) {
                labels.add(((LGTBaseDataBean) item).getName());
            } else if (item instanceof LGTDomicilePlaceBean) {
                labels.add(((LGTDomicilePlaceBean) item).getName());
            } else {
                labels.add(String.valueOf(item));
            }
        }
        Dialog dialog = createOptionDialog(activity, title, labels, list, "handler_list_item_select");
        dialog.show();
        return dialog;
    }

    /**
     * Lists staff quarters by address; each row's tag is its StaffQuarterInfo. Shown at once; a
     * choice calls handler_list_item_select.
     */
    public static Dialog showStaffQuarterListDialog(Activity activity, String title, List<StaffQuarterInfo> list) {
        List<String> labels = new ArrayList<>();
        for (StaffQuarterInfo item : list) {
            labels.add(item.getAddress());
        }
        Dialog dialog = createOptionDialog(activity, title, labels, list, "handler_list_item_select");
        dialog.show();
        return dialog;
    }

    /**
     * Lists the rooms of a staff quarter by number; each row's tag is its RoomsBean. Shown at
     * once; a choice calls handler_list_item_select.
     */
    public static Dialog showStaffQuarterRoomListDialog(Activity activity, String title, List<StaffQuarterDetail.RoomsBean> list) {
        List<String> labels = new ArrayList<>();
        for (StaffQuarterDetail.RoomsBean item : list) {
            labels.add(item.getRoomNum());
        }
        Dialog dialog = createOptionDialog(activity, title, labels, list, "handler_list_item_select");
        dialog.show();
        return dialog;
    }

    /**
     * Opens a year-month-day picker. It starts on year-month-day, or on today when year is 0.
     * rangeMode 0 allows any day (1900 to 2100), 1 only days up to today (dates that have
     * passed, such as a founding date), 2 only days from today on (dates to come, such as an
     * end of validity). The caller sets the date (or date-time) listener on the returned picker.
     */
    public static DatePicker createDateDialog(Activity activity, int year, int month, int day, int rangeMode) {
        DatePicker picker = new DatePicker(activity);
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        int thisMonth = today.get(Calendar.MONTH) + 1;
        int thisDay = today.get(Calendar.DAY_OF_MONTH);
        if (rangeMode == 1) {
            picker.setRangeStart(1900, 1, 1);
            picker.setRangeEnd(thisYear, thisMonth, thisDay);
        } else if (rangeMode == 2) {
            picker.setRangeStart(thisYear, thisMonth, thisDay);
            picker.setRangeEnd(2100, 12, 31);
        } else {
            picker.setRangeStart(1900, 1, 1);
            picker.setRangeEnd(2100, 12, 31);
        }
        if (year > 0) {
            picker.setSelectedItem(year, month, day);
        } else {
            picker.setSelectedItem(thisYear, thisMonth, thisDay);
        }
        picker.show();
        return picker;
    }
}
