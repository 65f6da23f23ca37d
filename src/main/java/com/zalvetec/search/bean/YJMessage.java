/*
 * Holds a friendId and trapId pair as strings, with a getter and setter for each and no checks on
 * either.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

public class YJMessage extends BaseBean {
	
	private String friendId;
	private String trapId;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getTrapId() {
		return trapId;
	}

	public void setTrapId(String trapId) {
		this.trapId = trapId;
	}

}
