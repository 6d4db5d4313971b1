package com.zendetra.tzfgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.ui.ActivityLogin;
import com.zendetra.tzfgt.ui.TabActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** What the check-in and staff job tests share: records, the tab a user opens, finding and clicking views. */
public final class Ui {

    private Ui() {
    }

    public static JsonObject data() throws Exception {
        return JsonParser.parseString(TestApp.sampleData()).getAsJsonObject();
    }

    /** Adds the record (a JSON object text) to the kind's list. */
    public static void add(JsonObject data, String kind, String record) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        data.getAsJsonArray(kind).add(JsonParser.parseString(record));
    }

    /** Drops the code table entries of the given types from the sample data, and returns it. */
    public static JsonObject withoutCodes(JsonObject data, String... types) {
        java.util.Iterator<com.google.gson.JsonElement> it = data.getAsJsonArray("codes").iterator();
        while (it.hasNext()) {
            if (java.util.Arrays.asList(types).contains(it.next().getAsJsonObject().get("type").getAsString())) {
                it.remove();
            }
        }
        return data;
    }

    /**
     * Logs in through ActivityLogin as a user would, checks that it opens TabActivity, and builds
     * the tab's activity the way TabActivity does (new Intent(tab, type)).
     */
    public static <T extends Activity> T logInToTab(String user, String pwd, Class<T> type) throws Exception {
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, new Intent(login, type)).setup().get();
    }

    public static View byText(View root, String text) {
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

    public static View click(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, v);
        v.performClick();
        return v;
    }

    /** Clicks the view with the text until the screen has loaded enough to start the next one. */
    public static void clickUntilStarted(final Activity a, final String text) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                click(a, text);
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
    }

    /** Waits until the recycler view shows a row, lays it out and returns the row's view. */
    public static View row(final Activity a, final int recyclerId, final int position) throws Exception {
        final RecyclerView rv = (RecyclerView) a.findViewById(recyclerId);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > position;
            }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", h);
        return h.itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
