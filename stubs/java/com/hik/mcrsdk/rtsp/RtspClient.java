/*
 * Stand-in for the Hikvision MCR SDK's com.hik.mcrsdk.rtsp.RtspClient, the native RTSP client
 * that pulls a camera's or a platform's stream. There is no camera or platform to reach here, so
 * it answers as a client whose server cannot be reached: engines are created and released
 * normally, every attempt to open a stream (live or playback by time) fails with
 * RTSPCLIENT_ERR_CONNECT_FAILED, and the stream controls fail with RTSPCLIENT_ERR_NOT_STARTED
 * because no stream is ever open. No connection is attempted.
 */
package com.hik.mcrsdk.rtsp;

import java.util.HashMap;
import java.util.Map;

public class RtspClient {
    /** No error */
    public static final int RTSPCLIENT_NO_ERROR = 0;
    /** A bad engine index or argument */
    public static final int RTSPCLIENT_ERR_PARAMETER = 1;
    /** The stream server could not be reached */
    public static final int RTSPCLIENT_ERR_CONNECT_FAILED = 2;
    /** The engine has no open stream */
    public static final int RTSPCLIENT_ERR_NOT_STARTED = 3;

    private static final int MAX_ENGINES = 16;

    private static final RtspClient INSTANCE = new RtspClient();

    private final Map<Integer, RtspClientCallback> mEngines = new HashMap<Integer, RtspClientCallback>();

    private int mLastError = RTSPCLIENT_NO_ERROR;

    private RtspClient() {
    }

    public static RtspClient getInstance() {
        return INSTANCE;
    }

    /**
     * Creates an engine that reports to callback; returns its index, or -1 when the callback is
     * missing or all engines are in use.
     */
    public synchronized int createRtspClientEngine(RtspClientCallback callback, int type) {
        if (callback == null) {
            mLastError = RTSPCLIENT_ERR_PARAMETER;
            return -1;
        }
        for (int i = 0; i < MAX_ENGINES; i++) {
            if (!mEngines.containsKey(i)) {
                mEngines.put(i, callback);
                mLastError = RTSPCLIENT_NO_ERROR;
                return i;
            }
        }
        mLastError = RTSPCLIENT_ERR_PARAMETER;
        return -1;
    }

    public synchronized int getLastError() {
        return mLastError;
    }

    /** Opens a live stream: the server cannot be reached. */
    public synchronized boolean startRtspProc(int engine, String url) {
        return openStream(engine, url);
    }

    /** Opens a recording by time: the server cannot be reached. */
    public synchronized boolean playbackByTime(int engine, String url, String name, String password,
                                               ABS_TIME startTime, ABS_TIME endTime) {
        if (startTime == null || endTime == null) {
            mLastError = RTSPCLIENT_ERR_PARAMETER;
            return false;
        }
        return openStream(engine, url);
    }

    public synchronized boolean pause(int engine) {
        return controlStream(engine);
    }

    public synchronized boolean resume(int engine) {
        return controlStream(engine);
    }

    public synchronized boolean playbackFast(int engine) {
        return controlStream(engine);
    }

    public synchronized boolean playbackSlow(int engine) {
        return controlStream(engine);
    }

    /** Closes the engine's stream; there is none open, so this only checks the index. */
    public synchronized boolean stopRtspProc(int engine) {
        return checkEngine(engine);
    }

    public synchronized boolean releaseRtspClientEngineer(int engine) {
        if (!checkEngine(engine)) {
            return false;
        }
        mEngines.remove(engine);
        return true;
    }

    private boolean openStream(int engine, String url) {
        if (!checkEngine(engine)) {
            return false;
        }
        if (url == null || url.length() == 0) {
            mLastError = RTSPCLIENT_ERR_PARAMETER;
            return false;
        }
        mLastError = RTSPCLIENT_ERR_CONNECT_FAILED;
        return false;
    }

    private boolean controlStream(int engine) {
        if (!checkEngine(engine)) {
            return false;
        }
        mLastError = RTSPCLIENT_ERR_NOT_STARTED;
        return false;
    }

    private boolean checkEngine(int engine) {
        if (!mEngines.containsKey(engine)) {
            mLastError = RTSPCLIENT_ERR_PARAMETER;
            return false;
        }
        mLastError = RTSPCLIENT_NO_ERROR;
        return true;
    }
}
