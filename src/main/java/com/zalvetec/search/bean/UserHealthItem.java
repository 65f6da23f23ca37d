/*
 * Holds one health entry with step count, calorie, distance and average speed as strings, and its
 * date as a BigDecimal. It stands alone without BaseBean.
 */
package com.zalvetec.search.bean;

import java.math.BigDecimal;

public class UserHealthItem {
	private String stepNum;
	private String calorie;
	private String distance;
	private String aveSpeed;
	/**
	 * Unlike the string fields, this is a BigDecimal, so it can be compared numerically without
	 * parsing.
	 */
	private BigDecimal date;
	
	public String getAveSpeed() {
		return aveSpeed;
	}
	public void setAveSpeed(String aveSpeed) {
		this.aveSpeed = aveSpeed;
	}
	public String getCalorie() {
		return calorie;
	}
	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}
	public BigDecimal getDate() {
		return date;
	}
	public void setDate(BigDecimal date) {
		this.date = date;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getStepNum() {
		return stepNum;
	}
	public void setStepNum(String stepNum) {
		this.stepNum = stepNum;
	}
	
}
