package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetec.library.ui.PullRefreshLayout;
import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.CommonBean;
import com.zalvetec.search.bean.ContactFriend;
import com.zalvetec.search.bean.GcGame;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.utils.AreaUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friend screens: search, contacts, profile, request, coupons, requests, group task and invites (jobs 4-7, 9-11). */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"王芳", "13800000007"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static JSONObject params(String tranCode) throws Exception {
        return new JSONObject(AndroidAESUtils.decrypt(TestHelper.awaitSent(tranCode).fields.get("params"), LoginHelper.getLocalInfo("key")));
    }

    private static Activity open(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof String) {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            } else if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
            }
        }
        return TestHelper.start(intent);
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent awaitIntent() {
        TestHelper.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextIntent();
    }

    /** Row position of a list (after its headers), bound afresh. */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void searchFindsPeopleAndContactsSuggestSome() throws Exception {
        TestHelper.server();
        TestHelper.login();
        Activity screen = open(FriendSearchActivity.class);
        EditText search = screen.findViewById(R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getHint().toString(), ShadowToast.getTextOfLatestToast());
        search.setText("小强");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("小强", params("FindFriends").getString("searchValue"));
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(TestHelper.waitFor(() -> rows(list) == 1));
        assertEquals("小强", text(row(list, 0), R.id.tv_user_nick));
        row(list, 0).findViewById(R.id.btn_add).performClick();
        assertEquals("10006", ((UserFriend) nextIntent().getSerializableExtra("UserFriend")).getFriendId());

        // contacts the splash could not read
        AreaUtils.contactsStr = null;
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("获取通讯录信息失败", ShadowToast.getTextOfLatestToast());
        assertNull(TestHelper.sent("UploadUserContacts"));
        // contacts read as the splash reads them
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        AreaUtils.getLocalContact();
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals("[\"王芳,13800000007\"]", params("UploadUserContacts").getJSONArray("contacts").toString());
        assertNotNull(TestHelper.awaitSent("IntroUsers"));
        Intent intent = awaitIntent();
        assertEquals(ContactsFriendsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("小芳", ((List<ContactFriend>) intent.getSerializableExtra("list")).get(0).getUserNickName());
        Activity contacts = TestHelper.start(intent);
        ListView known = contacts.findViewById(R.id.listView_contacts);
        assertEquals("小芳", text(row(known, 0), R.id.tv_user_nick));
        row(known, 0).findViewById(R.id.btn_add).performClick();
        assertEquals("10007", ((UserFriend) nextIntent().getSerializableExtra("UserFriend")).getFriendId());
    }

    @Test
    public void friendProfile() throws Exception {
        TestHelper.server();
        TestHelper.login();
        GameServer.get().answer("UserInfo", "{\"image\":\"\",\"personInfo\":{\"userNickName\":\"小明\",\"sex\":\"\",\"signature\":\"跑步达人\"},"
                + "\"contactInfo\":{\"qq\":\"20002\",\"phone\":\"\"},\"featuresInfo\":{\"height\":\"180\"}}");
        Activity friend = open(FriendInfoActivity.class, "userId", "10002", "isFriend", true);
        Activity screen = friend;
        assertEquals("10002", params("SupportAndRescueInfo").getString("friendId"));
        JSONObject info = params("UserInfo");
        assertEquals("10002", info.getString("userId"));
        assertTrue(info.getBoolean("simple"));
        assertNull(TestHelper.sent("UserInfo").fields.get("userId"));
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(TestHelper.waitFor(() -> rows(list) == 4));
        assertTrue(TestHelper.waitFor(() -> text(friend, R.id.tv_rescue_he).endsWith("3次")));
        assertEquals("我营救他：3次 我支援他：5次 他营救我：1次 他支援我：2次", text(screen, R.id.tv_rescue_he) + " "
                + text(screen, R.id.tv_support_he) + " " + text(screen, R.id.tv_rescue_me) + " " + text(screen, R.id.tv_support_me));
        assertEquals("小明 跑步达人 20002 180", text(row(list, 0), R.id.tv_key_value) + " " + text(row(list, 1), R.id.tv_key_value)
                + " " + text(row(list, 2), R.id.tv_key_value) + " " + text(row(list, 3), R.id.tv_key_value));

        // the star follows, then unfollows
        View star = screen.findViewById(R.id.iv_attention);
        star.performClick();
        assertTrue(params("FollowFriend").getBoolean("follow"));
        assertTrue(TestHelper.waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.wu_jiao_xing_zi_se));
        star.performClick();
        assertTrue(TestHelper.waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.wu_jiao_xing_kong_bai));
        assertFalse(params("FollowFriend").getBoolean("follow"));

        assertEquals(View.GONE, screen.findViewById(R.id.btn_friend_add).getVisibility());
        screen.findViewById(R.id.btn_friend_share).performClick();
        Intent share = nextIntent();
        assertEquals(ShareCpActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("10002", share.getStringExtra("userId"));
        screen.findViewById(R.id.btn_friend_delete).performClick();
        assertEquals("10002", params("DelFriend").getString("friendId"));
        assertTrue(TestHelper.waitFor(friend::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(friend).getResultCode());

        // not a friend: no counters, and the add button
        GameServer.get().reset();
        screen = open(FriendInfoActivity.class, "userId", "10008", "isFriend", false);
        assertNotNull(TestHelper.awaitSent("UserInfo"));
        assertNull(TestHelper.sent("SupportAndRescueInfo"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_friend_delete).getVisibility());
        screen.findViewById(R.id.btn_friend_add).performClick();
        assertEquals("10008", ((UserFriend) nextIntent().getSerializableExtra("UserFriend")).getFriendId());
    }

    @Test
    public void friendRequestIsSent() throws Exception {
        TestHelper.server();
        TestHelper.login();
        Activity screen = open(FriendAddActivity.class, "UserFriend", new UserFriend("10006"));
        EditText text = screen.findViewById(R.id.et_auth_info);
        assertEquals("雷雷请求添加您为好友", text.getText().toString());
        text.setText("");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(text.getHint().toString(), ShadowToast.getTextOfLatestToast());
        text.setText("我是雷雷");
        screen.findViewById(R.id.btn_right).performClick();
        JSONObject sent = params("AddFriend");
        assertEquals("10006", sent.getString("friendId"));
        assertEquals("我是雷雷", sent.getString("comment"));
        assertTrue(TestHelper.waitFor(screen::isFinishing));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    /** The message of the alert shown last (a loading dialog may show after it), or null. */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? text(dialog.getWindow().getDecorView(), android.R.id.message) : null;
    }

    private static void press(int button, String message) {
        assertTrue(TestHelper.waitFor(() -> message.equals(alert())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void couponIsGiven() throws Exception {
        TestHelper.server();
        TestHelper.login();
        Activity screen = open(ShareCpActivity.class, "userId", "10002");
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(TestHelper.waitFor(() -> rows(list) == 2));
        assertEquals("8折运动饮料券", text(row(list, 1), R.id.desc));
        list.performItemClick(row(list, 1), 1, 1);
        press(DialogInterface.BUTTON_POSITIVE, "是否赠送");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestHelper.sent("ShareCpCoupon"));
        list.performItemClick(row(list, 1), 1, 1);
        press(DialogInterface.BUTTON_NEGATIVE, "是否赠送");
        JSONObject sent = params("ShareCpCoupon");
        assertEquals("10002", sent.getString("friendId"));
        assertEquals("c2", sent.getString("couponId"));
        GameServer.get().answer("UserCPCoupon", "[{\"id\":\"c1\",\"desc\":\"满50减10元优惠券\"}]");
        press(DialogInterface.BUTTON_NEGATIVE, "赠送成功");
        assertTrue(TestHelper.waitFor(() -> rows(list) == 1));
    }

    @Test
    public void friendRequestsAreAnswered() throws Exception {
        TestHelper.server();
        TestHelper.login();
        for (boolean accept : new boolean[]{true, false}) {
            GameServer.get().reset();
            Activity screen = open(FriendAuthsActivity.class);
            assertNotNull(TestHelper.awaitSent("FriendVertifyNotifys"));
            ListView list = screen.findViewById(R.id.list_view);
            assertTrue(TestHelper.waitFor(() -> rows(list) == 1));
            assertEquals("小美 我是小美，加个好友吧", text(row(list, 0), R.id.tv_user_nick) + " " + text(row(list, 0), R.id.tv_user_desc));
            row(list, 0).findViewById(accept ? R.id.btn_accept : R.id.btn_refuse).performClick();
            JSONObject sent = params("ApprovalFriend");
            assertEquals("a1", sent.getString("applyId"));
            assertEquals(accept, sent.getBoolean("accept"));
            assertTrue(TestHelper.waitFor(screen::isFinishing));
            assertEquals("成功", ShadowToast.getTextOfLatestToast());
        }
    }

    private static GcGame game(String json) {
        return GsonUtils.jsonStringToBean(json, GcGame.class);
    }

    private static String visible(Activity screen) {
        String shown = "";
        for (int id : new int[]{R.id.btn_invite, R.id.btn_start, R.id.btn_submit, R.id.layout_result}) {
            shown += screen.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    @Test
    public void groupTaskShowsItsStateAndActs() throws Exception {
        TestHelper.server();
        TestHelper.login();
        // in progress, as the captain
        GcGame running = game("{\"id\":\"gc1\",\"captain\":true,\"type\":\"gcGameInfo\",\"info\":{\"collectionObjNum\":10,\"objName\":\"宝石\","
                + "\"restTime\":\"23:10:00\",\"members\":[{\"userNickName\":\"雷雷\",\"num\":3},{\"userNickName\":\"小明\",\"num\":2}]}}");
        Activity screen = open(GroupTaskActivity.class, "GcGame", running);
        ListView list = screen.findViewById(R.id.lv_group_task);
        assertEquals("收集10个宝石 进行中 23:10:00 5个", text(screen, R.id.tv_task_target) + " " + text(screen, R.id.tv_task_status)
                + " " + text(screen, R.id.tv_task_time) + " " + text(screen, R.id.tv_task_complete));
        assertEquals(2, rows(list));
        assertEquals("小明 2个", text(row(list, 1), R.id.tv_user_nick) + " " + text(row(list, 1), R.id.tv_number));
        assertEquals("0010", visible(screen));
        // pulling down reloads it
        PullRefreshLayout pull = screen.findViewById(R.id.pull_refresh_layout);
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        pull.autoRefresh(true);
        assertEquals("gc1", params("ViewGroupCollectionGame").getString("id"));
        // submitting ends it with the rewards
        screen.findViewById(R.id.btn_submit).performClick();
        assertNotNull(TestHelper.awaitSent("SubmitGroupColSportGame"));
        assertTrue(TestHelper.waitFor(() -> text(screen, R.id.tv_task_status).equals("已结束")));
        assertEquals("1、雷雷    获得宝石5个\n2、小明    获得宝石5个\n", text(screen, R.id.tv_result));
        assertEquals("0001", visible(screen));
        assertEquals("10个", text(screen, R.id.tv_task_complete));

        // not started: invite and start
        GameServer.get().reset();
        Activity waiting = open(GroupTaskActivity.class, "GcGame", game("{\"id\":\"gc2\",\"captain\":true,\"type\":\"noInviteInfo\","
                + "\"info\":{\"collectionObjNum\":8,\"objName\":\"金币\",\"restTime\":\"24:00:00\"}}"));
        assertEquals("收集8个金币 未开始", text(waiting, R.id.tv_task_target) + " " + text(waiting, R.id.tv_task_status));
        assertEquals("1100", visible(waiting));
        waiting.findViewById(R.id.btn_invite).performClick();
        nextIntent();
        Intent invite = shadowOf(waiting).getNextStartedActivityForResult().intent;
        assertEquals(GroupTaskInviteActivity.class.getName(), invite.getComponent().getClassName());
        shadowOf(waiting).receiveResult(invite, Activity.RESULT_OK, new Intent());
        assertEquals("gc2", params("ViewGroupCollectionGame").getString("id"));
        GameServer.get().reset();
        waiting.findViewById(R.id.btn_start).performClick();
        assertNotNull(TestHelper.awaitSent("StartUpGcGame"));
        assertNotNull(TestHelper.awaitSent("ViewGroupCollectionGame"));
        assertTrue(TestHelper.waitFor(() -> text(waiting, R.id.tv_task_status).equals("进行中")));

        // invited, not the captain: the target of the invite, no buttons
        Activity invited = open(GroupTaskActivity.class, "GcGame", game("{\"id\":\"gc3\",\"captain\":false,\"type\":\"inviteInfo\","
                + "\"info\":{\"inviteInfo\":{\"collectionObjNum\":6,\"objName\":\"宝石\"}}}"));
        assertEquals("收集6个宝石 未开始 0000", text(invited, R.id.tv_task_target) + " " + text(invited, R.id.tv_task_status) + " " + visible(invited));

        // five in the team: no more invites
        Activity full = open(GroupTaskActivity.class, "GcGame", game("{\"id\":\"gc4\",\"captain\":true,\"type\":\"noInviteInfo\",\"info\":{"
                + "\"friendsStat\":[{\"num\":0},{\"num\":0},{\"num\":0},{\"num\":0},{\"num\":0}]}}"));
        full.findViewById(R.id.btn_invite).performClick();
        assertEquals("最多邀请5位好友", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    @Test
    public void friendsAreInvitedToTheGroupTask() throws Exception {
        TestHelper.server();
        TestHelper.login();
        StringBuilder members = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            members.append(i > 1 ? "," : "").append("{\"friendId\":\"2000").append(i).append("\",\"userNickName\":\"队友").append(i).append("\"}");
        }
        GameServer.get().answer("MyFriends", "{\"groups\":[{\"gid\":\"-1\",\"gname\":\"会话\"},{\"gid\":\"1\",\"gname\":\"好友\",\"members\":["
                + members + "],\"inTrapMembers\":[]}],\"friends\":[{\"friendId\":\"20001\"}]}");
        Activity screen = open(GroupTaskInviteActivity.class);
        assertNull(TestHelper.awaitSent("MyFriends").fields.get("params"));
        ListView list = screen.findViewById(R.id.lv_group_task);
        assertTrue(TestHelper.waitFor(() -> rows(list) == 7));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_invite)).isChecked());
        assertEquals("队友2", text(row(list, 1), R.id.tv_user_nick));
        // tick five in all; the sixth is ignored; untick one
        for (int i = 1; i <= 6; i++) {
            list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
        }
        assertFalse(((CheckBox) row(list, 5).findViewById(R.id.cb_invite)).isChecked() && ((CheckBox) row(list, 6).findViewById(R.id.cb_invite)).isChecked());
        assertTrue(((CheckBox) row(list, 4).findViewById(R.id.cb_invite)).isChecked());
        assertFalse(((CheckBox) row(list, 5).findViewById(R.id.cb_invite)).isChecked());
        list.performItemClick(row(list, 0), 0, 0);
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(",20002,20003,20004,20005", params("InviteFriendJoinInGC").getString("friendId"));
        assertTrue(TestHelper.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CommonBean result = (CommonBean) shadowOf(screen).getResultIntent().getSerializableExtra("CommonBean");
        assertEquals(4, result.getFriends().size());
    }
}
