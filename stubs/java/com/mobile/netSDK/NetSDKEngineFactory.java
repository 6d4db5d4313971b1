/*
 * Stand-in for the Hikvision mobile SDK's com.mobile.netSDK.NetSDKEngineFactory: makes the
 * engine for a stream address. Every address (rtsp:// live or playback by time) is served by the
 * app's own package-private PNetSDKEngine (src/main/java, same package) over the RTSP client; it
 * is looked up by name so that this stand-in compiles without the app's files. Null, or a build
 * without PNetSDKEngine, gives null.
 */
package com.mobile.netSDK;

import android.net.Uri;

import java.lang.reflect.Constructor;

public class NetSDKEngineFactory {
    private static final String ENGINE_CLASS = "com.mobile.netSDK.PNetSDKEngine";

    public static NetSDKEngine createNetSDKEngine(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            Constructor<?> constructor = Class.forName(ENGINE_CLASS).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (NetSDKEngine) constructor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
