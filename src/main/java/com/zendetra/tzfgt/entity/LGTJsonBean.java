/*
 * Carries one person's record as a flat set of String fields, each read and written through a
 * plain getter and setter, together with two lists of related beans. Nothing is validated or
 * converted, so dates, counts, codes and flags hold whatever text the caller stored, and any field
 * never set stays null. The only logic is addCompanyPeopleRelation, which creates lfppList on
 * first use and appends to it. lfppList has no setter, so it changes only through that method.
 * lptList works the other way: the bean never creates it, and only setLptList assigns it.
 */
package com.zendetra.tzfgt.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so Java's default one leaves every field null, both lists included.
 */
public class LGTJsonBean {

	 private String zzcs;

	 private String photo;

	 private String houseId;

	    /**
	     * 该租房间id
	     */
	 private String roomId;

	 private String id;

	    /**
	     * 与该租户关系
	     */
	 private String relation;

	 /**
	  * The bean never creates this list. It stays null until setLptList is called, and getLptList
	  * hands back that same list object, so changes made through the getter show up in this bean.
	  */
	 private   List<LgtPeopleTogether> lptList;

	 private String irId;//人口id
	 
	 private String fileId;//文件id
	 
	 private String faceId;//faceId
	 
	 

	 private String hmcmyy;
	 
	 private String mzt;

	    public String getExampleId() {
	        return exampleId;
	    }

	    public void setExampleId(String exampleId) {
	        this.exampleId = exampleId;
	    }

	    /**
	     * Declared after its accessors. Where a field sits in the class body has no effect, so it
	     * behaves like the fields above.
	     */
	    private String exampleId;



	    private String tenantRelationId;


	    private String bz;


	    private String mffd;


	public String getMffd() {
		return mffd;
	}

	public void setMffd(String mffd) {
		this.mffd = mffd;
	}

		public String getMzt() {
			return mzt;
		}

		public void setMzt(String mzt) {
			this.mzt = mzt;
		}

	public String getHmcmyy() {
		return hmcmyy;
	}

	public void setHmcmyy(String hmcmyy) {
		this.hmcmyy = hmcmyy;
	}

	public String getFaceId() {
		return faceId;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getIrId() {
		return irId;
	}

	public void setIrId(String irId) {
		this.irId = irId;
	}

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
	     * isLegal  是否是法定住所用
	     */
	    private String isLegal;

	    private String zzzh;

	 public String getZzzh() {
		return zzzh;
	}

	public void setZzzh(String zzzh) {
		this.zzzh = zzzh;
	}

	/**
	 * Returns the raw text. The bean does not read it as a boolean, so callers decide which values
	 * count as true.
	 */
	public String getIsLegal() {
			return isLegal;
		}

		public void setIsLegal(String isLegal) {
			this.isLegal = isLegal;
		}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}


    public String getRoomRentMsgId1() {
        return roomRentMsgId1;
    }

    public void setRoomRentMsgId1(String roomRentMsgId1) {
        this.roomRentMsgId1 = roomRentMsgId1;
    }


		private String roomRentMsgId1;

		 public String getTenantRelationId() {
			return tenantRelationId;
		}

		public void setTenantRelationId(String tenantRelationId) {
			this.tenantRelationId = tenantRelationId;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}


		public String getZzcs() {
			return zzcs;
		}

		public void setZzcs(String zzcs) {
			this.zzcs = zzcs;
		}


		public String getHouseId() {
			return houseId;
		}

		public void setHouseId(String houseId) {
			this.houseId = houseId;
		}

		public String getRoomId() {
			return roomId;
		}

		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}


		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		/**
		 * Stays null until the first addCompanyPeopleRelation call, so getLfppList returns null
		 * for a bean that never had a relation added. Once created, later adds never make it null
		 * again.
		 */
		private List<LGTCompanyWithPeopleBean> lfppList;

	/**
	 * Creates the list before checking the argument, so a null bean still turns a null list into
	 * an empty one. On a fresh bean, addCompanyPeopleRelation(null) makes getLfppList return an
	 * empty list instead of null. Non-null beans are appended in call order with no duplicate
	 * check, so adding the same bean twice stores it twice.
	 */
	public void addCompanyPeopleRelation(LGTCompanyWithPeopleBean bean) {
			if (lfppList == null) {
				lfppList = new ArrayList<LGTCompanyWithPeopleBean>();
			}
			if (bean == null) {
				return;
			}
			lfppList.add(bean);
		}

		/**
		 * Returns the stored list itself, not a copy, so callers adding or removing items change
		 * this bean's list. Apart from addCompanyPeopleRelation, this is the only way to alter it.
		 */
		public List<LGTCompanyWithPeopleBean> getLfppList() {
			return lfppList;
		}

		/**
		 * These fields, like the rest, have plain accessors and no checks, and the bean never
		 * reads them itself.
		 */
		private String zcjsdj;
		private String  ldhtqk;
		private String ylbx;
		private String yilbx;
		private String sybx;
		private String gsbx;
		private String syubx;
		private String potx;
		private String ysynhs;
		private String ysynvhs;
		//婚嫁
		private String hybycs;//婚内已生育子女个数
		private String hyzjbh;//婚育证明编号
		private String cszy;
		private String gzdwfzr;

		public String getZcjsdj() {
			return zcjsdj;
		}

		public void setZcjsdj(String zcjsdj) {
			this.zcjsdj = zcjsdj;
		}

		public String getLdhtqk() {
			return ldhtqk;
		}

		public void setLdhtqk(String ldhtqk) {
			this.ldhtqk = ldhtqk;
		}

		public String getYlbx() {
			return ylbx;
		}

		public void setYlbx(String ylbx) {
			this.ylbx = ylbx;
		}

		public String getYilbx() {
			return yilbx;
		}

		public void setYilbx(String yilbx) {
			this.yilbx = yilbx;
		}

		public String getSybx() {
			return sybx;
		}

		public void setSybx(String sybx) {
			this.sybx = sybx;
		}

		public String getGsbx() {
			return gsbx;
		}

		public void setGsbx(String gsbx) {
			this.gsbx = gsbx;
		}

		public String getSyubx() {
			return syubx;
		}

		public void setSyubx(String syubx) {
			this.syubx = syubx;
		}

		public String getPotx() {
			return potx;
		}

		public void setPotx(String potx) {
			this.potx = potx;
		}

		public String getYsynhs() {
			return ysynhs;
		}

		public void setYsynhs(String ysynhs) {
			this.ysynhs = ysynhs;
		}

		public String getYsynvhs() {
			return ysynvhs;
		}

		public void setYsynvhs(String ysynvhs) {
			this.ysynvhs = ysynvhs;
		}

		/**
		 * The count is kept as text, so callers needing a number must parse it and handle null or
		 * non-numeric values themselves.
		 */
		public String getHybycs() {
			return hybycs;
		}

		public void setHybycs(String hybycs) {
			this.hybycs = hybycs;
		}

		public String getHyzjbh() {
			return hyzjbh;
		}

		public void setHyzjbh(String hyzjbh) {
			this.hyzjbh = hyzjbh;
		}

	public String getCszy() {
		return cszy;
	}

	public void setCszy(String cszy) {
		this.cszy = cszy;
	}

	public String getGzdwfzr() {
		return gzdwfzr;
	}

	public void setGzdwfzr(String gzdwfzr) {
		this.gzdwfzr = gzdwfzr;
	}

	private String bm;// 编码

	private String xm;// 姓名

	/**
	 * Stored exactly as given. No length or checksum test happens here, so any string is accepted.
	 */
	private String sfzh;// 身份证号

	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	private String dwdh;

	private String gzdz;

	public String getDwdh() {
		return dwdh;
	}

	public void setDwdh(String dwdh) {
		this.dwdh = dwdh;
	}

	public String getGzdz() {
		return gzdz;
	}

	public void setGzdz(String gzdz) {
		this.gzdz = gzdz;
	}

	private String pcs;//派出所
	private String jwh;//居委会
	private String fzsfzh;//房主的身份证
	private String fzxm;//房主姓名
	private String fzlxdh;//房主联系电话
	private String rzfh;//房屋编号

	public String getPcs() {
		return pcs;
	}

	public void setPcs(String pcs) {
		this.pcs = pcs;
	}

	public String getJwh() {
		return jwh;
	}

	public void setJwh(String jwh) {
		this.jwh = jwh;
	}

	public String getFzsfzh() {
		return fzsfzh;
	}

	public void setFzsfzh(String fzsfzh) {
		this.fzsfzh = fzsfzh;
	}

	public String getFzxm() {
		return fzxm;
	}

	public void setFzxm(String fzxm) {
		this.fzxm = fzxm;
	}

	public String getFzlxdh() {
		return fzlxdh;
	}

	public void setFzlxdh(String fzlxdh) {
		this.fzlxdh = fzlxdh;
	}

	public String getRzfh() {
		return rzfh;
	}

	public void setRzfh(String rzfh) {
		this.rzfh = rzfh;
	}

	/**
	 * Like csrq below, these hold text. The bean parses and compares none of them, so callers
	 * alone decide their format.
	 */
	private String djrq;
	private String dqrq;
	private String zzsy;
	private String fwlb;//房屋类别
	private String hyzk;//婚姻状况
	private String whcd;//文化程度
	private String zzmm;//政治面貌
	private String csrq;// 出生日期
	public String getCsrq() {
		return csrq;
	}

	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}

	public String getDjrq() {
		return djrq;
	}

	public void setDjrq(String djrq) {
		this.djrq = djrq;
	}

	public String getDqrq() {
		return dqrq;
	}

	public void setDqrq(String dqrq) {
		this.dqrq = dqrq;
	}

	public String getZzsy() {
		return zzsy;
	}

	public void setZzsy(String zzsy) {
		this.zzsy = zzsy;
	}

	public String getFwlb() {
		return fwlb;
	}

	public void setFwlb(String fwlb) {
		this.fwlb = fwlb;
	}

	public String getHyzk() {
		return hyzk;
	}

	public void setHyzk(String hyzk) {
		this.hyzk = hyzk;
	}

	public String getWhcd() {
		return whcd;
	}

	public void setWhcd(String whcd) {
		this.whcd = whcd;
	}

	public String getZzmm() {
		return zzmm;
	}

	public void setZzmm(String zzmm) {
		this.zzmm = zzmm;
	}



	public String getBm() {
		return bm;
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

	private String xb;// 性别
	private String mz;// 民族
	private String hksx;// 户口所在省市区
	private String hkxz;// 户口详址

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}

	public String getMz() {
		return mz;
	}

	public void setMz(String mz) {
		this.mz = mz;
	}

	public String getHksx() {
		return hksx;
	}

	public void setHksx(String hksx) {
		this.hksx = hksx;
	}

	public String getHkxz() {
		return hkxz;
	}

	public void setHkxz(String hkxz) {
		this.hkxz = hkxz;
	}

	private String lxdh;// 联系电话

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	private String zzdz;// 暂住地址

	public String getZzdz() {
		return zzdz;
	}

	public void setZzdz(String zzdz) {
		this.zzdz = zzdz;
	}

	private String gzcs;// 工作城市

	public String getGzcs() {
		return gzcs;
	}

	public void setGzcs(String gzcs) {
		this.gzcs = gzcs;
	}

	/**
	 * Returns null when setLptList was never called, so callers must check before iterating.
	 */
	public List<LgtPeopleTogether> getLptList() {
		return lptList;
	}

	/**
	 * Stores the given list reference as is, null included, replacing any earlier list.
	 */
	public void setLptList(List<LgtPeopleTogether> lptList) {
		this.lptList = lptList;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

}
