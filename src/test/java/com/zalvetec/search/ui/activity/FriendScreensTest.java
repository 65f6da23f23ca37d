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
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.CommonBean;
import com.zalvetec.search.bean.ContactFriend;
import com.zalvetec.search.bean.GcGame;
import com.zalvetec.search.bean.UserFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gameserver.GameServer;

import static com.zalvetec.search.TestHelper.params;
import static com.zalvetec.search.ui.activity.FriendsTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The friend screens: search and contacts, profile, request, coupons, requests, group task and invites (jobs 4-7, 9-11). */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

    /**
     * An explicit intent for a screen class in the test application, used to start screens
     * directly.
     */
    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static View row(ListView list, int position) {
        // Builds a data row's view straight from the adapter, offset past the header rows, so a
        // row can be read even if it is not laid out. With one header, position 0 asks the adapter
        // for index 1.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static int rows(ListView list) {
        // The adapter's count includes the header rows, so they are subtracted to leave data rows
        // only.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String shown(Activity screen, int id) {
        // Reads a text view by id anywhere in the screen's window.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The phone's address book, with one contact. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns were asked for and holds one row, so the name and
            // the number fill the first two requested columns.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"王芳", "13800000007"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider only answers queries; inserts, deletes and updates change nothing.
         */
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

    @Test
    public void searchFindsPeopleAndContactsSuggestSome() throws Exception {
        TestHelper.server();
        // Registers the one-contact address book under the contacts authority, so the app's
        // contact reads get it.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        MainActivity main = TestHelper.startAndLogIn().get();
        ((RadioButton) main.findViewById(R.id.rb_friend)).setChecked(true);
        // Runs the tab switch, so the friend tab's right button is in place before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_right).performClick();
        Activity screen = TestHelper.next();
        assertTrue(screen instanceof FriendSearchActivity);
        EditText search = screen.findViewById(R.id.et_search);
        // Searching with an empty box must show the box's hint as a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getHint().toString(), ShadowToast.getTextOfLatestToast());
        search.setText("小强");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // params waits for the FindFriends request and decrypts its params.
        assertEquals("小强", params("FindFriends").getString("searchValue"));
        ListView list = screen.findViewById(R.id.list_view);
        // The answer comes back on the main looper and must hold exactly one match.
        assertTrue(TestHelper.waitFor(() -> rows(list) == 1));
        assertEquals("小强", text(row(list, 0), R.id.tv_user_nick));
        row(list, 0).findViewById(R.id.btn_add).performClick();
        // Add on the row starts a screen carrying a UserFriend for 10006.
        assertEquals("10006", ((UserFriend) next().getSerializableExtra("UserFriend")).getFriendId());

        // 通讯录: the contacts that the splash read
        screen.findViewById(R.id.btn_right).performClick();
        // Each contact goes up as one "name,number" string in a JSON array.
        assertEquals("[\"王芳,13800000007\"]", params("UploadUserContacts").getJSONArray("contacts").toString());
        // After the upload the app asks IntroUsers, and the screen it then asks for carries the
        // known-contacts list.
        assertNotNull(TestHelper.awaitSent("IntroUsers"));
        Intent intent = awaitNext();
        assertEquals("小芳", ((List<ContactFriend>) intent.getSerializableExtra("list")).get(0).getUserNickName());
        // The list from the intent appears as rows of the contacts screen.
        ListView known = TestHelper.start(intent).findViewById(R.id.listView_contacts);
        assertEquals("小芳", text(row(known, 0), R.id.tv_user_nick));
        row(known, 0).findViewById(R.id.btn_add).performClick();
        assertEquals("10007", ((UserFriend) next().getSerializableExtra("UserFriend")).getFriendId());
    }

    @Test
    public void friendProfile() throws Exception {
        TestHelper.server();
        // Holds user 10001 as the logged-in user without going through the screens.
        TestHelper.login();
        // This answer has blank sex and phone values, so those fields must produce no rows.
        GameServer.get().answer("UserInfo", "{\"personInfo\":{\"userNickName\":\"小明\",\"sex\":\"\",\"signature\":\"跑步达人\"},"
                + "\"contactInfo\":{\"qq\":\"20002\",\"phone\":\"\"},\"featuresInfo\":{\"height\":\"180\"}}");
        // With isFriend true, the screen also asks for the rescue and support counters.
        Activity friend = TestHelper.start(to(FriendInfoActivity.class).putExtra("userId", "10002").putExtra("isFriend", true));
        assertEquals("10002", params("SupportAndRescueInfo").getString("friendId"));
        // The user id travels only inside the encrypted params, with simple set true; the next
        // line checks that it is not also a plain field.
        assertEquals("{\"userId\":\"10002\",\"simple\":true}", params("UserInfo").toString());
        assertNull(TestHelper.sent("UserInfo").fields.get("userId"));
        ListView list = friend.findViewById(R.id.list_view);
        // Waits for both answers: four rows, and the first counter filled in.
        assertTrue(TestHelper.waitFor(() -> rows(list) == 4 && shown(friend, R.id.tv_rescue_he).endsWith("次")));
        assertEquals("我营救他：3次 我支援他：5次 他营救我：1次 他支援我：2次", shown(friend, R.id.tv_rescue_he) + " "
                + shown(friend, R.id.tv_support_he) + " " + shown(friend, R.id.tv_rescue_me) + " " + shown(friend, R.id.tv_support_me));
        String values = "";
        for (int i = 0; i < 4; i++) {
            values += text(row(list, i), R.id.tv_key_value) + " ";
        }
        // The four rows come from the non-blank fields nickname, signature, qq and height; the
        // blank sex and phone add none.
        assertEquals("小明 跑步达人 20002 180 ", values);

        View star = friend.findViewById(R.id.iv_attention);
        // The first click sends follow true and shows the filled star; the second sends false and
        // shows the empty one.
        star.performClick();
        assertTrue(params("FollowFriend").getBoolean("follow"));
        assertTrue(TestHelper.waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.wu_jiao_xing_zi_se));
        star.performClick();
        assertTrue(TestHelper.waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.wu_jiao_xing_kong_bai));
        // params reads the last FollowFriend request, which is the second click's.
        assertFalse(params("FollowFriend").getBoolean("follow"));

        friend.findViewById(R.id.btn_friend_share).performClick();
        Intent share = next();
        assertEquals(ShareCpActivity.class.getName() + " 10002", share.getComponent().getClassName() + " " + share.getStringExtra("userId"));
        // Deleting sends DelFriend, then the screen finishes with RESULT_OK for its caller.
        friend.findViewById(R.id.btn_friend_delete).performClick();
        assertEquals("10002", params("DelFriend").getString("friendId"));
        assertTrue(TestHelper.waitFor(friend::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(friend).getResultCode());

        // not a friend: no counters, and the add button
        GameServer.get().reset();
        // Without isFriend, only UserInfo is asked. The null check on SupportAndRescueInfo counts
        // on the reset above having emptied the request list.
        Activity other = TestHelper.start(to(FriendInfoActivity.class).putExtra("userId", "10008"));
        assertNotNull(TestHelper.awaitSent("UserInfo"));
        assertNull(TestHelper.sent("SupportAndRescueInfo"));
        assertEquals(View.GONE, other.findViewById(R.id.btn_friend_delete).getVisibility());
        other.findViewById(R.id.btn_friend_add).performClick();
        assertEquals("10008", ((UserFriend) next().getSerializableExtra("UserFriend")).getFriendId());
    }

    @Test
    public void friendRequestIsSent() throws Exception {
        TestHelper.server();
        TestHelper.login();
        Activity screen = TestHelper.start(to(FriendAddActivity.class).putExtra("UserFriend", new UserFriend("10006")));
        EditText text = screen.findViewById(R.id.et_auth_info);
        // The request text starts filled from the logged-in user's nickname.
        assertEquals("雷雷请求添加您为好友", text.getText().toString());
        // An emptied text must show the hint as a toast instead of sending.
        text.setText("");
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(text.getHint().toString(), ShadowToast.getTextOfLatestToast());
        text.setText("我是雷雷");
        screen.findViewById(R.id.btn_right).performClick();
        // Only friendId and comment go into the params.
        assertEquals("{\"friendId\":\"10006\",\"comment\":\"我是雷雷\"}", params("AddFriend").toString());
        assertTrue(TestHelper.waitFor(screen::isFinishing));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    /** Presses a button of the alert with this message once it shows (a loading dialog may show after it). */
    private static void press(int button, String message) {
        // A loading dialog may become the latest dialog, so this waits until the latest one is a
        // showing AlertDialog with exactly this message, then clicks the button on that dialog.
        assertTrue(TestHelper.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(text(dialog.getWindow().getDecorView(), android.R.id.message));
        }));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void couponIsGiven() throws Exception {
        TestHelper.server();
        TestHelper.login();
        ListView list = TestHelper.start(to(ShareCpActivity.class).putExtra("userId", "10002")).findViewById(R.id.listview);
        // The answer holds two coupons, and the second one is c2.
        assertTrue(TestHelper.waitFor(() -> rows(list) == 2));
        assertEquals("8折运动饮料券", text(row(list, 1), R.id.desc));
        list.performItemClick(row(list, 1), 1, 1);
        // On "是否赠送" the positive button gives nothing, as the null check shows; the negative
        // button below gives the coupon.
        press(DialogInterface.BUTTON_POSITIVE, "是否赠送");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestHelper.sent("ShareCpCoupon"));
        list.performItemClick(row(list, 1), 1, 1);
        press(DialogInterface.BUTTON_NEGATIVE, "是否赠送");
        assertEquals("{\"friendId\":\"10002\",\"couponId\":\"c2\"}", params("ShareCpCoupon").toString());
        // The next coupon answer holds one coupon, so the list must drop to one row after the
        // success alert.
        GameServer.get().answer("UserCPCoupon", "[{\"id\":\"c1\",\"desc\":\"满50减10元优惠券\"}]");
        press(DialogInterface.BUTTON_NEGATIVE, "赠送成功");
        assertTrue(TestHelper.waitFor(() -> rows(list) == 1));
    }

    @Test
    public void friendRequestsAreAnswered() throws Exception {
        TestHelper.server();
        TestHelper.login();
        // Runs once accepting and once refusing, each with a fresh server and a fresh screen.
        for (boolean accept : new boolean[]{true, false}) {
            GameServer.get().reset();
            Activity screen = TestHelper.start(to(FriendAuthsActivity.class));
            ListView list = screen.findViewById(R.id.list_view);
            assertTrue(TestHelper.waitFor(() -> rows(list) == 1));
            assertEquals("小美 我是小美，加个好友吧", text(row(list, 0), R.id.tv_user_nick) + " "
                    + text(row(list, 0), R.id.tv_user_desc));
            row(list, 0).findViewById(accept ? R.id.btn_accept : R.id.btn_refuse).performClick();
            // The expected params hold an entry with an empty key and an empty value beside
            // applyId and accept.
            assertEquals("{\"\":\"\",\"applyId\":\"a1\",\"accept\":" + accept + "}", params("ApprovalFriend").toString());
            assertTrue(TestHelper.waitFor(screen::isFinishing));
            assertEquals("成功", ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity groupTask(String json) {
        // Starts the group task screen with a GcGame parsed from JSON and passed as a Serializable
        // extra.
        return TestHelper.start(to(GroupTaskActivity.class).putExtra("GcGame", GsonUtils.jsonStringToBean(json, GcGame.class)));
    }

    /** The header, then 1/0 for invite, start, submit and the result panel shown. */
    private static String state(Activity screen) {
        // Joins target, status, remaining time and collected count, then one digit per panel; for
        // example, "0010" means only submit is visible.
        String state = shown(screen, R.id.tv_task_target) + " " + shown(screen, R.id.tv_task_status) + " "
                + shown(screen, R.id.tv_task_time) + " " + shown(screen, R.id.tv_task_complete) + " ";
        for (int id : new int[]{R.id.btn_invite, R.id.btn_start, R.id.btn_submit, R.id.layout_result}) {
            state += screen.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return state;
    }

    @Test
    public void groupTaskShowsItsStateAndActs() throws Exception {
        TestHelper.server();
        TestHelper.login();
        // A running game: type gcGameInfo, captain, and two members who collected 3 and 2.
        Activity running = groupTask("{\"id\":\"gc1\",\"captain\":true,\"type\":\"gcGameInfo\",\"info\":{\"collectionObjNum\":10,\"objName\":\"宝石\","
                + "\"restTime\":\"23:10:00\",\"members\":[{\"userNickName\":\"雷雷\",\"num\":3},{\"userNickName\":\"小明\",\"num\":2}]}}");
        // 5个 is the members' sum, 3 + 2, and 0010 shows that only submit is visible.
        assertEquals("收集10个宝石 进行中 23:10:00 5个 0010", state(running));
        ListView list = running.findViewById(R.id.lv_group_task);
        assertEquals("小明 2个", text(row(list, 1), R.id.tv_user_nick) + " " + text(row(list, 1), R.id.tv_number));
        // Pulling down reloads the game by its id.
        pullDown(running.findViewById(R.id.pull_refresh_layout));
        assertEquals("gc1", params("ViewGroupCollectionGame").getString("id"));
        running.findViewById(R.id.btn_submit).performClick();
        assertNotNull(TestHelper.awaitSent("SubmitGroupColSportGame"));
        // After the submit, the game shows as ended with 10 collected and only the result panel
        // visible.
        assertTrue(TestHelper.waitFor(() -> state(running).equals("收集10个宝石 已结束 00:00:00 10个 0001")));
        assertEquals("1、雷雷    获得宝石5个\n2、小明    获得宝石5个\n", shown(running, R.id.tv_result));

        // not started: invite, reload on return, start
        GameServer.get().reset();
        Activity waiting = groupTask("{\"id\":\"gc2\",\"captain\":true,\"type\":\"noInviteInfo\",\"info\":{\"collectionObjNum\":8,\"objName\":\"金币\"}}");
        // noInviteInfo for a captain: not started, no time, 0 collected, with invite and start
        // shown.
        assertEquals("收集8个金币 未开始  0个 1100", state(waiting));
        waiting.findViewById(R.id.btn_invite).performClick();
        // The invite screen is started for a result; returning RESULT_OK makes the screen reload
        // the game.
        Intent invite = forResult(waiting);
        assertEquals(GroupTaskInviteActivity.class.getName(), invite.getComponent().getClassName());
        shadowOf(waiting).receiveResult(invite, Activity.RESULT_OK, new Intent());
        assertEquals("gc2", params("ViewGroupCollectionGame").getString("id"));
        GameServer.get().reset();
        waiting.findViewById(R.id.btn_start).performClick();
        assertNotNull(TestHelper.awaitSent("StartUpGcGame"));
        assertTrue(TestHelper.waitFor(() -> shown(waiting, R.id.tv_task_status).equals("进行中")));

        // inviteInfo reads the target from the nested inviteInfo object; without captain set, no
        // button shows.
        assertEquals("收集6个宝石 未开始  0个 0000", state(groupTask("{\"id\":\"gc3\",\"type\":\"inviteInfo\",\"info\":{\"inviteInfo\":"
                + "{\"collectionObjNum\":6,\"objName\":\"宝石\"}}}")));
        // noGameInfo without an id leaves the target empty and every panel hidden.
        assertEquals(" 未开始  0个 0000", state(groupTask("{\"type\":\"noGameInfo\"}")));
        // five in the team: no more invites
        Activity full = groupTask("{\"id\":\"gc4\",\"captain\":true,\"type\":\"noInviteInfo\",\"info\":{"
                + "\"friendsStat\":[{\"num\":0},{\"num\":0},{\"num\":0},{\"num\":0},{\"num\":0}]}}");
        // Five entries in friendsStat fill the team, so invite only shows a toast and starts no
        // screen.
        full.findViewById(R.id.btn_invite).performClick();
        assertEquals("最多邀请5位好友", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void friendsAreInvitedToTheGroupTask() throws Exception {
        TestHelper.server();
        TestHelper.login();
        String members = "";
        // Seven members, 20001 to 20007, in group 1.
        for (int i = 1; i <= 7; i++) {
            members += (i > 1 ? "," : "") + "{\"friendId\":\"2000" + i + "\",\"userNickName\":\"队友" + i + "\"}";
        }
        // 20001 is also listed in friends, and that is the row that starts ticked.
        GameServer.get().answer("MyFriends", "{\"groups\":[{\"gid\":\"-1\"},{\"gid\":\"1\",\"members\":[" + members
                + "],\"inTrapMembers\":[]}],\"friends\":[{\"friendId\":\"20001\"}]}");
        Activity screen = TestHelper.start(to(GroupTaskInviteActivity.class));
        // MyFriends is sent with no params field.
        assertNull(TestHelper.awaitSent("MyFriends").fields.get("params"));
        ListView list = screen.findViewById(R.id.lv_group_task);
        assertTrue(TestHelper.waitFor(() -> rows(list) == 7));
        assertEquals("队友2", text(row(list, 1), R.id.tv_user_nick));
        // one starts ticked; tick five in all (the sixth is ignored), untick the first
        for (int i : new int[]{1, 2, 3, 4, 5, 0}) {
            list.performItemClick(row(list, i), i, i);
        }
        String ticked = "";
        for (int i = 0; i < 7; i++) {
            ticked += ((CheckBox) row(list, i).findViewById(R.id.cb_invite)).isChecked() ? "1" : "0";
        }
        // Row 0 starts ticked, and the clicks on 1 to 4 bring the total to five. The click on row
        // 5 is ignored, and the click on row 0 unticks it, leaving rows 1 to 4 ticked.
        assertEquals("0111100", ticked);
        // an invite that fails, then confirm again
        GameServer.get().answer("InviteFriendJoinInGC", "101", "邀请失败", null);
        // With the failing answer set earlier (code 101), the screen shows its message as a toast.
        screen.findViewById(R.id.btn_right).performClick();
        assertTrue(TestHelper.waitFor(() -> "邀请失败".equals(ShadowToast.getTextOfLatestToast())));
        GameServer.get().reset();
        screen.findViewById(R.id.btn_right).performClick();
        // The ticked ids are joined, each with a leading comma.
        assertEquals(",20002,20003,20004,20005", params("InviteFriendJoinInGC").getString("friendId"));
        assertTrue(TestHelper.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the four invited friends back to the caller.
        assertEquals(4, ((CommonBean) shadowOf(screen).getResultIntent().getSerializableExtra("CommonBean")).getFriends().size());
    }
}
