/*
 * Holds one location result: coordinates, accuracy, speed, bearing and address fields. Only
 * latitude, longitude and accuracy have getters. The other fields are written through setters and
 * read back only by getString, which doString logs at debug level.
 */
package com.zalvetec.maps.entity;

import com.synotix.logutils.LogUtil;
import com.zalvetec.library.bean.BaseBean;

/**
 * 一次定位的结果. GPS定位只有速度和方向, 其他定位只有地址信息
 */
public class LocationEntity extends BaseBean {
	private static final long serialVersionUID = 1L;

	private double lat;
	private double lon;
	private float accuracy;
	private String speed;
	private String bearing;
	private String country;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String districtCode;
	private String address;
	private String road;
	private String desc;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setBearing(String bearing) {
		this.bearing = bearing;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/** 一行文字, 用于日志 */
	public String getString() {
		// The address fields are concatenated with no separator, and the codes appear in
		// parentheses. A field never set prints as "null" for text or 0.0 for numbers.
		return "lat=" + lat + ",lon=" + lon + ",accuracy=" + accuracy + ",speed=" + speed + ",bearing=" + bearing
				+ "," + country + province + city + "(" + cityCode + ")" + district + "(" + districtCode + ")"
				+ ",address=" + address + ",road=" + road + ",desc=" + desc;
	}

	@Override
	public void doString() {
		// Since caller() picks the first frame outside LogUtil, the log tag and the
		// "(File.java:line)" prefix point here and not at the code that called doString.
		LogUtil.d(getString());
	}
}
