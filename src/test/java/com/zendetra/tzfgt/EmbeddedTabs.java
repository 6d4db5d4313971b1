package com.zendetra.tzfgt;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets TabActivity's tabs run under Robolectric as on a device (registered in
 * robolectric.properties). Robolectric's own TabHost shadow only keeps the tab specs and starts no
 * tab activity, and the platform's LocalActivityManager needs a running ActivityThread. So TabHost
 * and TabSpec run their real code, and LocalActivityManager builds each tab's activity with
 * Robolectric's controller, with the host as its parent (getParent()), and moves it through the
 * host's lifecycle. The tab's window is not shown on its own: TabHost puts its decor view in the
 * tab content.
 */
public final class EmbeddedTabs {

    private EmbeddedTabs() {
    }

    /** TabHost's real code. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** TabHost.TabSpec's real code. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The embedded activities of a host, by id, built with Robolectric's controller. */
    @Implements(LocalActivityManager.class)
    public static class Tabs {
        private static final int INITIALIZING = 0;
        private static final int CREATED = 1;
        private static final int RESUMED = 2;

        @RealObject
        private LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
        private final Map<String, Integer> states = new LinkedHashMap<>();
        private String currentId;
        private int curState = INITIALIZING;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            ActivityController<? extends Activity> c = activities.get(id);
            if (c == null) {
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                        intent.getComponent().getClassName(), true, parent.getClassLoader());
                c = Robolectric.buildActivity(type, intent);
                ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
                // Robolectric's activity shadow answers getParent() from its own field.
                org.robolectric.Shadows.shadowOf(c.get()).setParent(parent);
                ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
                activities.put(id, c);
                states.put(id, INITIALIZING);
            }
            currentId = id;
            moveToState(id, curState);
            return c.get().getWindow();
        }

        private void moveToState(String id, int state) {
            ActivityController<? extends Activity> c = activities.get(id);
            int now = states.get(id);
            if (now == INITIALIZING && state >= CREATED) {
                c.create();
                now = CREATED;
            }
            if (now == CREATED && state == RESUMED) {
                c.start().postCreate(null).resume().postResume();
                now = RESUMED;
            } else if (now == RESUMED && state == CREATED) {
                c.pause();
                now = CREATED;
            }
            states.put(id, now);
        }

        private void moveAll(int state) {
            curState = state;
            for (String id : activities.keySet()) {
                moveToState(id, state);
            }
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> c = activities.get(id);
            return c == null ? null : c.get();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return currentId == null ? null : getActivity(currentId);
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected void dispatchCreate(android.os.Bundle state) {
            moveAll(CREATED);
        }

        @Implementation
        protected void dispatchResume() {
            moveAll(RESUMED);
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            moveAll(CREATED);
        }
    }
}
