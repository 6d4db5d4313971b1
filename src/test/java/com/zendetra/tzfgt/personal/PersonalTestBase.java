package com.zendetra.tzfgt.personal;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callevia.library.TableView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.TabActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.Callable;

/**
 * What the personal-centre, notice, phone-book, statistics and health-code job tests share: the
 * stand-in with the test's records, log-in as the sample admin (a town-level manager of 海门街道),
 * and finding, tapping and waiting for what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class PersonalTestBase {

    protected Backend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    static JsonObject data(String... kindAndRecord) throws Exception {
        JsonObject data = JsonParser.parseString(TestApp.sampleData()).getAsJsonObject();
        for (int i = 0; i < kindAndRecord.length; i += 2) {
            if (!data.has(kindAndRecord[i])) {
                data.add(kindAndRecord[i], new JsonArray());
            }
            data.getAsJsonArray(kindAndRecord[i]).add(JsonParser.parseString(kindAndRecord[i + 1]));
        }
        return data;
    }

    /** Logs in as the sample admin (a town-level manager of 海门街道) and opens the tab. */
    <T extends Activity> T tab(JsonObject data, String tag) throws Exception {
        backend = TestApp.startBackend(data.toString());
        TabActivity tabs = TestApp.logIn("admin", "123456");
        return TestApp.tab(tabs, tag);
    }

    /** The first view whose text is the given text. */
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

    /** Taps the view showing the text (or the row holding it). */
    static void click(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull("no view " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void waitText(final View root, final String text) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return byText(root, text) != null;
            }
        });
    }

    static void waitText(Activity a, String text) throws Exception {
        waitText(a.getWindow().getDecorView(), text);
    }

    /** Waits for the list row at this position (lists with a pull header have it at 0). */
    static View row(final ListView list, final int position) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > position
                        && list.getAdapter().getItemViewType(position) >= 0;
            }
        });
        return list.getAdapter().getView(position, null, list);
    }

    static void tapRow(ListView list, int position) throws Exception {
        list.performItemClick(row(list, position), position, position);
    }

    /** Waits for the recycler row and lays the list out so the row's views can be tapped. */
    static View row(final RecyclerView list, final int position) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > position;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the table shows a row starting with this cell, and returns the row's index. */
    static int tableRow(final TableView table, final String first) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return indexOf(table, first) >= 0;
            }
        });
        return indexOf(table, first);
    }

    private static int indexOf(TableView table, String first) {
        for (int i = 0; i < table.data.size(); i++) {
            if (table.data.get(i).length > 0 && first.equals(table.data.get(i)[0])) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a cell of the table as a user's tap on it does. */
    static void tapCell(TableView table, int row, int column) {
        table.mTableItemClickListener.itemClickListener(table.data.get(row)[column], row, column);
    }

}
