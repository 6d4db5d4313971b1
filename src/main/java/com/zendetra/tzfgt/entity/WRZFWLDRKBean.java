/*
 * A plain mutable holder with the implicit no-argument constructor and one getter/setter pair per
 * field, so every value is read and written only through those accessors and nothing is validated
 * or derived inside the class. String fields stay null until set, while monthNum, weekNum and
 * leaveNum start at 0. djrq and showdjrqstr are both plain Strings, and setters store whatever
 * they are given, so any parsing or formatting is up to the caller.
 */
package com.zendetra.tzfgt.entity;

public class WRZFWLDRKBean {

	//流口标志
	private String lkbz;
	private String zzdz;
	private String id ;
	private String rzfh;
	private String xm ;
	private String sfzh ;
	private String hkxz ;
	private String lxdh ;
	private String djrq ;
	private String exampleId;  //出租房ID
	private String orgId ;	//组织机构
	private String showdjrqstr; //登记日期字符串
	/**
	 * These three are primitive ints, so one that was never set reads back as 0 and cannot be told
	 * apart from a value explicitly set to 0.
	 */
	private int monthNum ;
	private int weekNum ;
	private int leaveNum;
	//与户主关系
	private String relationVal ;


	public String getLkbz() {
		return lkbz;
	}

	public void setLkbz(String lkbz) {
		this.lkbz = lkbz;
	}

	public String getZzdz() {
		return zzdz;
	}

	public void setZzdz(String zzdz) {
		this.zzdz = zzdz;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRzfh() {
		return rzfh;
	}

	public void setRzfh(String rzfh) {
		this.rzfh = rzfh;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public String getHkxz() {
		return hkxz;
	}

	public void setHkxz(String hkxz) {
		this.hkxz = hkxz;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getDjrq() {
		return djrq;
	}

	public void setDjrq(String djrq) {
		this.djrq = djrq;
	}

	public String getExampleId() {
		return exampleId;
	}

	public void setExampleId(String exampleId) {
		this.exampleId = exampleId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getShowdjrqstr() {
		return showdjrqstr;
	}

	/**
	 * Stored independently of djrq; setting one never updates the other, so callers keep the two
	 * in step themselves.
	 */
	public void setShowdjrqstr(String showdjrqstr) {
		this.showdjrqstr = showdjrqstr;
	}

	public int getMonthNum() {
		return monthNum;
	}

	public void setMonthNum(int monthNum) {
		this.monthNum = monthNum;
	}

	public int getWeekNum() {
		return weekNum;
	}

	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}

	public int getLeaveNum() {
		return leaveNum;
	}

	public void setLeaveNum(int leaveNum) {
		this.leaveNum = leaveNum;
	}

	public String getRelationVal() {
		return relationVal;
	}

	public void setRelationVal(String relationVal) {
		this.relationVal = relationVal;
	}
	
	
	
	
	
}
