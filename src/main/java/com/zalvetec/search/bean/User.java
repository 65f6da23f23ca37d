/*
 * Represents an app user as a bean that also serves as the contact object the IM library asks for.
 * Plain fields carry account data and daily figures, and three nested beans hold personal, contact
 * and feature details. The IM methods build their answers from those fields, so getShowName needs
 * personInfo and getAvatarPath needs image to be set first.
 */
package com.zalvetec.search.bean;

import com.alibaba.mobileim.contact.IYWContact;
import com.zalvetec.library.bean.BaseBean;
import com.zalvetec.library.utils.ui.ResourceUtils;
import com.zalvetec.search.AppApplication;
import com.zalvetec.search.R;
import com.zalvetec.search.comm.GlideDisplay;

public class User extends BaseBean implements IYWContact{

	private String id;
	private String image;
	private String status;
	private String createDatetime;
	private String updateDatetime;
	private String lastLoginDatetime;
	/**
	 * getShowName reads the nickname from this nested bean and falls back to an empty string while
	 * it is null.
	 */
	private UserPerson personInfo;
	private UserContact contactInfo;
	private UserFeature featuresInfo;
	/**
	 * Kept separate from id, because getUserId returns id and not this value.
	 */
	private String iMUserId;
	private String iMPassword;
	/**
	 * The numeric fields stay 0.0 until set, so an unset value cannot be told apart from a real
	 * zero.
	 */
	private double jy;
	private double userCalorie;
	private double ruCalorie;
	private double todayStep;

	public User() {
		
	}
	
	/**
	 * Builds a user carrying only its id; every other field stays null or 0.0.
	 */
	public User(String uid) {
		this.id = uid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	public void setUpdateDatetime(String updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

	public void setLastLoginDatetime(String lastLoginDatetime) {
		this.lastLoginDatetime = lastLoginDatetime;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateDatetime() {
		return createDatetime;
	}

	public String getUpdateDatetime() {
		return updateDatetime;
	}

	public String getLastLoginDatetime() {
		return lastLoginDatetime;
	}

	public UserPerson getPersonInfo() {
		return personInfo;
	}

	public void setPersonInfo(UserPerson personInfo) {
		this.personInfo = personInfo;
	}

	public UserContact getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(UserContact contactInfo) {
		this.contactInfo = contactInfo;
	}

	public UserFeature getFeaturesInfo() {
		return featuresInfo;
	}

	public void setFeaturesInfo(UserFeature featuresInfo) {
		this.featuresInfo = featuresInfo;
	}
	
	/**
	 * Reports id as the IM contact user id, so calling setId also changes what the IM side sees.
	 */
	@Override
	public String getUserId() {
		return getId();
	}
	
	public String getiMUserId() {
		return iMUserId;
	}

	public void setiMUserId(String iMUserId) {
		this.iMUserId = iMUserId;
	}

	public String getiMPassword() {
		return iMPassword;
	}

	public void setiMPassword(String iMPassword) {
		this.iMPassword = iMPassword;
	}

	/**
	 * Reads the app key from string resources through the application instance, so every User
	 * returns the same value whatever its own fields hold.
	 */
	@Override
	public String getAppKey() {
		return ResourceUtils.getString(AppApplication.getInstance(), R.string.umeng_appkey);
	}

	/**
	 * Passes the stored image through GlideDisplay.checkUrl instead of returning it raw.
	 */
	@Override
	public String getAvatarPath() {
		return GlideDisplay.checkUrl(getImage());
	}

	/**
	 * Returns an empty string when personInfo is null; if personInfo exists but has no nickname,
	 * null is returned.
	 */
	@Override
	public String getShowName() {
		return getPersonInfo() != null ? getPersonInfo().getUserNickName() : "";
	}

	public double getJy() {
		return jy;
	}

	public void setJy(double jy) {
		this.jy = jy;
	}

	public double getUserCalorie() {
		return userCalorie;
	}

	public void setUserCalorie(double userCalorie) {
		this.userCalorie = userCalorie;
	}

	public double getRuCalorie() {
		return ruCalorie;
	}

	public void setRuCalorie(double ruCalorie) {
		this.ruCalorie = ruCalorie;
	}

	public double getTodayStep() {
		return todayStep;
	}

	public void setTodayStep(double todayStep) {
		this.todayStep = todayStep;
	}
	
}
