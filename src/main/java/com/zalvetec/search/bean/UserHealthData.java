/*
 * Holds health totals for steps, calorie, distance and average speed as strings, plus a list of
 * UserHealthItem entries. Unlike most beans here, it does not extend BaseBean.
 */
package com.zalvetec.search.bean;

import java.util.List;

public class UserHealthData {
	/**
	 * The totals are strings, so callers must parse them before doing arithmetic.
	 */
	private String totalStepNum;
	private String totalCalorie;
	private String totalDistance;
	private String aveSpeed;
	/**
	 * Stays null until setDatas is called.
	 */
	private List<UserHealthItem> datas;
	
	public String getTotalStepNum() {
		return totalStepNum;
	}
	public void setTotalStepNum(String totalStepNum) {
		this.totalStepNum = totalStepNum;
	}
	public String getTotalCalorie() {
		return totalCalorie;
	}
	public void setTotalCalorie(String totalCalorie) {
		this.totalCalorie = totalCalorie;
	}
	public String getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}
	public String getAveSpeed() {
		return aveSpeed;
	}
	public void setAveSpeed(String aveSpeed) {
		this.aveSpeed = aveSpeed;
	}
	public List<UserHealthItem> getDatas() {
		return datas;
	}
	public void setDatas(List<UserHealthItem> datas) {
		this.datas = datas;
	}
	
	
}
