package com.zendetra.tzfgt.entity.request;

/**
 * The envelope of every request: the transaction code (appid), the data as a JSON string and
 * who sends it from which device; page and pagesize carry the paging.
 */
public class RequestBase {

    private String appid;
    private String data;
    private String deviceType;
    private String onlyid;
    private int page;
    private int pagesize;
    private String personid;
    private String userGuid;
    private String versionCode;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOnlyid(String onlyid) {
        this.onlyid = onlyid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
