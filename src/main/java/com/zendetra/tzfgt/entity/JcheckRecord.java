/*
 * Carries one check record as a mutable bean: String identifiers and text for a house and its
 * owner, point and people-count values, and three lists of JuniversalItem, FireFightPoint and
 * JcheckHouseItem entries. Each field has a public getter and setter that read or assign it
 * directly with no checks. All fields, the lists included, are null until set.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

public class JcheckRecord {
	private String id;
	private String checksetid;
	private String houseId;
	private String houseareaid;
	private String houseareacode;
	private String address;
	private String ownername;
	private String mobile;
	private String type;
	/**
	 * bfpoint and nfpoint are Strings while nupoint and tupoint are Integers, so these point
	 * values cannot be combined without parsing first.
	 */
	private String bfpoint;
	private String nfpoint;
	private String bffphid;
	private String nffphid;
	/**
	 * bpeoplenum, npeoplenum, nupoint and tupoint are boxed Integers; unboxing one into an int
	 * before it is set throws NullPointerException.
	 */
	private Integer bpeoplenum;
	private Integer npeoplenum;
	private String universalrecordid;
	private Integer nupoint;
	private Integer tupoint;
	/**
	 * None of the three lists has an initializer, so each list getter on a new record returns null
	 * rather than an empty list.
	 */
	private List<JuniversalItem> juiList;
	private List<FireFightPoint> ffpList;
	/**
	 * Returns the stored list itself; edits made through it change this record.
	 */
	public List<JcheckHouseItem> getJhiList() {
		return jhiList;
	}
	public void setJhiList(List<JcheckHouseItem> jhiList) {
		this.jhiList = jhiList;
	}


	/**
	 * Declared after its accessors; field order in Java does not change behaviour.
	 */
	private List<JcheckHouseItem> jhiList;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChecksetid() {
		return checksetid;
	}
	public void setChecksetid(String checksetid) {
		this.checksetid = checksetid;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getHouseareaid() {
		return houseareaid;
	}
	public void setHouseareaid(String houseareaid) {
		this.houseareaid = houseareaid;
	}
	public String getHouseareacode() {
		return houseareacode;
	}
	public void setHouseareacode(String houseareacode) {
		this.houseareacode = houseareacode;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOwnername() {
		return ownername;
	}
	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBfpoint() {
		return bfpoint;
	}
	public void setBfpoint(String bfpoint) {
		this.bfpoint = bfpoint;
	}
	public String getNfpoint() {
		return nfpoint;
	}
	public void setNfpoint(String nfpoint) {
		this.nfpoint = nfpoint;
	}
	public String getBffphid() {
		return bffphid;
	}
	public void setBffphid(String bffphid) {
		this.bffphid = bffphid;
	}
	public String getNffphid() {
		return nffphid;
	}
	public void setNffphid(String nffphid) {
		this.nffphid = nffphid;
	}
	public Integer getBpeoplenum() {
		return bpeoplenum;
	}
	public void setBpeoplenum(Integer bpeoplenum) {
		this.bpeoplenum = bpeoplenum;
	}
	public Integer getNpeoplenum() {
		return npeoplenum;
	}
	public void setNpeoplenum(Integer npeoplenum) {
		this.npeoplenum = npeoplenum;
	}
	public String getUniversalrecordid() {
		return universalrecordid;
	}
	public void setUniversalrecordid(String universalrecordid) {
		this.universalrecordid = universalrecordid;
	}
	public Integer getNupoint() {
		return nupoint;
	}
	public void setNupoint(Integer nupoint) {
		this.nupoint = nupoint;
	}
	public Integer getTupoint() {
		return tupoint;
	}
	public void setTupoint(Integer tupoint) {
		this.tupoint = tupoint;
	}
	public List<JuniversalItem> getJuiList() {
		return juiList;
	}
	public void setJuiList(List<JuniversalItem> juiList) {
		this.juiList = juiList;
	}
	public List<FireFightPoint> getFfpList() {
		return ffpList;
	}
	/**
	 * Stores the given reference without copying, so later changes the caller makes to that list
	 * also show here.
	 */
	public void setFfpList(List<FireFightPoint> ffpList) {
		this.ffpList = ffpList;
	}

	
	
}
