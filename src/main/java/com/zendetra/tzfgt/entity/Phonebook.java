/*
 * Groups a list of FGTOrgDataBean and a list of Userdata. Both start null and are stored and
 * returned by reference.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

public class Phonebook {

	private List<FGTOrgDataBean> orgList;

	private List<Userdata> userList;

	public List<FGTOrgDataBean> getOrgList() {
		return orgList;
	}

	public void setOrgList(List<FGTOrgDataBean> orgList) {
		this.orgList = orgList;
	}

	public List<Userdata> getUserList() {
		return userList;
	}

	public void setUserList(List<Userdata> userList) {
		this.userList = userList;
	}

}
