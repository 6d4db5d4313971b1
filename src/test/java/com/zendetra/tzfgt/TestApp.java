package com.zendetra.tzfgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import com.zendetra.tzfgt.backend.Backend;
import com.zendetra.tzfgt.ui.ActivityLogin;
import com.zendetra.tzfgt.ui.TabActivity;
import com.zendetra.tzfgt.ui.application.BaseApplication;
import com.zendetra.tzfgt.utils.SharedPreferenceUtils;

import android.app.LocalActivityManager;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the back-end stand-in started in-process on a free loopback port with
 * the test's records, the app's address setting pointed at it (as FWQHActivity saves it), log-in
 * through ActivityLogin, and waiting for the request threads while the main looper runs.
 */
public final class TestApp {

    private TestApp() {
    }

    /** The sample records of stubs/backend, which the tests add their own records to. */
    public static String sampleData() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/backend/sample-data.json")), StandardCharsets.UTF_8);
    }

    /**
     * Starts the stand-in with the records and points the app's server setting at it. Starting a
     * screen the manifest doesn't declare fails, as on a device, which has the system's chooser.
     */
    public static Backend startBackend(String dataJson) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooser, choose);
        int port;
        ServerSocket socket = new ServerSocket(0);
        try {
            port = socket.getLocalPort();
        } finally {
            socket.close();
        }
        String publicKey = new String(Files.readAllBytes(Paths.get("stubs/backend/dev-public-key.txt")), StandardCharsets.UTF_8).trim();
        File files = Files.createTempDirectory("backend-files").toFile();
        Backend backend = Backend.start(port, dataJson, publicKey, files);
        SharedPreferenceUtils.saveString(BaseApplication.getInstance(), "Post_url", "IpAddress", "127.0.0.1:" + port);
        return backend;
    }

    /**
     * Lets the screens' request threads finish while the main looper handles their replies, then
     * stops the stand-in, so that no reply of this test reaches the next one.
     */
    public static void stop(Backend backend) {
        settle();
        backend.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until no request thread of the app's is working (20 s at most). It looks
     * twice, 25 ms apart, as a thread just started may not be in the app's code yet.
     */
    public static void settle() {
        try {
            for (int i = 0, quiet = 0; i < 800 && quiet < 2; i++) {
                quiet = appThreadsRunning() ? 0 : quiet + 1;
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean appThreadsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.equals("android.os.MessageQueue")) {
                    break; // a looper of the app's waiting for work, not working
                }
                if (name.startsWith("com.zendetra.tzfgt.") && !name.startsWith("com.zendetra.tzfgt.backend.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (request threads post their replies to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting");
    }

    /** Logs in through ActivityLogin as a user would and returns the TabActivity it opens. */
    public static TabActivity logIn(String userName, String password) throws Exception {
        // The user has granted the permissions TabActivity asks for at the first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(userName);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return follow(login, TabActivity.class);
    }

    /**
     * Switches TabActivity to the tab with this tag (TabActivity.TAB_MAIN, ...) as a tap on it
     * does, and returns the activity that the tab runs.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T tab(TabActivity tabs, String tag) throws Exception {
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        LocalActivityManager manager = ReflectionHelpers.getField(tabs, "localActivityManager");
        return (T) manager.getActivity(tag);
    }

    /** Waits for the activity that the screen starts, checks its class and starts it. */
    public static <T extends Activity> T follow(final Activity from, Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
