/*
 * Holds a user's height, shoe size and weight as strings, each paired with an int Pub field.
 * Values are stored exactly as given, with no unit or number parsing.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class UserFeature extends BaseBean{
	private String height;
	/**
	 * The Pub fields stay 0 until their setter is called.
	 */
	private int heightPub;
	private String shoeSize;
	private int shoeSizePub;
	private String weight;
	private int weightPub;

	
	/**
	 * Leaves every string null and every Pub value at 0.
	 */
	public UserFeature(){
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setHeightPub(int heightPub) {
		this.heightPub = heightPub;
	}

	public void setShoeSize(String shoeSize) {
		this.shoeSize = shoeSize;
	}

	public void setShoeSizePub(int shoeSizePub) {
		this.shoeSizePub = shoeSizePub;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setWeightPub(int weightPub) {
		this.weightPub = weightPub;
	}

	public String getHeight() {
		return height;
	}

	public int getHeightPub() {
		return heightPub;
	}

	public String getShoeSize() {
		return shoeSize;
	}

	public int getShoeSizePub() {
		return shoeSizePub;
	}

	public String getWeight() {
		return weight;
	}

	public int getWeightPub() {
		return weightPub;
	}
	
}
