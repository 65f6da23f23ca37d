/*
 * Holds four string values, beRescue, beSupport, rescue and support, as a plain bean with a getter
 * and setter for each. Nothing is derived or checked, so any value, including null, is stored as
 * given.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class SupportAndRescueInfo extends BaseBean {
	private String beRescue;
	private String beSupport;
	private String rescue;
	private String support;
	public String getBeRescue() {
		return beRescue;
	}
	public void setBeRescue(String beRescue) {
		this.beRescue = beRescue;
	}
	public String getBeSupport() {
		return beSupport;
	}
	public void setBeSupport(String beSupport) {
		this.beSupport = beSupport;
	}
	public String getRescue() {
		return rescue;
	}
	public void setRescue(String rescue) {
		this.rescue = rescue;
	}
	public String getSupport() {
		return support;
	}
	public void setSupport(String support) {
		this.support = support;
	}
	
}
