package com.alromex.util;

import com.alromex.listener.ConfigListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one Config of the log upload client. It starts empty with sending off, so nothing is
 * sent until setConfig gives it the server addresses; every change is passed to the registered
 * listeners (HttpUpload registers again with the new addresses).
 */
public class LoadConfig {
    private static final LoadConfig INSTANCE = new LoadConfig();

    private Config mConfig = new Config();

    private final List<ConfigListener> mListeners = new ArrayList<ConfigListener>();

    private LoadConfig() {
    }

    public static LoadConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Config getConfig() {
        return mConfig;
    }

    /**
     * Replaces the settings and tells each listener, in the order they were added.
     */
    public void setConfig(Config config) {
        List<ConfigListener> listeners;
        synchronized (this) {
            mConfig = config == null ? new Config() : config;
            listeners = new ArrayList<ConfigListener>(mListeners);
        }
        for (ConfigListener listener : listeners) {
            listener.configChange(mConfig);
        }
    }

    public synchronized void addConfigListener(ConfigListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }
}
