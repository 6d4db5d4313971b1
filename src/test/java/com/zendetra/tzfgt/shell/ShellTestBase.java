/*
 * Holds the shared steps for the shell tests. start merges each test's extra records into the
 * sample data and starts the backend, and the @After method stops that backend. next and started
 * wait for an activity a screen starts. waitToast waits for a toast text, and byText and click
 * find views by their exact text anywhere in a window. start must run before any step that talks
 * to the backend.
 */
package com.zendetra.tzfgt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetra.tzfgt.TestApp;
import com.zendetra.tzfgt.backend.Backend;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The shell jobs' shared steps: the stand-in with the sample records plus the test's own. */
abstract class ShellTestBase {
    /**
     * Null until start runs; stopBackend skips stopping it while it is null.
     */
    Backend backend;

    /** Starts the stand-in with the sample records and these more ("kind" -> records). */
    Backend start(String... kindAndRecords) throws Exception {
        JsonObject data = JsonParser.parseString(TestApp.sampleData()).getAsJsonObject();
        // The arguments come in pairs of kind and JSON array. For example, start("manuals",
        // "[{...}]") adds one record to "manuals". An odd count makes the last kindAndRecords[i +
        // 1] read go out of bounds.
        for (int i = 0; i < kindAndRecords.length; i += 2) {
            // A kind the sample data lacks gets an empty array first so addAll has a target. A
            // kind it has keeps its sample records and gets the new ones appended.
            if (!data.has(kindAndRecords[i])) {
                data.add(kindAndRecords[i], new JsonArray());
            }
            data.getAsJsonArray(kindAndRecords[i]).addAll(JsonParser.parseString(kindAndRecords[i + 1]).getAsJsonArray());
        }
        backend = TestApp.startBackend(data.toString());
        return backend;
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            TestApp.stop(backend);
        }
    }

    /** Waits for the screen's next started activity and returns its intent (left unconsumed). */
    static Intent next(final Activity from) throws Exception {
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek does not remove the intent, so started() can still consume it afterwards.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Waits for the next started activity and checks its class (consumes it). */
    static Intent started(Activity from, Class<?> type) throws Exception {
        next(from);
        // Removes the intent from the queue, so the next call sees the activity started after this
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void waitToast(final String text) throws Exception {
        try {
            TestApp.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            // Reached when waitFor gives up with an AssertionError. This assertion then reports
            // the expected text against the latest toast's text.
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    static View byText(View root, String text) {
        return byText(root, text, false);
    }

    /** The first view showing the text (with clickable, the first one that takes clicks). */
    static View byText(View root, String text, boolean clickable) {
        // contentEquals compares the whole text, so partial matches fail. When clickable is set,
        // views without click listeners, such as labels, are passed over.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && (!clickable || root.hasOnClickListeners())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text, clickable);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        // Starts the search at the decor view so that the whole window is searched, not only the
        // content layout.
        View v = byText(a.getWindow().getDecorView(), text, true);
        assertNotNull("no view " + text, v);
        v.performClick();
    }
}
