/*
 * Stand-in for the intsig ID-card scan SDK's com.intsig.idcardscan.sdk.ResultData: the fields read
 * from a scanned card, returned under ISCardScanActivity.EXTRA_KEY_RESULT.
 */
package com.intsig.idcardscan.sdk;

import java.io.Serializable;

public class ResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String sex;
    private String national;
    /** e.g. "1990年01月02日" */
    private String birthday;
    private String address;
    private String id;
    private String roomNum;

    public ResultData(String name, String sex, String national, String birthday, String address,
                      String id, String roomNum) {
        this.name = name;
        this.sex = sex;
        this.national = national;
        this.birthday = birthday;
        this.address = address;
        this.id = id;
        this.roomNum = roomNum;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNational() {
        return national;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getRoomNum() {
        return roomNum;
    }
}
