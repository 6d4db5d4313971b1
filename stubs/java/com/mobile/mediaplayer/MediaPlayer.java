/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.mediaplayer.MediaPlayer, a player that pulls
 * a camera stream through a NetSDKEngine (rtsp:// addresses: live view, or playback by time when
 * the address carries startTime=/endTime=) and decodes it onto a SurfaceView with the vendor's
 * native decoder. Here the stream engine is the app's PNetSDKEngine over the RTSP client
 * stand-in, which cannot reach any camera, so start() fails with the engine's PNetSDKException
 * and the player stays stopped; the calls that need a running stream then fail with
 * PlayerException or MediaPlayerException as the SDK declares. Local files (file:// or a path)
 * are in the vendor's own stream format, which there is no decoder for here: a missing file fails
 * with MediaPlayerException, an existing one with PlayerException.
 * States: STATE_STOP 0, STATE_PLAYING 1, STATE_PAUSE 2.
 */
package com.mobile.mediaplayer;

import android.net.Uri;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaPlayer implements DataAndMessageCallback {
    public static final int STATE_STOP = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;

    /** Message sent to the callback when a stream has started */
    public static final int MSG_PLAY_STARTED = 1;

    /** Bad argument */
    public static final int ERR_PARAMETER = 1;
    /** The call is not allowed in the player's state */
    public static final int ERR_STATE = 2;
    /** The address is neither rtsp:// nor a local file */
    public static final int ERR_UNSUPPORTED = 3;
    /** The local file does not exist */
    public static final int ERR_FILE_NOT_FOUND = 4;
    /** No decoder for the stream */
    public static final int ERR_NO_DECODER = 5;
    /** No stream engine for the address */
    public static final int ERR_NO_ENGINE = 6;
    /** The stream engine refused to record */
    public static final int ERR_RECORD = 7;

    private final Uri mUri;
    private final boolean mPlayback;
    private int mState = STATE_STOP;
    private NetSDKEngine mEngine;
    private MediaPlayerMessageCallback mCallback;
    private SurfaceHolder mSurfaceHolder;
    private boolean mAudioOn;
    /** Played time before the current run, in ms */
    private long mPlayedMs;
    /** When the current run started (elapsedRealtime), or -1 when not running */
    private long mRunStartedAt = -1;

    MediaPlayer(Uri uri) {
        mUri = uri;
        mPlayback = readTime(uri.toString(), "starttime") > 0;
    }

    public synchronized void setMessageCallback(MediaPlayerMessageCallback callback)
            throws PlayerException, MediaPlayerException {
        if (callback == null) {
            throw new MediaPlayerException("setMessageCallback() callback is null", ERR_PARAMETER);
        }
        mCallback = callback;
    }

    public void start(SurfaceView view)
            throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
        MediaPlayerMessageCallback callback;
        synchronized (this) {
            if (mState != STATE_STOP) {
                throw new MediaPlayerException("start() player already started", ERR_STATE);
            }
            if (view == null) {
                throw new MediaPlayerException("start() view is null", ERR_PARAMETER);
            }
            String scheme = mUri.getScheme();
            if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                String path = scheme == null ? mUri.toString() : mUri.getPath();
                if (path == null || !new File(path).isFile()) {
                    throw new MediaPlayerException("start() file not found: " + path, ERR_FILE_NOT_FOUND);
                }
                throw new PlayerException("start() no decoder for the stream in " + path, ERR_NO_DECODER);
            }
            if (!"rtsp".equalsIgnoreCase(scheme)) {
                throw new MediaPlayerException("start() unsupported address: " + mUri, ERR_UNSUPPORTED);
            }
            NetSDKEngine engine = NetSDKEngineFactory.createNetSDKEngine(mUri);
            if (engine == null) {
                throw new PlayerException("start() no stream engine for " + mUri, ERR_NO_ENGINE);
            }
            engine.setDataAndMessageListener(this);
            if (mPlayback) {
                engine.playbackStart(mUri);
            } else {
                engine.liveStart(mUri);
            }
            if (view.getHolder() != null) {
                mSurfaceHolder = view.getHolder();
            }
            mEngine = engine;
            mState = STATE_PLAYING;
            mPlayedMs = 0;
            mRunStartedAt = SystemClock.elapsedRealtime();
            callback = mCallback;
        }
        if (callback != null) {
            callback.onMessageCallback(MSG_PLAY_STARTED, 0, 0);
        }
    }

    public synchronized void stop() {
        if (mEngine != null) {
            mEngine.stopRecord();
            if (mPlayback) {
                mEngine.playbackStop();
            } else {
                mEngine.liveStop();
            }
            mEngine = null;
        }
        mAudioOn = false;
        mPlayedMs = 0;
        mRunStartedAt = -1;
        mState = STATE_STOP;
    }

    public synchronized void pause()
            throws PlayerException, PNetSDKException, DNetSDKException, MediaPlayerException {
        if (mState != STATE_PLAYING) {
            throw new MediaPlayerException("pause() player is not playing", ERR_STATE);
        }
        if (mPlayback) {
            mEngine.playbackPause();
        }
        mPlayedMs = playedMs();
        mRunStartedAt = -1;
        mState = STATE_PAUSE;
    }

    public synchronized void resume()
            throws PlayerException, PNetSDKException, DNetSDKException, MediaPlayerException {
        if (mState != STATE_PAUSE) {
            throw new MediaPlayerException("resume() player is not paused", ERR_STATE);
        }
        if (mPlayback) {
            mEngine.playbackResume();
        }
        mRunStartedAt = SystemClock.elapsedRealtime();
        mState = STATE_PLAYING;
    }

    public synchronized void fast()
            throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
        requirePlayback("fast()");
        mEngine.playbackFast();
    }

    public synchronized void slow()
            throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
        requirePlayback("slow()");
        mEngine.playbackSlow();
    }

    /**
     * Saves the frame on screen as dir/name; a frame needs a decoded stream.
     */
    public synchronized void capture(String dir, String name) throws PlayerException, MediaPlayerException {
        if (dir == null || name == null || dir.length() == 0 || name.length() == 0) {
            throw new MediaPlayerException("capture() bad file name", ERR_PARAMETER);
        }
        if (mState == STATE_STOP) {
            throw new PlayerException("capture() player is not started", ERR_STATE);
        }
        throw new PlayerException("capture() no decoded frame", ERR_NO_DECODER);
    }

    public synchronized void startAudio() throws PlayerException, MediaPlayerException {
        if (mState == STATE_STOP) {
            throw new PlayerException("startAudio() player is not started", ERR_STATE);
        }
        mAudioOn = true;
    }

    public synchronized void stopAudio() {
        mAudioOn = false;
    }

    /**
     * Records the received stream to path/name through the stream engine.
     */
    public synchronized void startRecord(String path, String name) throws MediaPlayerException {
        if (mState == STATE_STOP) {
            throw new MediaPlayerException("startRecord() player is not started", ERR_STATE);
        }
        if (!mEngine.startRecord(path, name)) {
            throw new MediaPlayerException("startRecord() the stream engine refused to record", ERR_RECORD);
        }
    }

    public synchronized void stopRecord() {
        if (mEngine != null) {
            mEngine.stopRecord();
        }
    }

    public synchronized int getState() {
        return mState;
    }

    public synchronized void createViewSurface(SurfaceHolder holder) throws PlayerException, MediaPlayerException {
        if (holder == null) {
            throw new MediaPlayerException("createViewSurface() holder is null", ERR_PARAMETER);
        }
        mSurfaceHolder = holder;
    }

    public synchronized void destroyViewSurface() {
        mSurfaceHolder = null;
    }

    /**
     * Seconds played since start (pauses not counted; a seek sets it).
     */
    public synchronized long getPlayedTime() throws MediaPlayerException, PlayerException {
        if (mState == STATE_STOP) {
            throw new PlayerException("getPlayedTime() player is not started", ERR_STATE);
        }
        return playedMs() / 1000;
    }

    /**
     * Moves a playback to ms after its start time (with the new address when uri is given).
     */
    public synchronized void setPlayedTime(long ms, Uri uri)
            throws MediaPlayerException, PlayerException, PNetSDKException, DNetSDKException {
        requirePlayback("setPlayedTime()");
        if (ms < 0) {
            throw new MediaPlayerException("setPlayedTime() negative time", ERR_PARAMETER);
        }
        if (uri == null) {
            mEngine.playbackLocate(ms);
        } else {
            mEngine.playbackLocate(ms, uri);
        }
        mPlayedMs = ms;
        mRunStartedAt = mState == STATE_PLAYING ? SystemClock.elapsedRealtime() : -1;
    }

    /**
     * Length of the recording in seconds, from the address's startTime and endTime.
     */
    public synchronized long getFileLengthOfTime() throws PlayerException, MediaPlayerException {
        if (!mPlayback) {
            throw new MediaPlayerException("getFileLengthOfTime() not a recording", ERR_STATE);
        }
        long start = readTime(mUri.toString(), "starttime");
        long end = readTime(mUri.toString(), "endtime");
        if (end < start) {
            throw new MediaPlayerException("getFileLengthOfTime() end before start", ERR_PARAMETER);
        }
        return (end - start) / 1000;
    }

    @Override
    public void onDataCallback(int dataType, byte[] data, int dataLength) {
        // No decoder: the stream is received but not shown.
    }

    @Override
    public void onMessageCallback(int messageNo, int dataType, byte[] data) {
        MediaPlayerMessageCallback callback;
        synchronized (this) {
            callback = mCallback;
        }
        if (callback != null) {
            callback.onMessageCallback(messageNo, dataType, 0);
        }
    }

    private void requirePlayback(String call) throws MediaPlayerException {
        if (mState == STATE_STOP) {
            throw new MediaPlayerException(call + " player is not started", ERR_STATE);
        }
        if (!mPlayback) {
            throw new MediaPlayerException(call + " not a recording", ERR_STATE);
        }
    }

    private long playedMs() {
        if (mRunStartedAt < 0) {
            return mPlayedMs;
        }
        return mPlayedMs + (SystemClock.elapsedRealtime() - mRunStartedAt);
    }

    /** The number after "name=" (any case) in the address, or 0 when there is none. */
    private static long readTime(String address, String name) {
        Matcher matcher = Pattern.compile("(?i)(?:^|[&?;/|])" + name + "=(\\d+)").matcher(address);
        if (matcher.find()) {
            try {
                return Long.parseLong(matcher.group(1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
