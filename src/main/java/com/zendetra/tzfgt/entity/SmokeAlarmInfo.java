/*
 * Holds one smoke sensor's record as String fields with plain accessors: owner contact, device
 * IMEI and type, location, status flags, organization and house data, and connection data such as
 * socket address, IP, port and received data. Every value is kept as text, including the 1/0
 * status and isUse flags, the coordinates and the port, so the bean does no parsing or range
 * checks. It implements Serializable with a fixed serialVersionUID.
 */
package com.zendetra.tzfgt.entity;

import java.io.Serializable;

/**          
 * 类描述：烟感基本信息实体类  
 */
public class SmokeAlarmInfo implements Serializable{


	/**
	 * Keeping this constant lets Java serialization read instances written before compatible field
	 * changes. Changing it makes previously serialized objects fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
    //用户名
    private String name;
    //手机
    private String mobile;
    //备注
    private String remark;
    private String exampleId;
    //板卡IMEI
    private String imei;
    //烟感类别
    private String smokeType;
    //经纬度
    private String lng;
    /**
     * Set independently of lng, which is likewise text. Nothing here checks that both are present
     * or numeric.
     */
    private String lat;
    //位置
    private String address;
    private String smorkInfoId;
    /**
     * A flag held as text and read back unchanged by its getter.
     */
    private String isSendMobileMsg;//是否发送信息
    /**
     * Kept as a String, so no date format is enforced.
     */
    private String addDate;//添加时间
    public String getUserTypee() {
		return userTypee;
	}

	public void setUserTypee(String userTypee) {
		this.userTypee = userTypee;
	}

	private String userTypee;


    private String  sucFlag;//报警标志
    //房间编号
    private String roomNum;
    /**
     * 状态 在线 1 离线 0
     */
    private String status;

    /**
     * 启用 1 停用 0
     */
    private String isUse;

    /**
     * 机构名称
     */
    private String orgName;
    
    /**
     * Not derived from status. setStatus leaves it unchanged, so callers must set both to keep
     * them consistent.
     */
    private String statusVal;
    
    /**
     * Likewise independent of type, which is declared below. Neither setter updates the other.
     */
    private String typeVal;

    /**
     * 房屋ID
     */
    private String houseId;

    private String type;

    /**
     * 异常问题描述
     */
    private String infoRemark;


    /**
     * socketAddress, ipAddress and port are separate fields. Nothing here combines or splits them,
     * so setting one leaves the others as they were.
     */
    private String  socketAddress;

    private  String ipAddress;

    /**
     * The port is text, so no range check applies and any string is accepted.
     */
    private String port;

    /**
     * Stored as a String exactly as set. The bean does not decode it.
     */
    private String receiveData;


    public String getIsSendMobileMsg() {
		return isSendMobileMsg;
	}

	public void setIsSendMobileMsg(String isSendMobileMsg) {
		this.isSendMobileMsg = isSendMobileMsg;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSmorkInfoId() {
		return smorkInfoId;
	}

	public void setSmorkInfoId(String smorkInfoId) {
		this.smorkInfoId = smorkInfoId;
	}

	public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReceiveData() {
        return receiveData;
    }

    public void setReceiveData(String receiveData) {
        this.receiveData = receiveData;
    }

    public String getSocketAddress() {
        return socketAddress;
    }

    public void setSocketAddress(String socketAddress) {
        this.socketAddress = socketAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSucFlag() {
        return sucFlag;
    }

    public void setSucFlag(String sucFlag) {
        this.sucFlag = sucFlag;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getSmokeType() {
        return smokeType;
    }

    public void setSmokeType(String smokeType) {
        this.smokeType = smokeType;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getExampleId() {
        return exampleId;
    }

    public void setExampleId(String exampleId) {
        this.exampleId = exampleId;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getInfoRemark() {
        return infoRemark;
    }

    public void setInfoRemark(String infoRemark) {
        this.infoRemark = infoRemark;
    }

    /**
     * Returns the raw text. Values other than the documented 1 and 0, or null, pass through
     * unchanged.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * As with status, any text or null is returned as stored.
     */
    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getStatusVal() {
        return statusVal;
    }

    public void setStatusVal(String statusVal) {
        this.statusVal = statusVal;
    }

    public String getTypeVal() {
        return typeVal;
    }

    public void setTypeVal(String typeVal) {
        this.typeVal = typeVal;
    }
}
