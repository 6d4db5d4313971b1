package com.zendetra.tzfgt.ui.application;

import android.app.Activity;
import android.app.Application;
import android.os.StrictMode;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: reachable from anywhere through getInstance(). It keeps the stack of open
 * screens (so log-out and exit can close them all), the MQTT client id, whether the re-login
 * prompt has been shown, and opens the local database.
 */
public class BaseApplication extends Application {

    private static final String DB_NAME = "tzfgt.db";

    private static BaseApplication instance;

    /** Open screens, oldest first. */
    private final List<Activity> activityStack = new ArrayList<>();

    private DbUtils dbUtils;

    /** The MQTT client id (also the topic subscribed to), set by ActivityMain. */
    private String clientId;

    /**
     * Set once the "logged in on another device" prompt is showing, so only one appears for all
     * screens; cleared at the next log-in.
     */
    private boolean hadShowReLoginDialog = false;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The camera screens hand the camera a file:// address to write the photo to, which
        // Android 7 and later refuse by default.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        SDKInitializer.initialize(this);
    }

    /**
     * The local database (the domicile place table among others), opened on first use.
     */
    public synchronized DbUtils initDb() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(this, DB_NAME);
        }
        return dbUtils;
    }

    /**
     * Puts the screen on top of the stack; a screen already in it is not added twice.
     */
    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The screen added last that is still open, or null when there is none.
     */
    public synchronized Activity getCurrentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    /**
     * Finishes every screen on the stack and empties it.
     */
    public synchronized void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Leaves the app: every screen is closed.
     */
    public void exitApp() {
        finishAllActivity();
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isHadShowReLoginDialog() {
        return hadShowReLoginDialog;
    }

    public void setHadShowReLoginDialog(boolean hadShowReLoginDialog) {
        this.hadShowReLoginDialog = hadShowReLoginDialog;
    }
}
