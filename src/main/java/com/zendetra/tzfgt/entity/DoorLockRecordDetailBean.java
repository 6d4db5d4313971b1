/*
 * Holds one access record read from a door controller: card number, direction, door number, record
 * type, validity flag, record and controller times, four button states, four door states, the
 * controller serial number, plus a reason, an error code and an ID number. Most values are
 * primitive ints, so an unset one reads as 0 rather than null, and callers cannot tell it apart
 * from a real 0. The two times stay as Strings exactly as supplied, with no parsing.
 */
package com.zendetra.tzfgt.entity;

public class DoorLockRecordDetailBean {

    /**
     * recordCardNO and controllerSN are signed 32-bit ints, so any source value above 2147483647
     * cannot be held and must be converted before calling the setter, which does no range check.
     */
    private int recordCardNO;//用户卡号
    private int recordInOrOut;//访问方式
    private int recordDoorNO;//门号
    private int recordType;//记录类型
    private int recordValid;//记录有效性标志
    private String recordTime;//记录时间
    /**
     * Button and door states are four fixed numbered fields rather than an array, so exactly four
     * slots of each exist and each is read and written through its own accessor pair.
     */
    private int buttonStatus1;//开门按钮状态1
    private int buttonStatus2;//开门按钮状态2
    private int buttonStatus3;//开门按钮状态3
    private int buttonStatus4;//开门按钮状态4
    private int doorStatus1;//门状态1
    private int doorStatus2;//门状态2
    private int doorStatus3;//门状态3
    private int doorStatus4;//门状态4
    private String controllerTime;//控制器时间
    private int controllerSN;//控制器序列号

    /**
     * reason and errCode default to 0 like the other ints, and nothing in this class interprets
     * either value.
     */
    private int reason;
    private int errCode;
    /**
     * idNo is the only String apart from the two times, so it is the only identity value here that
     * can be null when unset.
     */
    private String idNo;

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getButtonStatus1() {
        return buttonStatus1;
    }

    public void setButtonStatus1(int buttonStatus1) {
        this.buttonStatus1 = buttonStatus1;
    }

    public int getButtonStatus3() {
        return buttonStatus3;
    }

    public void setButtonStatus3(int buttonStatus3) {
        this.buttonStatus3 = buttonStatus3;
    }

    public int getButtonStatus2() {
        return buttonStatus2;
    }

    public void setButtonStatus2(int buttonStatus2) {
        this.buttonStatus2 = buttonStatus2;
    }

    public int getDoorStatus4() {
        return doorStatus4;
    }

    public void setDoorStatus4(int doorStatus4) {
        this.doorStatus4 = doorStatus4;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public int getDoorStatus3() {
        return doorStatus3;
    }

    public void setDoorStatus3(int doorStatus3) {
        this.doorStatus3 = doorStatus3;
    }

    public int getDoorStatus2() {
        return doorStatus2;
    }

    public void setDoorStatus2(int doorStatus2) {
        this.doorStatus2 = doorStatus2;
    }

    public String getControllerTime() {
        return controllerTime;
    }

    public void setControllerTime(String controllerTime) {
        this.controllerTime = controllerTime;
    }

    public int getDoorStatus1() {
        return doorStatus1;
    }

    public void setDoorStatus1(int doorStatus1) {
        this.doorStatus1 = doorStatus1;
    }

    public int getButtonStatus4() {
        return buttonStatus4;
    }

    public void setButtonStatus4(int buttonStatus4) {
        this.buttonStatus4 = buttonStatus4;
    }

    public int getControllerSN() {
        return controllerSN;
    }

    public void setControllerSN(int controllerSN) {
        this.controllerSN = controllerSN;
    }

    public int getRecordCardNO() {
        return recordCardNO;
    }

    public void setRecordCardNO(int recordCardNO) {
        this.recordCardNO = recordCardNO;
    }

    public int getRecordInOrOut() {
        return recordInOrOut;
    }

    public void setRecordInOrOut(int recordInOrOut) {
        this.recordInOrOut = recordInOrOut;
    }

    public int getRecordDoorNO() {
        return recordDoorNO;
    }

    public void setRecordDoorNO(int recordDoorNO) {
        this.recordDoorNO = recordDoorNO;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getRecordValid() {
        return recordValid;
    }

    public void setRecordValid(int recordValid) {
        this.recordValid = recordValid;
    }
}
