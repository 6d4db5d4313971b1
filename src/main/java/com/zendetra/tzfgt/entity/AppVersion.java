package com.zendetra.tzfgt.entity;

/**
 * Version check: the request carries apptype and the installed versionCode; the reply carries
 * the published versioncode (lower-case key) and the download url.
 */
public class AppVersion {

    private String url;
    private String versioncode;
    private String apptype;
    private int versionCode;

    public String getUrl() {
        return url;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
