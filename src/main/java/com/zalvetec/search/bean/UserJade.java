/*
 * Holds three strings, jadeImage, jadeName and jadeMoney, with a getter and setter for each.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class UserJade extends BaseBean {
	
	private String jadeImage;
	private String jadeName;
	/**
	 * Kept as a string, so any numeric use needs parsing by the caller.
	 */
	private String jadeMoney;
	
	public void setJadeImage(String jadeImage) {
		this.jadeImage = jadeImage;
	}
	
	
	public String getJadeImage() {
		return jadeImage;
	}


	public String getJadeName() {
		return jadeName;
	}


	public String getJadeMoney() {
		return jadeMoney;
	}


	public void setJadeName(String jadeName) {
		this.jadeName = jadeName;
	}


	public void setJadeMoney(String jadeMoney) {
		this.jadeMoney = jadeMoney;
	}
	
	

}
