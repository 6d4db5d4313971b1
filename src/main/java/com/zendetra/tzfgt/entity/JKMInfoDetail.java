/*
 * Holds eighteen private String fields, each with a plain getter and setter that read or assign it
 * directly with no validation or conversion, so every value is null until set and any text is
 * accepted.
 */
package com.zendetra.tzfgt.entity;

/**
 * Does not implement Serializable and has only the implicit no-argument constructor, so instances
 * start empty and are filled through setters.
 */
public class JKMInfoDetail {
	private String xm;
	private String lxdh;
	private String sfzh;
	private String mzt;
	private String myy;
	private String qymc;
	private String qylxr;
	private String qylxrdh;
	private String dpmc;
	private String dplxr;
	private String dplxrdh;
	private String fddz;
	private String fdxm;
	private String fddh;
	private String qysj;
	private String dpsj;
	private String hmcyyy;
	private String fdsj;

	/**
	 * The accessors for fdsj, qysj, dpsj and hmcyyy come before those for fields declared earlier;
	 * the order has no effect on behaviour.
	 */
	public String getFdsj() {
		return fdsj;
	}

	public void setFdsj(String fdsj) {
		this.fdsj = fdsj;
	}

	public String getQysj() {
		return qysj;
	}

	public void setQysj(String qysj) {
		this.qysj = qysj;
	}

	public String getDpsj() {
		return dpsj;
	}

	public void setDpsj(String dpsj) {
		this.dpsj = dpsj;
	}

	public String getHmcyyy() {
		return hmcyyy;
	}

	public void setHmcyyy(String hmcyyy) {
		this.hmcyyy = hmcyyy;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	/**
	 * Overwrites without checking, so setting null or an empty string replaces any earlier value.
	 */
	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public String getMzt() {
		return mzt;
	}

	public void setMzt(String mzt) {
		this.mzt = mzt;
	}

	public String getMyy() {
		return myy;
	}

	public void setMyy(String myy) {
		this.myy = myy;
	}

	public String getFddz() {
		return fddz;
	}

	public void setFddz(String fddz) {
		this.fddz = fddz;
	}

	public String getFdxm() {
		return fdxm;
	}

	public void setFdxm(String fdxm) {
		this.fdxm = fdxm;
	}

	public String getFddh() {
		return fddh;
	}

	public void setFddh(String fddh) {
		this.fddh = fddh;
	}

	public String getQymc() {
		return qymc;
	}

	public void setQymc(String qymc) {
		this.qymc = qymc;
	}

	public String getQylxr() {
		return qylxr;
	}

	public void setQylxr(String qylxr) {
		this.qylxr = qylxr;
	}

	public String getQylxrdh() {
		return qylxrdh;
	}

	public void setQylxrdh(String qylxrdh) {
		this.qylxrdh = qylxrdh;
	}

	public String getDpmc() {
		return dpmc;
	}

	public void setDpmc(String dpmc) {
		this.dpmc = dpmc;
	}

	public String getDplxr() {
		return dplxr;
	}

	public void setDplxr(String dplxr) {
		this.dplxr = dplxr;
	}

	public String getDplxrdh() {
		return dplxrdh;
	}

	/**
	 * Last accessor pair; there is no equals, hashCode or toString, so two instances compare by
	 * identity.
	 */
	public void setDplxrdh(String dplxrdh) {
		this.dplxrdh = dplxrdh;
	}

}
