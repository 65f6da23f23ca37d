package com.zalvetec.search.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.zalvetec.library.ui.PullRefreshLayout;
import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.GcGame;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.ui.activity.FriendAuthsActivity;
import com.zalvetec.search.ui.activity.FriendChatActivity;
import com.zalvetec.search.ui.activity.FriendInfoActivity;
import com.zalvetec.search.ui.activity.FriendSearchActivity;
import com.zalvetec.search.ui.activity.GroupTaskActivity;
import com.zalvetec.search.ui.activity.MainActivity;
import com.zalvetec.search.ui.activity.SystemMsgActivity;
import com.zalvetec.search.ui.game.GameWBRank;
import com.zalvetec.search.ui.game.SpotGameYJ;
import com.zalvetec.search.ui.im.YWIMHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends tab (jobs 1-3) and its system messages (job 8), with the IM stand-in delivering. */
@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

    private Activity main;
    private ExpandableListView list;

    /** Logs in, opens the friends tab and waits for its list. */
    private void openTab() {
        TestHelper.login();
        main = TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((RadioButton) main.findViewById(R.id.rb_friend)).setChecked(true);
        assertTrue(TestHelper.waitFor(() -> (list = main.findViewById(R.id.elv_friend)) != null
                && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2));
    }

    private View row(int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private List<String> nicks(int group) {
        List<String> nicks = new ArrayList<>();
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
            nicks.add(((TextView) row(group, c).findViewById(R.id.tv_user_nick)).getText().toString());
        }
        return nicks;
    }

    private void tap(int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    private static int count(String tranCode) {
        int n = 0;
        for (gameserver.GameServer.Request request : gameserver.GameServer.get().requests()) {
            n += request.tranCode.equals(tranCode) ? 1 : 0;
        }
        return n;
    }

    static JSONObject params(String tranCode) throws Exception {
        return new JSONObject(AndroidAESUtils.decrypt(TestHelper.awaitSent(tranCode).fields.get("params"), LoginHelper.getLocalInfo("key")));
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent awaitIntent() {
        TestHelper.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextIntent();
    }

    /** The screen last started for a result from this one (taken off both lists). */
    private static Intent forResult(Activity from) {
        nextIntent();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    @Test
    public void friendsTabShowsConversationsAndFriendsAndPullReloads() throws Exception {
        TestHelper.server();
        YWIMKit.putContact("im10002", "小明", "");
        YWIMKit.receive("im10001", "im10002", "一起跑步吗", null);
        YWIMKit.putContact("im20000", "路人", "");
        YWIMKit.receive("im10001", "im20000", "路人的消息", null);
        openTab();
        assertNotNull(params("MyFriends"));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // system messages, then chats with friends only; trapped members before members
        assertEquals("系统消息", nicks(0).get(0));
        assertTrue(nicks(0).contains("小明"));
        assertFalse(nicks(0).contains("路人"));
        assertEquals("一起跑步吗", ((TextView) row(0, nicks(0).indexOf("小明")).findViewById(R.id.tv_user_desc)).getText().toString());
        // a chat arriving now shows up first
        YWIMKit.putContact("im10004", "小刚", "");
        YWIMKit.receive("im10001", "im10004", "救救我", null);
        assertTrue(TestHelper.waitFor(() -> nicks(0).get(1).equals("小刚")));
        assertEquals("[小刚, 小明, 小红]", nicks(1).toString());
        assertEquals(View.VISIBLE, row(1, 0).findViewById(R.id.btn_sos).getVisibility());
        assertEquals(View.GONE, row(1, 1).findViewById(R.id.btn_sos).getVisibility());

        // pulling down asks again
        PullRefreshLayout pull = main.findViewById(R.id.pull_refresh_layout);
        // the header's scroll animations post themselves without delay: end them at once here
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 600; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(TestHelper.waitFor(() -> count("MyFriends") == 2));

        // before the IM login a tap opens nothing
        YWIMHelper.loginOutIM();
        tap(1, 1);
        assertEquals("好友服务器连接失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    @Test
    public void friendOrConversationOpensTheChat() {
        TestHelper.server();
        YWIMKit.putContact("im10002", "小明", "");
        YWIMKit.receive("im10001", "im10002", "在吗", null);
        openTab();
        tap(0, 1);
        Intent chat = nextIntent();
        assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im10002", chat.getStringExtra("targetId"));
        assertEquals("小明", chat.getStringExtra("targetName"));

        tap(1, 2);
        Activity screen = TestHelper.next();
        assertEquals("小红", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup container = screen.findViewById(R.id.rly_chat_container);
        EditText input = find(container, EditText.class);
        input.setText("晚上一起跑步");
        find(container, Button.class).performClick();
        assertEquals("晚上一起跑步", YWIMKit.getInstance("im10003").getConversation("im10001").getLatestMessage().getContent());
        ListView messages = find(container, ListView.class);
        assertTrue(TestHelper.waitFor(() -> "我: 晚上一起跑步".equals(messages.getAdapter().getItem(messages.getAdapter().getCount() - 1))));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void friendRowActions() throws Exception {
        TestHelper.server();
        openTab();
        // open a friend, and reload on return
        row(1, 1).findViewById(R.id.civ_user_head).performClick();
        Intent info = forResult(main);
        assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("10002", info.getStringExtra("userId"));
        assertTrue(info.getBooleanExtra("isFriend", false));
        shadowOf(main).receiveResult(info, Activity.RESULT_OK, null);
        assertTrue(TestHelper.waitFor(() -> count("MyFriends") == 2));

        // delete a friend: toast, then the list reloads
        row(1, 2).findViewById(R.id.btn_delete).performClick();
        assertEquals("10003", params("DelFriend").getString("friendId"));
        assertTrue(TestHelper.waitFor(() -> count("MyFriends") == 3));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // rescue a trapped friend
        row(1, 0).findViewById(R.id.btn_sos).performClick();
        JSONObject rescue = params("RescueFriend");
        assertEquals("10004", rescue.getString("friendId"));
        assertEquals("t1", rescue.getString("trapId"));
        Intent game = awaitIntent();
        assertEquals(SpotGameYJ.class.getName(), game.getComponent().getClassName());
        Spot spot = (Spot) game.getSerializableExtra("Spot");
        assertEquals("s7 t1", spot.getId() + " " + spot.getTrapId());
        assertNotNull(spot.getTask());

        // the left title button: the group task, or a toast when there is none
        main.findViewById(R.id.btn_left).performClick();
        TestHelper.awaitSent("ViewGroupCollectionGame");
        Intent task = awaitIntent();
        assertEquals(GroupTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("gc1", ((GcGame) task.getSerializableExtra("GcGame")).getId());
        gameserver.GameServer.get().answer("ViewGroupCollectionGame", "{\"type\":\"noGameInfo\"}");
        main.findViewById(R.id.btn_left).performClick();
        assertTrue(TestHelper.waitFor(() -> "您还没有群任务的机会！".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nextIntent());
        // the right title button: search
        main.findViewById(R.id.btn_right).performClick();
        assertEquals(FriendSearchActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    private static String system(int type, String msgData) {
        return "{\"messageType\":" + type + ",\"msgData\":" + JSONObject.quote(msgData) + "}";
    }

    private ListView systemList;

    private Activity openSystemMessages() {
        Activity screen = TestHelper.start(new Intent(main, SystemMsgActivity.class));
        systemList = screen.findViewById(android.R.id.list);
        return screen;
    }

    private View systemRow(int position) {
        ListAdapter adapter = systemList.getAdapter();
        return adapter.getView(position + 1, null, systemList);
    }

    private String label(int position) {
        return ((TextView) systemRow(position).findViewById(R.id.btn_accept)).getText().toString();
    }

    @Test
    public void systemMessagesAct() throws Exception {
        TestHelper.server();
        YWIMKit.putContact("sys0", "小美", "");
        YWIMKit.receive("im10001", "sys3", "小刚被困", system(3, "{\"friendId\":\"10004\",\"trapId\":\"t1\"}"));
        YWIMKit.receive("im10001", "sys2", "系统公告", system(2, ""));
        YWIMKit.receive("im10001", "sys1", "不列出", system(1, ""));
        YWIMKit.receive("im10001", "sys0", "请求添加好友", system(0, ""));
        openTab();
        tap(0, 0);
        Intent intent = forResult(main);
        assertEquals(SystemMsgActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = TestHelper.start(intent);
        systemList = screen.findViewById(android.R.id.list);
        assertEquals(3, systemList.getCount() - 1);
        assertEquals("小美", ((TextView) systemRow(0).findViewById(R.id.tv_user_nick)).getText().toString());
        assertEquals("查看 确定 接受", label(0) + " " + label(1) + " " + label(2));

        // 0 friend request; back from it the list drops the read message
        systemRow(0).findViewById(R.id.btn_accept).performClick();
        Intent auths = forResult(screen);
        assertEquals(FriendAuthsActivity.class.getName(), auths.getComponent().getClassName());
        assertEquals(0, YWIMKit.getInstance("im10001").getConversation("sys0").getUnreadCount());
        shadowOf(screen).receiveResult(auths, Activity.RESULT_CANCELED, null);
        assertEquals(2, systemList.getCount() - 1);
        // 2 notice
        systemRow(0).findViewById(R.id.btn_accept).performClick();
        assertTrue(screen.isFinishing());
        // 3 trapped friend: refuse only marks read ...
        screen = openSystemMessages();
        assertEquals(1, systemList.getCount() - 1);
        systemRow(0).findViewById(R.id.btn_refuse).performClick();
        assertEquals(0, YWIMKit.getInstance("im10001").getConversation("sys3").getUnreadCount());
        assertFalse(screen.isFinishing());
        assertNull(TestHelper.sent("RescueFriend"));
        // ... accept rescues
        systemRow(0).findViewById(R.id.btn_accept).performClick();
        assertEquals("t1", params("RescueFriend").getString("trapId"));
        Intent game = awaitIntent();
        assertEquals(SpotGameYJ.class.getName(), game.getComponent().getClassName());
        assertEquals("t1", ((Spot) game.getSerializableExtra("Spot")).getTrapId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void groupTaskSystemMessagesAct() throws Exception {
        TestHelper.server();
        YWIMKit.receive("im10001", "gsys6", "围捕排名", system(6, "{\"gameId\":\"wb1\"}"));
        YWIMKit.receive("im10001", "gsys5", "群任务记录", system(5, "{\"gameId\":\"gc9\"}"));
        YWIMKit.receive("im10001", "gsys4", "邀请你参加群任务", system(4, "{\"inviteId\":\"i1\"}"));
        YWIMKit.receive("im10001", "gsys4b", "邀请你参加群任务", system(4, "{\"inviteId\":\"i2\"}"));
        openTab();
        // 4 invite: refuse
        Activity screen = openSystemMessages();
        assertEquals("接受 接受 查看 查看", label(0) + " " + label(1) + " " + label(2) + " " + label(3));
        systemRow(0).findViewById(R.id.btn_refuse).performClick();
        JSONObject refuse = params("RespGCInvite");
        assertEquals("i2", refuse.getString("inviteId"));
        assertFalse(refuse.getBoolean("accept"));
        assertTrue(screen.isFinishing());
        // 4 invite: accept, then the group task
        screen = openSystemMessages();
        systemRow(0).findViewById(R.id.btn_accept).performClick();
        assertTrue(TestHelper.waitFor(() -> TestHelper.sent("ViewGroupCollectionGame") != null));
        JSONObject accept = params("RespGCInvite");
        assertEquals("i1", accept.getString("inviteId"));
        assertTrue(accept.getBoolean("accept"));
        assertEquals("gc1", ((GcGame) awaitIntent().getSerializableExtra("GcGame")).getId());
        assertTrue(screen.isFinishing());
        // 5 record
        screen = openSystemMessages();
        systemRow(0).findViewById(R.id.btn_accept).performClick();
        assertEquals("gc9", params("ViewGCGameHistory").getString("gameId"));
        GcGame record = (GcGame) awaitIntent().getSerializableExtra("GcGame");
        assertEquals("gameClose", record.getType());
        assertEquals(1, record.getInfo().getRewards().size());
        // 6 ranking
        screen = openSystemMessages();
        systemRow(0).findViewById(R.id.btn_accept).performClick();
        Intent rank = nextIntent();
        assertEquals(GameWBRank.class.getName(), rank.getComponent().getClassName());
        assertEquals("wb1", rank.getStringExtra("gameId"));
        assertEquals(0, YWIMKit.getInstance("im10001").getConversation("gsys6").getUnreadCount());

        // messages without usable data
        YWIMKit.receive("im10001", "gsys5", "群任务记录", system(5, "没有数据"));
        YWIMKit.receive("im10001", "gsys6", "围捕排名", system(6, "{}"));
        screen = openSystemMessages();
        systemRow(0).findViewById(R.id.btn_accept).performClick();
        assertEquals("获取围捕游戏ID失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        screen = openSystemMessages();
        systemRow(0).findViewById(R.id.btn_accept).performClick();
        assertEquals("获取群任务游戏ID失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertNull(nextIntent());
    }
}
