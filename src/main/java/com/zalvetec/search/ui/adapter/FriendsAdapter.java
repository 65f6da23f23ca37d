/*
 * Feeds an ExpandableListView with two kinds of group: a conversation group whose children are IM
 * conversations, and friend groups whose children are UserFriend entries. getChildren picks the
 * list by group kind, and every count, child lookup and child view goes through it. Both kinds of
 * child row share one layout, with a BaseViewHolder kept in the view tag, so each bind resets
 * every widget for its kind. Profile, delete and rescue taps are passed to a FriendFragment, which
 * is null until setFriendFragment is called.
 */
package com.zalvetec.search.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.bean.UserGroup;
import com.zalvetec.search.bean.YJMessage;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.ui.fragment.FriendFragment;
import com.zalvetec.search.ui.im.YWIMHelper;

import java.util.List;

/**
 * 好友分组列表。会话组的第 0 项是系统消息，其后是会话；好友组的子项是全部好友（被困的在前，可营救）
 */
public class FriendsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Stores the caller's list reference, so later edits to that list show after
     * notifyDataSetChanged.
     */
    private List<UserGroup> groups;
    /**
     * Every friend-row handler checks this for null, so taps made before setFriendFragment is
     * called are silently ignored.
     */
    private FriendFragment friendFragment;

    public FriendsAdapter(Context context, List<UserGroup> groups) {
        this.mContext = context;
        this.groups = groups;
    }

    /**
     * 删除、查看资料与营救都交给 FriendFragment
     */
    public void setFriendFragment(FriendFragment friendFragment) {
        this.friendFragment = friendFragment;
    }

    /**
     * Returns the conversation list or the group's full friend list; the result may be null, which
     * getChildrenCount treats as empty, so getChild is only valid for counted positions.
     */
    private List<?> getChildren(int groupPosition) {
        UserGroup group = groups.get(groupPosition);
        return group.isConverstaionGroup() ? group.getConversations() : group.getTotalFriends();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<?> children = getChildren(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public UserGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, and hasStableIds returns false, so the list view does not treat
        // them as lasting item identities across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Group rows keep no holder, so the title view is found again on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(getGroup(groupPosition).getGname());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false);
            // The holder is created only when a row is inflated; recycled rows fetch it back from
            // the tag below.
            convertView.setTag(new BaseViewHolder(0, convertView, parent));
        }
        BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
        ImageView ivHead = holder.getView(R.id.civ_user_head);
        // 复用的行可能是另一种，按本行重新设置每个控件
        if (getGroup(groupPosition).isConverstaionGroup()) {
            holder.getView(R.id.btn_sos).setVisibility(View.GONE);
            holder.getView(R.id.btn_delete).setVisibility(View.GONE);
            // The head listener a friend row set is removed here, so tapping a conversation avatar
            // cannot open a stale friend's profile.
            ivHead.setOnClickListener(null);
            ivHead.setClickable(false);
            // Defaults to "0" so the system row always hides its unread badge; only a conversation
            // row replaces the value.
            String unread = "0";
            // Child 0 is drawn as the system-message row without reading element 0 of the
            // conversation list; rows from 1 up read the conversation at the same index.
            if (childPosition == 0) {   //系统信息
                holder.setText(R.id.tv_user_nick, mContext.getString(R.string.adapter_system_msg));
                holder.setText(R.id.tv_user_desc, "");
                GlideDisplay.loadAvator(mContext, ivHead, null);
            } else {
                YWConversation conversation = (YWConversation) getChild(groupPosition, childPosition);
                // The first argument selects which piece of conversation info is returned; as used
                // here, 0 fills the nickname line, 1 the description, 2 the unread count and 5 the
                // avatar source.
                holder.setText(R.id.tv_user_nick, YWIMHelper.getConversationMessageInfo(0, conversation, null));
                holder.setText(R.id.tv_user_desc, YWIMHelper.getConversationMessageInfo(1, conversation, null));
                unread = YWIMHelper.getConversationMessageInfo(2, conversation, null);
                GlideDisplay.loadAvator(mContext, ivHead, YWIMHelper.getConversationMessageInfo(5, conversation, null));
            }
            holder.setText(R.id.tv_unread, unread);
            // The badge is hidden for an empty or "0" count, so unread "3" shows it and "0" hides
            // it.
            holder.getView(R.id.tv_unread).setVisibility(TextUtils.isEmpty(unread) || "0".equals(unread) ? View.GONE : View.VISIBLE);
        } else {
            // Final so the three listeners below capture this row's friend; they are reinstalled
            // on each bind.
            final UserFriend friend = (UserFriend) getChild(groupPosition, childPosition);
            holder.setText(R.id.tv_user_nick, friend.getUserNickName());
            holder.setText(R.id.tv_user_desc, friend.getSignature());
            GlideDisplay.loadAvator(mContext, ivHead, friend.getImage());
            // Set explicitly because a recycled conversation row may have hidden delete and shown
            // the badge.
            holder.getView(R.id.tv_unread).setVisibility(View.GONE);
            holder.getView(R.id.btn_delete).setVisibility(View.VISIBLE);
            // 被困的好友带有陷阱 id
            holder.getView(R.id.btn_sos).setVisibility(TextUtils.isEmpty(friend.getTrapId()) ? View.GONE : View.VISIBLE);
            // Reinstalled on every bind so the avatar always opens the profile of the friend now
            // shown in this row.
            holder.setOnClickLister(R.id.civ_user_head, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendFragment != null) {
                        friendFragment.toFriendInfo(friend.getFriendId());
                    }
                }
            });
            holder.setOnClickLister(R.id.btn_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendFragment != null) {
                        friendFragment.deleteFriend(friend.getFriendId());
                    }
                }
            });
            holder.setOnClickLister(R.id.btn_sos, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendFragment != null) {
                        // The rescue request passed to the fragment carries only the friend id and
                        // trap id from this row.
                        YJMessage yjMessage = new YJMessage();
                        yjMessage.setFriendId(friend.getFriendId());
                        yjMessage.setTrapId(friend.getTrapId());
                        friendFragment.onSosClick(yjMessage);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true for every child, the system row included, lets the list view deliver
        // child clicks.
        return true;
    }
}
