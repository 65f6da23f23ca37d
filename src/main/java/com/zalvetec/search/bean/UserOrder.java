/*
 * Holds one page of OrderInfos entries together with pageNum and perPageNum.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

public class UserOrder extends BaseBean {

	private List<OrderInfos> infos;
	/**
	 * The page values are strings, so callers parse them before computing offsets or counts.
	 */
	private String pageNum;
	private String perPageNum;
	public List<OrderInfos> getInfos() {
		return infos;
	}
	public void setInfos(List<OrderInfos> infos) {
		this.infos = infos;
	}
	public String getPageNum() {
		return pageNum;
	}
	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	public String getPerPageNum() {
		return perPageNum;
	}
	public void setPerPageNum(String perPageNum) {
		this.perPageNum = perPageNum;
	}

	
}
