package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Both values are stored as given; no format check is applied to way.
 */
public class UserWay extends BaseBean {

	private String wid;
	private String way;

	/**
	 * @param wid 手环子id
	 */
	public void setWid(String wid) {
		this.wid = wid;
	}

	/**
	 * @param way 手环设备地址
	 */
	public void setWay(String way) {
		this.way = way;
	}

	/**
	 * @return 手环子id
	 */
	public String getWid() {
		return wid;
	}

	/**
	 * @return 手环设备地址
	 */
	public String getWay() {
		return way;
	}

}
