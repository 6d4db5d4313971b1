/*
 * Read-only row data: only getters are declared, so values reach the fields only from outside the
 * class, and any value not supplied stays null.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**
 * One row of a camera alarm record list.
 */
public class CameraAlarmRecordBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addDate;
    private String address;
    private String id;
    private String remark;
    /**
     * Held as raw text; any display label for it has to be derived by the caller.
     */
    private String status;

    public String getAddDate() {
        return addDate;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }
}
