/*
 * Holds an hid and an hname with a list of UserWay members. Setters store values as given, and the
 * list stays null until setMembers is called.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

public class UserHelp extends BaseBean {
	private String hid;
	private String hname;
	/**
	 * getMembers returns this list itself, so changes made through it affect this object.
	 */
	private List<UserWay> members;

	public UserHelp() {
	}

	/**
	 * @param hid 手环id
	 */
	public void setHid(String hid) {
		this.hid = hid;
	}

	/**
	 * @param hname 手环别名
	 */
	public void setHname(String hname) {
		this.hname = hname;
	}
	
	
	public void setMembers(List<UserWay> members) {
		this.members = members;
	}

	/**
	 * @return 手环id
	 */
	public String getHid() {
		return hid;
	}

	/**
	 * @return 手环别名
	 */
	public String getHname() {
		return hname;
	}
	
	/**
	 * @return 获取手环下联系人
	 */
	public List<UserWay> getMembers() {
		return members;
	}

}
