package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Each profile field is paired with an int ...Pub flag, documented as whether that field is
 * public. Flags default to 0.
 */
public class UserPerson extends BaseBean {

	/**
	 * Birthday and sex are plain strings; no format or allowed values are enforced here.
	 */
	private String birthDay;
	private int birthDayPub;
	private String sex;
	private int sexPub;
	private String signature;
	private int signaturePub;
	private String userName;
	private int userNamePub;
	/**
	 * User.getShowName returns this value, so a null nickname shows up as null there.
	 */
	private String userNickName;
	private int userNickNamePub;

	
	/**
	 * Starts with null strings and 0 flags.
	 */
	public UserPerson(){
	
	}

	/**
	 * @param birthDay 用户生日
	 */
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	/**
	 * @param birthDayPub 用户生日是否公开
	 */
	public void setBirthDayPub(int birthDayPub) {
		this.birthDayPub = birthDayPub;
	}

	/**
	 * @param sex 用户性别
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * @param sexPub 用户性别是否公开
	 */
	public void setSexPub(int sexPub) {
		this.sexPub = sexPub;
	}

	/**
	 * @param signature 用户签名
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @param signaturePub 用户签名是否公开
	 */
	public void setSignaturePub(int signaturePub) {
		this.signaturePub = signaturePub;
	}

	/**
	 * @param userName 用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @param userNamePub 用户名是否公开
	 */
	public void setUserNamePub(int userNamePub) {
		this.userNamePub = userNamePub;
	}

	/**
	 * @param userNickName 用户昵称
	 */
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	/**
	 * @param userNickNamePub 用户昵称是否公开
	 */
	public void setUserNickNamePub(int userNickNamePub) {
		this.userNickNamePub = userNickNamePub;
	}

	/**
	 * @return 用户生日
	 */
	public String getBirthDay() {
		return birthDay;
	}

	/**
	 * @return 用户生日是否公开
	 */
	public int getBirthDayPub() {
		return birthDayPub;
	}

	/**
	 * @return 用户性别
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @return 用户性别是否公开
	 */
	public int getSexPub() {
		return sexPub;
	}

	/**
	 * @return 用户签名
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @return 用户签名是否公开
	 */
	public int getSignaturePub() {
		return signaturePub;
	}

	/**
	 * @return 用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return 用户名是否公开
	 */
	public int getUserNamePub() {
		return userNamePub;
	}

	/**
	 * @return 用户昵称
	 */
	public String getUserNickName() {
		return userNickName;
	}

	/**
	 * @return 用户昵称是否公开
	 */
	public int getUserNickNamePub() {
		return userNickNamePub;
	}

}
