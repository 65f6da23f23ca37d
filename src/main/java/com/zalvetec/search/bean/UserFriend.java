/*
 * Describes one friend entry, carrying ids, names, images and an IM user id for showing in lists.
 * The isChecked flag holds selection state in a list, separate from the server fields. Setters
 * store values unchanged, and getters return them as stored.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class UserFriend extends BaseBean {
	private String friendId;
	private String userName;
	private String userNickName;
	private String signature;
	private String image;
	/**
	 * image and userImage are independent fields, so setting one does not update the other.
	 */
	private String userImage;
	private String trapId;
	private String userId;
	private String iMUserId;
	private int beSupport;//0自己  1全部  2订阅者
	private String value;
	/**
	 * Starts false for each instance and changes only through setChecked.
	 */
	private boolean isChecked = false;
	
	public UserFriend() {
		
	}
	
	/**
	 * Sets only friendId; all other fields stay null, beSupport stays 0 and isChecked stays false.
	 */
	public UserFriend(String friendId) {
		this.friendId = friendId;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	
	/**
	 * Returns the raw int, and because 0 is also the default when nothing was set, an unset value
	 * cannot be told apart from an explicit 0.
	 */
	public int getBeSupport() {
		return beSupport;
	}

	public void setBeSupport(int beSupport) {
		this.beSupport = beSupport;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getTrapId() {
		return trapId;
	}
	
	public void setTrapId(String trapId) {
		this.trapId = trapId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getiMUserId() {
		return iMUserId;
	}

	public void setiMUserId(String iMUserId) {
		this.iMUserId = iMUserId;
	}

	/**
	 * @param friendId
	 *            好友id
	 */
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	/**
	 * @param userName
	 *            好友用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @param userNickName
	 *            好友用户昵称
	 */
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	/**
	 * @param signature
	 *            好友签名
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @return 好友id
	 */
	public String getFriendId() {
		return friendId;
	}

	/**
	 * @return 好友用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return 好友昵称
	 */
	public String getUserNickName() {
		return userNickName;
	}

	/**
	 * @return 好友签名
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @return 好友头像
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image 好友头像
	 */
	public void setImage(String image) {
		this.image = image;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	
}
