/*
 * Groups four lists of base data so they can be passed around together: common sort entries,
 * domicile places, organizations and a second common sort list, each set and read through its own
 * accessor with no checks.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

public class BaseDataBean {
	
	/**
	 * commonSortList and lgtCommonSortList carry the same existing comment but hold different
	 * element types, FGTBaseDataBean and LGTBaseDataBean, and are set independently.
	 */
	private List<FGTBaseDataBean> commonSortList;		//通用
	private List<LGTDomicilePlaceBean> lgtDomicileplaceList;	//户籍地信息
	private List<FGTOrgDataBean> orgList;
	private List<LGTBaseDataBean> lgtCommonSortList;		//通用

	public List<FGTBaseDataBean> getCommonSortList() {
		return commonSortList;
	}

	public void setCommonSortList(List<FGTBaseDataBean> commonSortList) {
		this.commonSortList = commonSortList;
	}

	public List<LGTDomicilePlaceBean> getLgtDomicileplaceList() {
		return lgtDomicileplaceList;
	}

	public void setLgtDomicileplaceList(List<LGTDomicilePlaceBean> lgtDomicileplaceList) {
		this.lgtDomicileplaceList = lgtDomicileplaceList;
	}

	public List<FGTOrgDataBean> getOrgList() {
		return orgList;
	}

	public void setOrgList(List<FGTOrgDataBean> orgList) {
		this.orgList = orgList;
	}

	public List<LGTBaseDataBean> getLgtCommonSortList() {
		return lgtCommonSortList;
	}

	public void setLgtCommonSortList(List<LGTBaseDataBean> lgtCommonSortList) {
		this.lgtCommonSortList = lgtCommonSortList;
	}
	
	
}
