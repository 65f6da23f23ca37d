/*
 * Drives the main screen's friends tab under Robolectric. Each test seeds IM contacts and messages
 * through YWIMKit and logs in through TestHelper, then switches to the friend radio button and
 * waits until the expandable list has its two groups. Rows are built straight from the adapter and
 * tapped through performItemClick. Assertions read the requests GameServer recorded, the intents
 * the app started, and the latest toast. System messages arrive as IM messages whose extra JSON
 * carries a messageType and a msgData string, and are checked on the SystemMsgActivity list.
 * openTab and openMsgs set the fields main, list and msgs, so they must run before the row
 * helpers.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.zalvetec.library.ui.PullRefreshLayout;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.GcGame;
import com.zalvetec.search.bean.Spot;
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

import gameserver.GameServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The friends tab (jobs 1-3) and its system messages (job 8); the IM stand-in delivers what an IM server would. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

    private Activity main;
    private ExpandableListView list;
    private ListView msgs;

    /**
     * Pops the next intent started through the application, so repeated calls walk forward through
     * launches; null means nothing new was started, which several tests assert.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Used instead of next() where the screen opens only after a server request, such as
     * RescueFriend or ViewGroupCollectionGame.
     */
    static Intent awaitNext() {
        return TestHelper.nextScreen();
    }

    /** The screen last started for a result from this one (taken off both lists). */
    static Intent forResult(Activity from) {
        // Dropping the intent from the application list too keeps a later assertNull(next()) from
        // seeing this launch again.
        next();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Pulls the list down; the header's scroll animations repost at once here, so they get no duration. */
    static void pullDown(PullRefreshLayout pull) {
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        // The refresh this starts sends one more MyFriends request, which the first test counts.
        pull.autoRefresh(true);
    }

    private static int count(String tranCode) {
        // Counts every request recorded since the server started, so tests compare against running
        // totals: 1 after the first load, 2 after a reload, and so on.
        return (int) GameServer.get().requests().stream().filter(r -> r.tranCode.equals(tranCode)).count();
    }

    private void openTab() {
        // Logging in first lets MainActivity start as a logged-in user.
        TestHelper.login();
        main = TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((RadioButton) main.findViewById(R.id.rb_friend)).setChecked(true);
        // The assignment inside the lambda stores the list once it exists; group 0 holds the chats
        // and group 1 the friends.
        assertTrue(TestHelper.waitFor(() -> (list = main.findViewById(R.id.elv_friend)) != null
                && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2));
    }

    private View row(int group, int child) {
        // A fresh view with a null convertView works whether or not the list has laid that row out
        // yet.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private List<String> nicks(int group) {
        List<String> nicks = new ArrayList<>();
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
            nicks.add(text(row(group, c), R.id.tv_user_nick));
        }
        return nicks;
    }

    private void tap(int group, int child) {
        // Flat positions count group headers and rely on both groups being expanded. With two chat
        // rows, (1,1) maps to 5: header 0, chats 1 and 2, header 3, friends 4 and 5.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void friendsTabListsChatsAndFriends() throws Exception {
        TestHelper.server();
        YWIMKit.putContact("im10002", "小明", "");
        YWIMKit.receive("im10001", "im10002", "一起跑步吗", null);
        // im20000 is a contact but not in the friend list, so its chat must not be listed.
        YWIMKit.putContact("im20000", "路人", "");
        YWIMKit.receive("im10001", "im20000", "路人的消息", null);
        openTab();
        // Opening the tab sends the first MyFriends request.
        assertNotNull(TestHelper.params("MyFriends"));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // system messages, then chats with friends only; trapped members before members
        assertEquals("系统消息", nicks(0).get(0));
        assertFalse(nicks(0).contains("路人"));
        assertEquals("一起跑步吗", text(row(0, nicks(0).indexOf("小明")), R.id.tv_user_desc));
        // 小刚 is listed first and is the trapped friend, as his visible SOS button shows.
        assertEquals("[小刚, 小明, 小红]", nicks(1).toString());
        assertEquals(View.VISIBLE, row(1, 0).findViewById(R.id.btn_sos).getVisibility());
        assertEquals(View.GONE, row(1, 1).findViewById(R.id.btn_sos).getVisibility());
        YWIMKit.putContact("im10004", "小刚", "");
        YWIMKit.receive("im10001", "im10004", "救救我", null);
        // A new message from 小刚 puts his chat at index 1, right after the system row.
        assertTrue(TestHelper.waitFor(() -> nicks(0).get(1).equals("小刚")));

        pullDown(main.findViewById(R.id.pull_refresh_layout));
        assertTrue(TestHelper.waitFor(() -> count("MyFriends") == 2));

        // With IM logged out, tapping a friend shows the connection toast and starts nothing.
        YWIMHelper.loginOutIM();
        tap(1, 1);
        assertEquals("好友服务器连接失败", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void friendOrConversationOpensTheChat() {
        TestHelper.server();
        YWIMKit.putContact("im10002", "小明", "");
        YWIMKit.receive("im10001", "im10002", "在吗", null);
        openTab();
        // Index 0 of the chats is the system row, so index 1 is the chat with 小明.
        tap(0, 1);
        Intent chat = next();
        assertEquals("im10002 小明", chat.getStringExtra("targetId") + " " + chat.getStringExtra("targetName"));

        tap(1, 2);
        Activity screen = TestHelper.next();
        assertEquals("小红", text(screen.getWindow().getDecorView(), R.id.tv_title));
        // The chat fragment's layout is read by position: child 0 is the message list, and child 1
        // is the input bar with the EditText first and the send button second. Reordering that
        // layout breaks these casts.
        ViewGroup chatView = (ViewGroup) ((FriendChatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.rly_chat_container).getView();
        ViewGroup bar = (ViewGroup) chatView.getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("晚上一起跑步");
        bar.getChildAt(1).performClick();
        // The message lands in im10003's conversation with im10001, so 小红 is im10003.
        assertEquals("晚上一起跑步", YWIMKit.getInstance("im10003").getConversation("im10001").getLatestMessage().getContent());
        ListView messages = (ListView) chatView.getChildAt(0);
        assertTrue(TestHelper.waitFor(() -> "我: 晚上一起跑步".equals(messages.getAdapter().getItem(messages.getAdapter().getCount() - 1))));
    }

    @Test
    public void friendRowAndTitleActions() throws Exception {
        TestHelper.server();
        openTab();
        // open a friend, and reload on return
        row(1, 1).findViewById(R.id.civ_user_head).performClick();
        // Tapping the head opens FriendInfoActivity for a result; an OK result makes the tab
        // reload, which is the second MyFriends.
        Intent info = forResult(main);
        assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("10002 true", info.getStringExtra("userId") + " " + info.getBooleanExtra("isFriend", false));
        shadowOf(main).receiveResult(info, Activity.RESULT_OK, null);
        assertTrue(TestHelper.waitFor(() -> count("MyFriends") == 2));
        // delete a friend: toast, then the list reloads
        row(1, 2).findViewById(R.id.btn_delete).performClick();
        assertEquals("10003", TestHelper.params("DelFriend").getString("friendId"));
        assertTrue(TestHelper.waitFor(() -> count("MyFriends") == 3));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // rescue a trapped friend
        row(1, 0).findViewById(R.id.btn_sos).performClick();
        // The params are compared as exact JSON text, so key order matters here.
        assertEquals("{\"trapId\":\"t1\",\"friendId\":\"10004\"}", TestHelper.params("RescueFriend").toString());
        Intent game = awaitNext();
        assertEquals(SpotGameYJ.class.getName(), game.getComponent().getClassName());
        Spot spot = (Spot) game.getSerializableExtra("Spot");
        assertEquals("s7 t1", spot.getId() + " " + spot.getTrapId());
        assertNotNull(spot.getTask());

        // title buttons: the group task (or a toast when there is none), and search
        main.findViewById(R.id.btn_left).performClick();
        assertNotNull(TestHelper.awaitSent("ViewGroupCollectionGame"));
        Intent task = awaitNext();
        assertEquals(GroupTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("gc1", ((GcGame) task.getSerializableExtra("GcGame")).getId());
        // Replacing the default answer makes the next left-button tap toast and start nothing.
        GameServer.get().answer("ViewGroupCollectionGame", "{\"type\":\"noGameInfo\"}");
        main.findViewById(R.id.btn_left).performClick();
        assertTrue(TestHelper.waitFor(() -> "您还没有群任务的机会！".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(next());
        main.findViewById(R.id.btn_right).performClick();
        // Search opens straight away, with no server request.
        assertEquals(FriendSearchActivity.class.getName(), next().getComponent().getClassName());
    }

    private static void system(String from, int type, String msgData) {
        // JSONObject.quote embeds msgData as a JSON string, so the app parses it separately. For
        // example, type 2 with "" gives {"messageType":2,"msgData":""}.
        YWIMKit.receive("im10001", from, "系统消息" + type, "{\"messageType\":" + type + ",\"msgData\":" + JSONObject.quote(msgData) + "}");
    }

    private Activity openMsgs(Intent intent) {
        Activity screen = TestHelper.start(intent);
        msgs = screen.findViewById(android.R.id.list);
        return screen;
    }

    private View msg(int position) {
        // Adapter position 0 is not a message here, so message i sits at i+1, and getCount()-1 is
        // the number of messages.
        return msgs.getAdapter().getView(position + 1, null, msgs);
    }

    private static int unread(String from) {
        return YWIMKit.getInstance("im10001").getConversation(from).getUnreadCount();
    }

    @Test
    public void systemMessagesAct() throws Exception {
        TestHelper.server();
        YWIMKit.putContact("sys0", "小美", "");
        // Received in the order 3, 2, 1, 0; the list shows the newest first.
        system("sys3", 3, "{\"friendId\":\"10004\",\"trapId\":\"t1\"}");
        system("sys2", 2, "");
        system("sys1", 1, "");
        system("sys0", 0, "");
        openTab();
        tap(0, 0);
        Activity screen = openMsgs(forResult(main));
        // Four messages arrive but three are listed. The button labels show types 0, 2 and 3, so
        // the type-1 message is not listed.
        assertEquals(3, msgs.getCount() - 1);
        assertEquals("小美 系统消息0", text(msg(0), R.id.tv_user_nick) + " " + text(msg(0), R.id.tv_user_desc));
        assertEquals("查看 确定 接受", text(msg(0), R.id.btn_accept) + " " + text(msg(1), R.id.btn_accept) + " " + text(msg(2), R.id.btn_accept));

        // 0 friend request; back from it the list drops the read message
        msg(0).findViewById(R.id.btn_accept).performClick();
        // Type 0 opens FriendAuthsActivity for a result and marks its conversation read. Even a
        // canceled return drops it from the list.
        Intent auths = forResult(screen);
        assertEquals(FriendAuthsActivity.class.getName(), auths.getComponent().getClassName());
        assertEquals(0, unread("sys0"));
        shadowOf(screen).receiveResult(auths, Activity.RESULT_CANCELED, null);
        assertEquals(2, msgs.getCount() - 1);
        // 2 notice
        msg(0).findViewById(R.id.btn_accept).performClick();
        assertTrue(screen.isFinishing());
        // 3 trapped friend: refuse only marks read, accept rescues
        screen = openMsgs(new Intent(main, SystemMsgActivity.class));
        msg(0).findViewById(R.id.btn_refuse).performClick();
        assertEquals(0, unread("sys3"));
        assertFalse(screen.isFinishing());
        msg(0).findViewById(R.id.btn_accept).performClick();
        assertEquals("t1", TestHelper.params("RescueFriend").getString("trapId"));
        Intent game = awaitNext();
        assertEquals(SpotGameYJ.class.getName(), game.getComponent().getClassName());
        assertEquals("t1", ((Spot) game.getSerializableExtra("Spot")).getTrapId());
        assertTrue(screen.isFinishing());
        // Exactly one rescue shows that refuse sent none.
        assertEquals(1, count("RescueFriend"));
    }

    @Test
    public void groupTaskSystemMessagesAct() throws Exception {
        TestHelper.server();
        // Newest first, the list reads i2, i1, type 5, type 6.
        system("gsys6", 6, "{\"gameId\":\"wb1\"}");
        system("gsys5", 5, "{\"gameId\":\"gc9\"}");
        system("gsys4", 4, "{\"inviteId\":\"i1\"}");
        system("gsys4b", 4, "{\"inviteId\":\"i2\"}");
        openTab();
        Intent intent = new Intent(main, SystemMsgActivity.class);
        // 4 invite: refuse, or accept and see the group task
        Activity screen = openMsgs(intent);
        assertEquals("接受 查看 查看", text(msg(1), R.id.btn_accept) + " " + text(msg(2), R.id.btn_accept) + " " + text(msg(3), R.id.btn_accept));
        msg(0).findViewById(R.id.btn_refuse).performClick();
        assertEquals("{\"inviteId\":\"i2\",\"accept\":false}", TestHelper.params("RespGCInvite").toString());
        assertTrue(screen.isFinishing());
        // With i2 handled, i1 is first. Accepting answers the invite and also fetches the group
        // task.
        screen = openMsgs(intent);
        msg(0).findViewById(R.id.btn_accept).performClick();
        assertNotNull(TestHelper.awaitSent("ViewGroupCollectionGame"));
        assertEquals("{\"inviteId\":\"i1\",\"accept\":true}", TestHelper.params("RespGCInvite").toString());
        assertEquals("gc1", ((GcGame) awaitNext().getSerializableExtra("GcGame")).getId());
        assertTrue(screen.isFinishing());
        // 5 record
        openMsgs(intent);
        msg(0).findViewById(R.id.btn_accept).performClick();
        assertEquals("gc9", TestHelper.params("ViewGCGameHistory").getString("gameId"));
        GcGame record = (GcGame) awaitNext().getSerializableExtra("GcGame");
        // The record's type and reward count come from GameServer's answer to ViewGCGameHistory.
        assertEquals("gameClose 1", record.getType() + " " + record.getInfo().getRewards().size());
        // 6 ranking
        openMsgs(intent);
        // Type 6 opens GameWBRank with the gameId from msgData directly, without any request.
        msg(0).findViewById(R.id.btn_accept).performClick();
        Intent rank = next();
        assertEquals(GameWBRank.class.getName(), rank.getComponent().getClassName());
        assertEquals("wb1", rank.getStringExtra("gameId"));
        assertEquals(0, unread("gsys6"));

        // messages without usable data
        system("gsys5", 5, "没有数据");
        system("gsys6", 6, "{}");
        for (String failure : new String[]{"获取围捕游戏ID失败", "获取群任务游戏ID失败"}) {
            screen = openMsgs(intent);
            msg(0).findViewById(R.id.btn_accept).performClick();
            assertEquals(failure, ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
        assertNull(next());
    }

    @Test
    public void systemMessagesWhoseDataDoesNotParseCloseTheScreen() {
        TestHelper.server();
        system("bad3", 3, "没有数据");
        system("bad4", 4, "没有数据");
        system("bad4b", 4, "没有数据");
        // Same wait as openTab, but after startAndLogIn instead of TestHelper.login.
        main = TestHelper.startAndLogIn().get();
        ((RadioButton) main.findViewById(R.id.rb_friend)).setChecked(true);
        assertTrue(TestHelper.waitFor(() -> (list = main.findViewById(R.id.elv_friend)) != null
                && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2));
        tap(0, 0);
        // The intent from the tab tap is reused to reopen the screen each round.
        Intent intent = forResult(main);
        int[] buttons = {R.id.btn_refuse, R.id.btn_accept, R.id.btn_accept};
        String[] failures = {"获取群任务邀请ID失败", "获取群任务邀请ID失败", "获取陷阱ID失败"};
        // Newest first, the order is bad4b, bad4, bad3, and each failure finishes the screen. Each
        // reopen shows the next one at the top, so the failed message is no longer listed.
        for (int i = 0; i < 3; i++) {
            Activity screen = openMsgs(intent);
            msg(0).findViewById(buttons[i]).performClick();
            assertEquals(failures[i], ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
        // No failure sent a request.
        assertNull(TestHelper.sent("RespGCInvite"));
        assertNull(TestHelper.sent("RescueFriend"));
    }
}
