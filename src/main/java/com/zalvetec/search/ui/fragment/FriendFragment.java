/*
 * Shows the user's friend groups and IM conversations in one expandable list with pull-to-refresh,
 * and sends server requests chosen by an integer tag in onRequest, whose results return by the
 * same tag in onRequestResponse. Loading friends fills each friend group's total list with in-trap
 * members and then members, then keeps only conversations whose peer is one of those friends. The
 * static conversationList always holds a placeholder Object at index 0, so child 0 of the
 * conversation group opens system messages and later positions index straight into that list.
 * Conversation updates from the IM helper rebuild the list and set system messages apart. Other
 * tags delete a friend, answer an SOS message with a rescue game, or open the group task game.
 */
package com.zalvetec.search.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.zalvetec.library.ui.PullRefreshLayout;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.CommonBean;
import com.zalvetec.search.bean.GcGame;
import com.zalvetec.search.bean.GcGameInfo;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.bean.UserGroup;
import com.zalvetec.search.bean.YJMessage;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.activity.FriendChatActivity;
import com.zalvetec.search.ui.activity.FriendInfoActivity;
import com.zalvetec.search.ui.activity.FriendSearchActivity;
import com.zalvetec.search.ui.activity.GroupTaskActivity;
import com.zalvetec.search.ui.activity.SystemMsgActivity;
import com.zalvetec.search.ui.adapter.FriendsAdapter;
import com.zalvetec.search.ui.base.BaseFragment;
import com.zalvetec.search.ui.game.SpotGameYJ;
import com.zalvetec.search.ui.im.IMExtraMessage;
import com.zalvetec.search.ui.im.YWIMHelper;
import com.zalvetec.search.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends BaseFragment implements YWIMHelper.IMListener, View.OnClickListener {

    private PullRefreshLayout pullRefresh;
    private ExpandableListView friendListView;
    /**
     * Set by deleteFriend just before the tag 2 request reads it.
     */
    private String friendId = "";

    private FriendsAdapter friendsAdapter;

    /**
     * The adapter keeps this same instance, so it is refilled in place with clear and addAll,
     * never reassigned.
     */
    private final List<UserGroup> friendsList = new ArrayList<>();
    /**
     * Static and shared, rebuilt by initData, onConverationChanged and updateConversationList;
     * each rebuild puts a placeholder first so conversation indexes match child positions.
     */
    public static final List<Object> conversationList = new ArrayList<>();
    private List<YWConversation> systemMsg = new ArrayList<>();
    /**
     * Set by onSosClick and read both when the tag 0 request is built and when its response
     * arrives.
     */
    private YJMessage yjMessage;

    /**
     * Groups are expanded on the first list update only, so later refreshes keep whatever the user
     * collapsed.
     */
    private boolean isFirstExpandable = true;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);

        // Loads friends and asks the IM helper for conversations, passing this fragment as the
        // listener.
        onRequest(1);
        YWIMHelper.getConversationList(this);

    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_friend;
    }

    @Override
    public void initView() {
        pullRefresh = getView(R.id.pull_refresh_layout);
        friendListView = getView(R.id.elv_friend);
    }

    @Override
    public void initData() {
        // The static list may still hold entries from an earlier instance, so it is emptied before
        // the placeholder goes in at index 0.
        conversationList.clear();
        List<YWConversation> list = YWIMHelper.loadConversationList();
        conversationList.add(new Object());
        if (list != null) {
            for (YWConversation conversation : list) {
                // Conversations whose extra message type is set go to systemMsg instead of the
                // visible list.
                boolean isSystemMsg = isSystemMsg(conversation);
                if (isSystemMsg) {
                    systemMsg.add(conversation);
                    continue;
                }
                conversationList.add(conversation);
            }
        }

        // Built on the fields, so a later notifyDataSetChanged shows any change to friendsList.
        friendsAdapter = new FriendsAdapter(context, friendsList);
        friendsAdapter.setFriendFragment(this);
    }

    @Override
    public void initListener() {

        pullRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequest(1);
            }
        });

        friendListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPostion, int childPosition, long id) {

                // With no IM login, a tap only shows a toast and opens nothing.
                if (!YWIMHelper.isLoginSuccess()) {
                    ToastUtils.toastShort("好友服务器连接失败");
                    return false;
                }

                UserGroup userGroup = friendsList.get(groupPostion);
                String targetId = "";
                String targetName = "";
                if (userGroup.isConverstaionGroup()) {
                    if (childPosition == 0) { //系统信息
                        CommIntent.getInstance(getActivity(), SystemMsgActivity.class).startForResult(3);

                    } else {

                        // The placeholder sits at index 0, so childPosition maps straight across:
                        // child 2 reads conversationList.get(2), the second real conversation.
                        YWConversation conversation = (YWConversation) conversationList.get(childPosition);
                        // The id from info code 4 is the same one updateConversationList matches
                        // against friend IM ids.
                        targetId = YWIMHelper.getConversationMessageInfo(4, conversation, null);
                        targetName = YWIMHelper.getConversationMessageInfo(0, conversation, null);
                        if (!TextUtils.isEmpty(targetId)) {
                            CommIntent.getInstance(getActivity(), FriendChatActivity.class)
                                    .with("targetId", targetId)
                                    .with("targetName", targetName)
                                    .start(false);
                        }
                    }
                } else {
                    // Friend groups resolve the tapped child through the combined total-friends
                    // list, which is what FriendsAdapter shows.
                    targetId = userGroup.getTotalFriends().get(childPosition).getiMUserId();
                    targetName = userGroup.getTotalFriends().get(childPosition).getUserNickName();
                    if (!TextUtils.isEmpty(targetId)) {
                        CommIntent.getInstance(getActivity(), FriendChatActivity.class)
                                .with("targetId", targetId)
                                .with("targetName", targetName)
                                .start(false);
                    }
                }

                return false;
            }
        });

        // Returns false, so long presses are not consumed.
        friendListView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        getView(R.id.btn_left).setOnClickListener(this);
        getView(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    public void bindDataToView() {
        friendListView.setAdapter(friendsAdapter);
    }

    @Override
    public void onConverationChanged(List<YWConversation> conversationList) {
        if (conversationList != null) {
            FriendFragment.conversationList.clear();
            FriendFragment.conversationList.add(new Object());
            systemMsg.clear();
            for (YWConversation conversation : conversationList) {
                boolean isSystemMsg = isSystemMsg(conversation);
                if (isSystemMsg) {
                    systemMsg.add(conversation);
                    continue;
                }
                FriendFragment.conversationList.add(conversation);
            }
            // Filters the freshly sorted conversations against the friends already loaded.
            updateConversationList();
        }
    }

    private boolean isMyFriend() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The left button asks for the group collection game (tag 3); the right opens friend
        // search.
        switch (v.getId()) {
            case R.id.btn_left:
                onRequest(3);
                break;
            case R.id.btn_right:
                CommIntent.getInstance(getActivity(), FriendSearchActivity.class).start(false);
                break;
        }
    }

    /**
     * Keeps only conversations whose peer id matches a friend in a non-conversation group, then
     * rebuilds the static list behind the placeholder. A conversation is added once, however many
     * friend entries match it.
     */
    public void updateConversationList() {
        List<Object> list = new ArrayList<>();
        for (Object con : FriendFragment.conversationList) {
            if (con instanceof YWConversation) {
                YWConversation conversation = (YWConversation) con;
                // The peer id that is compared with every friend's IM id in each non-conversation
                // group.
                String userId = YWIMHelper.getConversationMessageInfo(4, conversation, null);
                for (UserGroup userGroup : friendsList) {
                    if (!userGroup.isConverstaionGroup()) {
                        List<UserFriend> total = userGroup.getTotalFriends();
                        for (UserFriend friend : total) {
                            if (userId.equals(friend.getiMUserId()) && !list.contains(con)) {
                                list.add(con);
                            }
                        }
                    }
                }
            }
        }

        // The kept conversations go back behind a new placeholder, so index 0 still belongs to the
        // system-message row.
        FriendFragment.conversationList.clear();
        FriendFragment.conversationList.add(new Object());
        FriendFragment.conversationList.addAll(list);

        for (UserGroup userGroup : friendsList) {
            // Only the first conversation group gets the lists; the break stops the search there.
            if (userGroup.isConverstaionGroup()) {
                // Hands over the static list itself, so the group sees it change on later
                // rebuilds.
                userGroup.setConversations(FriendFragment.conversationList);
                userGroup.setSystemMsg(systemMsg);
                break;
            }
        }
        // Notifies before expanding so the groups exist in the adapter when expandGroup runs.
        friendsAdapter.notifyDataSetChanged();
        if (isFirstExpandable) {
            int count = friendsList.size();
            for (int i = 0; i < count; i++) {
                friendListView.expandGroup(i);
            }
            isFirstExpandable = false;
        }
    }

    /**
     * Stores the id for the tag 2 request; on success the response shows the server message and
     * reloads friends.
     */
    public void deleteFriend(String userId) {
        friendId = userId;
        onRequest(2);
    }

    public void toFriendInfo(String userId) {
        Intent intent = new Intent(getActivity(), FriendInfoActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("isFriend", true);
        // Request code 10; onActivityResult reloads friends for any code and result.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onRequest(int tag) {
        // Tags: 0 rescue for the stored SOS message, 1 friend groups, 2 delete friend, 3 group
        // collection game. Each call builds a JSON body, adds it with the locally stored key, and
        // queues it; a JSONException is printed and that request is never queued.
        super.onRequest(tag);
        switch (tag) {
            case 0:
                JsonRequest rescueRequest = getJsonRequest(tag, "RescueFriend");
                JSONObject rescueParam = new JSONObject();
                try {
                    // Needs yjMessage set by onSosClick first.
                    rescueParam.put("trapId", yjMessage.getTrapId());
                    rescueParam.put("friendId", yjMessage.getFriendId());
                    rescueRequest.addParams(rescueParam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(rescueRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                JsonRequest friendRequest = getJsonRequest(tag, "MyFriends");
                JSONObject friendParam = new JSONObject();
                try {
                    friendParam.put("", "");
                    friendRequest.addParams(friendParam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(friendRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                JsonRequest delFriendRequest = getJsonRequest(tag, "DelFriend");
                JSONObject delParam = new JSONObject();
                try {
                    delParam.put("friendId", friendId);
                    delFriendRequest.addParams(delParam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(delFriendRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                JsonRequest startGCgameRequest = postJsonRequest(tag, "ViewGroupCollectionGame");
                JSONObject gcParam = new JSONObject();
                try {
                    gcParam.put("", "");
                    startGCgameRequest.addParams(gcParam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(startGCgameRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);

        // Runs on every response, success or not, so the refresh spinner stops whichever request
        // ended.
        pullRefresh.refreshComplete();
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            // The response tag is the one the request was built with in onRequest.
            switch (responseBean.getResponseTag()) {
                case 0:
                    Spot spot = responseBean.parseDataToBean(Spot.class);
                    // The spot takes its trap id from the stored SOS message before the game
                    // screen opens.
                    spot.setTrapId(yjMessage.getTrapId());
                    CommIntent.getInstance(getActivity(), SpotGameYJ.class)
                            .with("Spot", spot)
                            .start(false);
                    break;
                case 1:
                    CommonBean commonBean = responseBean.parseDataToBean(CommonBean.class);
                    // A null body or group list leaves friendsList as it was, but conversations
                    // are still filtered against it below.
                    if (commonBean != null && commonBean.getGroups() != null) {
                        friendsList.clear();
                        for (UserGroup group : commonBean.getGroups()) {
                            if (!group.isConverstaionGroup()) {
                                // In-trap members come before members, and child positions follow
                                // that order: with 2 in-trap and 3 members, children 0 and 1 are
                                // in-trap and 2 to 4 are members.
                                group.getTotalFriends().addAll(group.getInTrapMembers());
                                group.getTotalFriends().addAll(group.getMembers());
                            }
                        }
                        friendsList.addAll(commonBean.getGroups());
                    }
                    updateConversationList();
                    break;
                case 2:
                    ToastUtils.toastShort(msg);
                    onRequest(1);
                    break;
                case 3:
                    GcGame gcGame = responseBean.parseDataToBean(GcGame.class);
                    gameInfo(gcGame);
                    break;
            }
        }
    }

    private void gameInfo(GcGame gcGame) {
        // A null type becomes empty, so the equalsIgnoreCase check below is safe from a null type.
        String type = StringUtils.nullStrToEmpty(gcGame.getType());
        gcGame.getCaptain();
        GcGameInfo info = gcGame.getInfo();

        // Turns info into JSON and parses it back into a new GcGameInfo, which replaces the one on
        // gcGame.
        String json = GsonUtils.toJson(info);
        info = GsonUtils.jsonStringToBean(json, GcGameInfo.class);

        gcGame.setInfo(info);

        // A "noGameInfo" type in any letter case only shows a long toast; every other type opens
        // the group task screen with the game.
        if (type.equalsIgnoreCase("noGameInfo")) {
            ToastUtils.toastLong("您还没有群任务的机会！");
        } else {
            CommIntent.getInstance(getActivity(), GroupTaskActivity.class)
                    .with("GcGame", gcGame)
                    .start(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads friends after any returning screen, including system messages (request 3) and
        // friend info (request 10).
        onRequest(1);
    }

    /**
     * Static so it can be called without a fragment instance; a conversation counts as a system
     * message when its extra message exists and its type is not -1.
     */
    public static boolean isSystemMsg(YWConversation conversation) {
        IMExtraMessage message = YWIMHelper.getIMExtraMessage(conversation);
        if (message != null && message.getMessageType() != -1) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the message for both the request and its response, then sends the rescue request (tag
     * 0).
     */
    public void onSosClick(YJMessage yjMessage) {
        this.yjMessage = yjMessage;
        onRequest(0);
    }
}
