package com.alromex.listener;

import com.alromex.util.Config;

/**
 * Told by LoadConfig when the log upload settings change.
 */
public interface ConfigListener {
    void configChange(Config config);
}
