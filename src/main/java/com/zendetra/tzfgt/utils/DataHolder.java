package com.zendetra.tzfgt.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects that are too large for an Intent from one screen to the next, by key, inside
 * this process.
 */
public class DataHolder {

    private static final DataHolder INSTANCE = new DataHolder();

    private final Map<String, Object> data = new HashMap<>();

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void save(String key, Object object) {
        data.put(key, object);
    }

    /**
     * The object saved under the key, or null when there is none.
     */
    public synchronized Object retrieve(String key) {
        return data.get(key);
    }

    public synchronized void clearData() {
        data.clear();
    }
}
