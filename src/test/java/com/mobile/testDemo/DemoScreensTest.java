/*
 * Robolectric tests of the video demo screens, each started from its activity class and driven by
 * taps. Live view and playback pick an address through CameraListActivity and start playing toward
 * a loopback port where nothing answers. They wait for the play button to be enabled again, then
 * check that the selection, the progress indicator and the add button are back to idle. Two more
 * screens are tapped through start and stop. One test calls the engine factory directly and
 * expects a connect failure code. Taps go through performClick when a listener exists, and
 * otherwise call the activity's onClick; the picked camera is passed back by hand through
 * ShadowActivity.
 */
package com.mobile.testDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hik.mcrsdk.rtsp.RtspClient;
import com.mobile.exception.PNetSDKException;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.zendetra.tzfgt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The video SDK demo screens, started as declared in the manifest, against the SDK stand-in:
 * no camera, platform or recording can be reached, and each screen returns to its idle state.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    @Test
    public void liveViewOfAnUnreachableCameraReturnsToIdle() throws Exception {
        LivePlayerActivity screen = Robolectric.buildActivity(LivePlayerActivity.class).setup().get();
        // Port 554 on the loopback address, where no test server is started, so connecting fails.
        pickCamera(screen, R.id.add_camera_btn, "rtsp://127.0.0.1:554/live/ch1");

        View play = screen.findViewById(R.id.switch_play_button);
        tap(screen, R.id.switch_play_button);
        // The button stays disabled while the player's worker runs, so being enabled again marks
        // the end of the attempt.
        waitUntilEnabled(play);

        // Not selected means the screen no longer shows itself as playing.
        assertFalse(play.isSelected());
        assertEquals(View.GONE, screen.findViewById(R.id.waitting_start_bar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_camera_btn).getVisibility());
    }

    @Test
    public void playbackOfAnUnreachableRecordingReturnsToIdle() throws Exception {
        VodPlayerActivity screen = Robolectric.buildActivity(VodPlayerActivity.class).setup().get();
        pickCamera(screen, R.id.btnAddCamera, "rtsp://127.0.0.1:554/pcnvr://startTime=1700000000000"
                + "&endTime=1700003600000&deviceName=admin&devicePassword=pw");
        // The end time minus the start time is 3600000 ms, that is 3600 s, so the end label reads
        // 01:00:00 and the seek bar max is 3600.
        assertEquals("01:00:00", ((TextView) screen.findViewById(R.id.txtEndTime)).getText().toString());
        assertEquals(3600, ((SeekBar) screen.findViewById(R.id.skbVodProgress)).getMax());

        View play = screen.findViewById(R.id.btnPlay);
        tap(screen, R.id.btnPlay);
        waitUntilEnabled(play);

        assertFalse(play.isSelected());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.Progress_Play).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAddCamera).getVisibility());
    }

    @Test
    public void platformPlaybackShowsNoStream() {
        PNetSDKActivity screen = Robolectric.buildActivity(PNetSDKActivity.class).setup().get();

        // Start, locate and stop in turn; the value field staying empty shows that no stream
        // reported anything.
        tap(screen, R.id.start);
        tap(screen, R.id.location);
        tap(screen, R.id.stop);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", ((TextView) screen.findViewById(R.id.new_value)).getText().toString());
    }

    @Test
    public void localFilePlayerShowsNoLengthForAMissingFile() {
        FilePlayerActivity screen = Robolectric.buildActivity(FilePlayerActivity.class).setup().get();

        // No file exists, so the length is 0: the time label shows 00:00:00 and the seek bar max
        // is 0.
        tap(screen, R.id.iv_Start_Playback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:00", ((TextView) screen.findViewById(R.id.pbe_playback_time)).getText().toString());
        assertEquals(0, ((SeekBar) screen.findViewById(R.id.sb_playback_time)).getMax());

        tap(screen, R.id.iv_Stop);
        // After stop, the start control is visible again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_Start_Playback).getVisibility());
    }

    @Test
    public void playbackAddressIsReadWhereverItsTimesStand() throws Exception {
        Uri recording = Uri.parse("rtsp://127.0.0.1:554/pcnvr://startTime=1700000000000"
                + "&endTime=1700003600000&deviceName=admin&devicePassword=pw");
        // The engine is chosen from the address itself, the same one the playback screen uses.
        NetSDKEngine engine = NetSDKEngineFactory.createNetSDKEngine(recording);
        try {
            engine.playbackStart(recording);
            // Reached only if playbackStart returns instead of throwing PNetSDKException.
            fail("no recording server here");
        } catch (PNetSDKException e) {
            // Read in full, the address is tried on the server, which cannot be reached.
            assertEquals(RtspClient.RTSPCLIENT_ERR_CONNECT_FAILED, e.getErrorCode());
        }
    }

    /**
     * Taps a control. The screens expect their layout to send taps to onClick
     * (android:onClick="onClick"); where the layout does not, the call it would make is made here.
     */
    private static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // performClick returns false when the view has no click listener, and the code then falls
        // through to the direct call.
        if (view != null && view.performClick()) {
            return;
        }
        if (view == null) {
            // A view the layout lacks is built with the same id, so the handler receives the id it
            // would have got.
            view = new View(screen);
            view.setId(id);
        }
        ((View.OnClickListener) screen).onClick(view);
    }

    /** Adds the address in the camera list the screen opens, picks it and hands the result back. */
    private static void pickCamera(Activity screen, int addButton, String address) {
        tap(screen, addButton);
        // The tap must have started an activity for a result; the recorded intent and request are
        // passed back in receiveResult below.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CameraListActivity.class.getName(), request.intent.getComponent().getClassName());

        // Built with the same intent the screen sent, so the list gets whatever extras the screen
        // passed.
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class, request.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // The list's content view is expected to hold a row of an EditText and an add button,
        // followed by the ListView of addresses.
        ViewGroup addRow = (ViewGroup) root.getChildAt(0);
        ((EditText) addRow.getChildAt(0)).setText(address);
        // Adds the address; the new entry is then item 0, which is clicked to pick it.
        addRow.getChildAt(1).performClick();
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);

        // Picking an item must finish the list, or there would be no result to hand back.
        assertTrue(list.isFinishing());
        // Delivers the list's result code and data to the screen's onActivityResult under the
        // original request.
        shadowOf(screen).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Lets the player's worker thread finish and the screen handle its answer. */
    private static void waitUntilEnabled(View button) throws InterruptedException {
        // At most 2000 rounds of 10 ms, about 20 seconds. Each round idles the main looper so that
        // messages posted from the worker thread are handled.
        for (int i = 0; i < 2000 && !button.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(button.isEnabled());
    }
}
