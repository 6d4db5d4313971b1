package com.alromex.bean;

/**
 * What a client tells the log server when it registers: the device it runs on and the app.
 * HttpUpload fills the fields and writes each one, Base64-encoded, into the registration XML.
 */
public class AppBean {
    /** Build.MODEL */
    public String deviceModel;
    /** Build.ID */
    public String deviceId;
    /** Build.VERSION.SDK */
    public String os_version;
    /** Build.DEVICE */
    public String deviceName;
    /** versionName of the app */
    public String appVersion;
    /** label of the app */
    public String appDisplayName;
    /** build of the app (HttpUpload puts the versionName here too) */
    public String appBuild;
    /** package name of the app */
    public String appId;
}
