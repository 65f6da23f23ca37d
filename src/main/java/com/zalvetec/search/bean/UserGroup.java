/*
 * Groups friends under an id and a name, and also holds lists of in-trap members, conversations
 * and system message conversations. totalFriends and systemMsg start as empty lists, while
 * members, inTrapMembers and conversations stay null until set. isConverstaionGroup marks the
 * group whose id is "-1".
 */
package com.zalvetec.search.bean;

import com.alibaba.mobileim.conversation.YWConversation;
import com.zalvetec.library.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class UserGroup extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String gid;
	private String gname;
	/**
	 * Has no default, so callers must handle a null list until setMembers runs.
	 */
	private List<UserFriend> members;
	private List<UserFriend> inTrapMembers;
	/**
	 * Holds Object elements, so callers cast each item back to the type they stored.
	 */
	private List<Object> conversations;
	/**
	 * The setter replaces this list, and a caller holding the old reference keeps the old list.
	 */
	private List<UserFriend> totalFriends = new ArrayList<UserFriend>();  //全部好友
	private List<YWConversation> systemMsg = new ArrayList<YWConversation>(); //系统消息

	public List<YWConversation> getSystemMsg() {
		return systemMsg;
	}

	public void setSystemMsg(List<YWConversation> systemMsg) {
		this.systemMsg = systemMsg;
	}
	
	public List<UserFriend> getTotalFriends() {
		return totalFriends;
	}

	public void setTotalFriends(List<UserFriend> totalFriends) {
		this.totalFriends = totalFriends;
	}

	/**
	 * @return 分组Id
	 */
	public String getGid() {
		return gid;
	}

	/**
	 * @param gid
	 *            分组Id
	 */
	public void setGid(String gid) {
		this.gid = gid;
	}

	/**
	 * @return 分组名称
	 */
	public String getGname() {
		return gname;
	}

	/**
	 * @param gname
	 *            分组名称
	 */
	public void setGname(String gname) {
		this.gname = gname;
	}

	/**
	 * @return 分组下好友
	 */
	public List<UserFriend> getMembers() {
		return members;
	}

	public void setMembers(List<UserFriend> members) {
		this.members = members;
	}

	public List<Object> getConversations() {
		return conversations;
	}

	public void setConversations(List<Object> conversations) {
		this.conversations = conversations;
	}
	
	public boolean isConverstaionGroup() {
		// Compares gid with "-1" ignoring case. gid must be set before this call because it is
		// dereferenced directly.
		return gid.equalsIgnoreCase("-1");
	}

	public List<UserFriend> getInTrapMembers() {
		return inTrapMembers;
	}

	public void setInTrapMembers(List<UserFriend> inTrapMembers) {
		this.inTrapMembers = inTrapMembers;
	}
	
}
