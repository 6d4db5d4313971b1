package com.zendetra.tzfgt.room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.ActivityHouseDetail;
import com.zendetra.tzfgt.ui.ActivityHouseList;
import com.zendetra.tzfgt.ui.ActivityMain;
import com.zendetra.tzfgt.ui.TabActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the area's job tests share: the sample records plus src/test/resources/data/room.json (a
 * grid account "wgy" of org 331002001001001, its house 310, room 311 and people), log-in as that
 * account and the home tab, and finding views by their text.
 */
abstract class RoomTestBase {

    protected Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /** The sample records with the area's records added, kind by kind. */
    static JsonObject data() throws Exception {
        JsonObject all = JsonParser.parseString(TestApp.sampleData()).getAsJsonObject();
        JsonObject mine = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/test/resources/data/room.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : mine.entrySet()) {
            add(all, e.getKey(), e.getValue().getAsJsonArray());
        }
        return all;
    }

    static void add(JsonObject data, String kind, JsonArray records) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        data.getAsJsonArray(kind).addAll(records);
    }

    static JsonObject record(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Starts the stand-in with the records, logs in as the grid account through ActivityLogin and
     * returns the home tab's ActivityMain that TabActivity runs.
     */
    ActivityMain home(JsonObject data) throws Exception {
        backend = TestApp.startBackend(data.toString());
        TabActivity tabs = TestApp.logIn("wgy", "123456");
        return TestApp.tab(tabs, TabActivity.TAB_MAIN);
    }

    /**
     * Home -> 登记 -> 房屋管理 -> the house "东山路9号" in the house list -> its detail, once its rooms
     * are drawn.
     */
    ActivityHouseDetail houseDetail(ActivityMain main) throws Exception {
        click(main, "登记");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "房屋管理");
        ActivityHouseList houses = TestApp.follow(main, ActivityHouseList.class);
        final ListView lv = (ListView) houses.findViewById(R.id.lv_house);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
            }
        });
        int position = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (row != null && byText(row, "东山路9号") != null) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        lv.performItemClick(null, position, position);
        final ActivityHouseDetail detail = TestApp.follow(houses, ActivityHouseDetail.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(detail.findViewById(R.id.ll_room_list), "201") != null;
            }
        });
        return detail;
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    JsonObject find(String kind, String id) {
        return find(kind, "id", id);
    }

    /** The first stored record of the kind whose key holds the value, or null. */
    JsonObject find(String kind, String key, String value) {
        for (JsonObject r : backend.records(kind)) {
            if (value.equals(r.get(key).getAsString())) {
                return r;
            }
        }
        return null;
    }

    static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, v);
        v.performClick();
    }

    /** Every text shown in the view tree, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The views of the rows that the list's adapter draws (headers and footers without text left out). */
    static List<View> rows(View list) {
        List<View> out = new ArrayList<View>();
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            RecyclerView.Adapter a = rv.getAdapter();
            for (int i = 0; a != null && i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                out.add(h.itemView);
            }
            return out;
        }
        Adapter a = ((AdapterView<?>) list).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, new FrameLayout(list.getContext()));
            if (row != null && !texts(row).isEmpty()) {
                out.add(row);
            }
        }
        return out;
    }

    /** The row that shows the text now, or null. */
    static View rowWith(View list, String text, int now) {
        for (View r : rows(list)) {
            if (texts(r).contains(text)) {
                return r;
            }
        }
        return null;
    }

    /** The first row the list draws that shows the text, waiting for it. */
    static View rowWith(final View list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(list, text, 0) != null;
            }
        });
        return rowWith(list, text, 0);
    }

    static void click(View root, String text) {
        View v = byText(root, text);
        assertNotNull("no view " + text, v);
        v.performClick();
    }

    /** The row the RecyclerView itself shows with the text (laid out on a phone-sized screen), or null. */
    static View shownRow(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    static View shownRowWith(final RecyclerView rv, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownRow(rv, text) != null;
            }
        });
        return shownRow(rv, text);
    }

    /** Clicks the nearest view at or above v that has a click listener (a dialog's list row). */
    static void clickRow(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        TestApp.waitFor(c);
    }
}
