/*
 * Holds a user's contact details as a bean, pairing each shown value with an int field whose name
 * ends in Pub, such as phone with phonePub. Address, areaId, cityId and provinceId are separate
 * strings, and nothing here keeps them consistent with each other. Every setter stores its
 * argument as given.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class UserContact extends BaseBean {
	private String address;
	/**
	 * Each Pub field is an int that stays 0 until set. The code here gives its values no meaning,
	 * so callers decide how they are read.
	 */
	private int addressPub;
	/**
	 * The location ids are stored as strings with no format check.
	 */
	private String areaId;
	private String cityId;
	private String detailAddress;
	private int detailAddressPub;
	private String fixedPhone;
	private int fixedPhonePub;
	/**
	 * phone and fixedPhone are independent fields, each with its own Pub flag.
	 */
	private String phone;
	private int phonePub;
	private String provinceId;
	private String qq;
	private int qqPub;
	private String weiXin;
	private int weiXinPub;

	
	/**
	 * Leaves every string null and every Pub int at 0.
	 */
	public UserContact(){
	}

	
	public void setAddress(String address) {
		this.address = address;
	}
	
	

	public void setAddressPub(int addressPub) {
		this.addressPub = addressPub;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public void setDetailAddressPub(int detailAddressPub) {
		this.detailAddressPub = detailAddressPub;
	}

	public void setFixedPhone(String fixedPhone) {
		this.fixedPhone = fixedPhone;
	}

	public void setFixedPhonePub(int fixedPhonePub) {
		this.fixedPhonePub = fixedPhonePub;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhonePub(int phonePub) {
		this.phonePub = phonePub;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setQqPub(int qqPub) {
		this.qqPub = qqPub;
	}

	public void setWeiXin(String weiXin) {
		this.weiXin = weiXin;
	}

	public void setWeiXinPub(int weiXinPub) {
		this.weiXinPub = weiXinPub;
	}

	public String getAddress() {
		return address;
	}

	public int getAddressPub() {
		return addressPub;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public int getDetailAddressPub() {
		return detailAddressPub;
	}

	public String getFixedPhone() {
		return fixedPhone;
	}

	public int getFixedPhonePub() {
		return fixedPhonePub;
	}

	public String getPhone() {
		return phone;
	}

	public int getPhonePub() {
		return phonePub;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getQq() {
		return qq;
	}

	public int getQqPub() {
		return qqPub;
	}

	public String getWeiXin() {
		return weiXin;
	}

	public int getWeiXinPub() {
		return weiXinPub;
	}
	
}
