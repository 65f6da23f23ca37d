/*
 * Drives the login, registration, password-reset, WeChat and QQ login, forced-logout and
 * back-to-exit flows under Robolectric against the scriptable GameServer. Each test then checks
 * the recorded requests, the screen started next, the toasts and what LoginHelper keeps. setUp
 * runs first every time, so no test inherits another's session. Screens are built through
 * loginScreen and filled through type, and later screens are reached through TestHelper.next,
 * start or nextScreen. Where a result only comes later, assertions poll with TestHelper.waitFor
 * instead of checking at once.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.ui.im.YWIMHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Base64;

import gameserver.GameServer;

import static com.zalvetec.search.TestHelper.nextScreen;
import static com.zalvetec.search.TestHelper.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset the password, WeChat and QQ login, repeat login, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The server is set up before the stored login user is cleared, so a test that needs a session
     * has to create one itself, for example with TestHelper.login.
     */
    @Before
    public void setUp() {
        TestHelper.server();
        LoginHelper.clearLoginUser();
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Activity login = loginScreen().get();
        type(login, R.id.et_account, "13900000002");
        type(login, R.id.et_password, "pw2468");
        login.findViewById(R.id.btn_login).performClick();

        // The Login request carries the phone as typed but not the typed password. Its
        // userPassword field decodes to exactly 128 bytes; the MIME Base64 decoder is used because
        // it skips line breaks inside the encoded text.
        JSONObject sent = params("Login");
        assertEquals("13900000002", sent.getString("phone"));
        assertEquals(128, Base64.getMimeDecoder().decode(sent.getString("userPassword")).length);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // A successful login starts MainActivity and finishes the login screen, so Back cannot
        // return to it.
        assertTrue(login.isFinishing());
        assertEquals("10001", LoginHelper.getUserId());
        // what the next start logs in with
        assertEquals("13900000002", LoginHelper.getLocalInfo("account"));
        assertEquals("pw2468", LoginHelper.getLocalInfo("password"));
    }

    @Test
    public void loginNeedsBothFieldsAndToastsARefusal() {
        // Login is scripted up front to refuse with code 101 and a message, which the client must
        // show as a toast.
        GameServer.get().answer("Login", "101", "密码错误", null);
        Activity login = loginScreen().get();
        // With both fields empty the phone check speaks first, and the password check speaks only
        // once a phone is filled in. Neither click reaches the server, as the final count of one
        // request confirms.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, "13900000002");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The test waits until the Login request is recorded, then polls until the refusal text is
        // the newest toast.
        TestHelper.awaitSent("Login");
        assertTrue(TestHelper.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the third click was sent; the two clicks stopped on the client left no request.
        assertEquals(1, GameServer.get().requests().size());
    }

    @Test
    public void register() throws Exception {
        Activity login = loginScreen().get();
        login.findViewById(R.id.btn_register).performClick();
        Activity register = TestHelper.next();
        assertTrue(register instanceof UserRegisterActivity);
        type(register, R.id.et_register, "13900000003");
        // Asking for a code sends MsgCode with the typed phone and turns the button into a
        // countdown.
        register.findViewById(R.id.btn_message).performClick();

        assertEquals("13900000003", params("MsgCode").getString("phone"));
        Button code = register.findViewById(R.id.btn_message);
        // The pattern accepts any label from 50 to 59 seconds left, because some time may pass
        // before the poll reads it. The button stays disabled while it counts.
        assertTrue(TestHelper.waitFor(() -> code.getText().toString().matches("剩余5\\d秒")));
        assertFalse(code.isEnabled());

        type(register, R.id.et_pwd, "pw1357");
        type(register, R.id.et_code, "123456");
        register.findViewById(R.id.btn_register).performClick();
        JSONObject sent = params("Register");
        assertEquals("13900000003", sent.getString("phone"));
        // msgSeqId is never typed: it is the sequence id from the MsgCode answer, and Register
        // must return it together with the typed code.
        assertEquals("seq20240501", sent.getString("msgSeqId"));
        assertEquals("123456", sent.getString("msgCode"));
        assertEquals(128, Base64.getMimeDecoder().decode(sent.getString("userPassword")).length);
        // After Register the client sends Login itself, with the same phone and an encoded
        // password, and moves on to InfoActivity with extra flag 0.
        Intent info = nextScreen();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(0, info.getIntExtra("flag", -1));
        assertEquals("13900000003", params("Login").getString("phone"));
        assertEquals(128, Base64.getMimeDecoder().decode(params("Login").getString("userPassword")).length);
        assertEquals("10001", LoginHelper.getUserId());
    }

    @Test
    public void resetThePassword() throws Exception {
        ActivityController<UserLoginActivity> controller = loginScreen();
        Activity login = controller.get();
        // The right-hand title button starts the reset screen for a result with request code 0.
        // The login controller is then paused and stopped, so it sits underneath like a real
        // screen in the back stack.
        login.findViewById(R.id.btn_right).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(0, forResult.requestCode);
        controller.pause().stop();
        Activity reset = TestHelper.start(forResult.intent);
        assertTrue(reset instanceof ResetActivity);

        type(reset, R.id.et_reset, "13900000004");
        reset.findViewById(R.id.bt_message).performClick();
        assertEquals("13900000004", params("MsgCode").getString("phone"));
        Button code = reset.findViewById(R.id.bt_message);
        assertTrue(TestHelper.waitFor(() -> code.getText().toString().matches("剩余5\\d秒")));
        type(reset, R.id.et_pwd, "pw9753");
        type(reset, R.id.et_code, "123456");
        reset.findViewById(R.id.btn_reset).performClick();

        JSONObject sent = params("PwdReset");
        assertEquals("seq20240501", sent.getString("msgSeqId"));
        assertEquals(128, Base64.getMimeDecoder().decode(sent.getString("userPassword")).length);
        // The reset screen finishes on its own once PwdReset is answered, and it reports
        // RESULT_OK.
        assertTrue(TestHelper.waitFor(reset::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // The OK result is delivered to the login screen by hand. Only after that, and after the
        // screen is restarted and resumed, does MainActivity start and the login screen finish.
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        controller.restart().resume();
        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // 我的, with only the user's id held: the UserInfo answer fills the tab
        Activity tabs = TestHelper.start(main);
        tabs.findViewById(R.id.rb_user).performClick();
        // Idling the main looper runs the tab switch and its pending work before the nickname is
        // polled.
        shadowOf(Looper.getMainLooper()).idle();
        TextView nick = tabs.findViewById(R.id.tv_user_nick);
        assertTrue(TestHelper.waitFor(() -> "昵称：雷雷".equals(nick.getText().toString())));
    }

    @Test
    public void registerAndResetRejectBadInput() throws Exception {
        Activity login = loginScreen().get();
        // The left title button opens registration and finishes the login screen.
        login.findViewById(R.id.btn_left).performClick();
        assertTrue(login.isFinishing());
        Activity register = TestHelper.next();
        assertTrue(register instanceof UserRegisterActivity);
        // A four-digit phone is refused before any code request is made. After that the checks go
        // phone, password, code, and each toast names the first field still wrong.
        type(register, R.id.et_register, "1234");
        register.findViewById(R.id.btn_message).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register, "13900000003");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_pwd, "pw1357");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The reset screen is started directly rather than from the login screen, and it applies
        // the same three checks in the same order.
        Activity reset = TestHelper.start(new Intent(login, ResetActivity.class));
        type(reset, R.id.et_reset, "1234");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset, "13900000004");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_pwd, "pw9753");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500); // time for a request to reach the server
        // None of the refused clicks on either screen sent a request.
        assertTrue(GameServer.get().requests().isEmpty());
    }

    @Test
    public void weChatLogin() throws Exception {
        Activity login = loginScreen().get();
        login.findViewById(R.id.iv_weixin_login).performClick();
        Activity entry = TestHelper.next();
        assertEquals("com.zalvetec.search.wxapi.WXEntryActivity", entry.getClass().getName());

        // WxLogin must carry some authorization code; only that it is non-empty is checked, not
        // its value.
        assertFalse(params("WxLogin").getString("wxCode").isEmpty());
        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(entry.isFinishing());
        assertEquals("10001", LoginHelper.getUserId());
        assertEquals("10001", LoginHelper.getLocalInfo("wxOpenId"));
    }

    @Test
    public void qqLogin() {
        Activity login = loginScreen().get();
        login.findViewById(R.id.iv_qq_login).performClick();

        // QQ authorization finishes inside the click, and nothing has been sent to the server by
        // the time the assertions run. The result sits in the login screen's private fields, which
        // are read through ReflectionHelpers: social type "1", a non-empty social id, a nickname
        // starting "qq_" and sex "0".
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ReflectionHelpers.getField(login, "userSocialType"));
        assertFalse(((String) ReflectionHelpers.getField(login, "userSocialId")).isEmpty());
        assertTrue(((String) ReflectionHelpers.getField(login, "userNickname")).startsWith("qq_"));
        assertEquals("0", ReflectionHelpers.getField(login, "userSex"));
        assertTrue(GameServer.get().requests().isEmpty());
    }

    @Test
    public void loggedInElsewhereBringsBackTheLoginScreen() {
        // UserJYCurrency is scripted to answer code 106. The main screen reacts to that code with
        // an alert dialog.
        GameServer.get().answer("UserJYCurrency", "106", "账号在别处登录", null);
        User user = TestHelper.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After TestHelper.login and a full setup of MainActivity, the IM helper reports a
        // successful login, which confirming the dialog must undo.
        assertTrue(YWIMHelper.isLoginSuccess());
        // the user taps once the tab's other answers are in
        assertTrue(TestHelper.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && user.getUserCalorie() > 0 && user.getRuCalorie() > 0 && user.getTodayStep() > 0));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming logs out both LoginHelper and the IM helper and starts an intent with
        // ExitLogin true. Feeding that intent back through newIntent makes MainActivity start
        // UserLoginActivity and finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginHelper.isLogin());
        assertFalse(YWIMHelper.isLoginSuccess());
        Intent exit = nextScreen();
        assertTrue(exit.getBooleanExtra("ExitLogin", false));
        controller.newIntent(exit);
        assertEquals(UserLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        TestHelper.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back press only shows the warning toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        Thread.sleep(2100); // the screen reads the wall clock
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // More than two seconds after the first press, a second press counts as a new first press:
        // one more toast is shown and the screen stays open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // A third press straight after the second falls within two seconds of it, so the screen
        // finishes and the user is logged out.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertFalse(LoginHelper.isLogin());
    }

    /**
     * Builds UserLoginActivity with an explicit intent and runs setup, so it is created, started,
     * resumed and visible and its views can be clicked at once. The controller is returned so a
     * test can pause, stop or restart the screen.
     */
    private static ActivityController<UserLoginActivity> loginScreen() {
        return Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup();
    }

    /**
     * Sets the text directly on the EditText. This fires its text watchers but sends no key
     * events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void logInWhenTheServerSendsTheUserAsJson() {
        // Login is answered with a JSON user holding only a numeric id and a creation time. Both
        // must reach LoginHelper, with the numeric id read back as the string user id.
        GameServer.get().answerJson("Login", "{\"id\":10001,\"createDatetime\":\"2024-01-05 09:00:00\"}");
        Activity login = loginScreen().get();
        type(login, R.id.et_account, "13900000002");
        type(login, R.id.et_password, "pw2468");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("2024-01-05 09:00:00", LoginHelper.getLoginUser().getCreateDatetime());
        assertEquals("10001", LoginHelper.getUserId());
    }

    @Test
    public void weChatLoginCancelledClosesTheEntryScreen() {
        Activity login = loginScreen().get();
        login.findViewById(R.id.iv_weixin_login).performClick();
        // the user cancels in WeChat, which answers so
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_resp_err_code", com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL);
        // Started with the cancel code as an extra, the entry screen finishes during its own
        // startup.
        assertTrue(TestHelper.start(answer).isFinishing());
    }

    @Test
    public void aFailedCodeRequestLetsTheUserAskAgain() {
        // MsgCode is scripted to fail with code 999 and a message.
        GameServer.get().answer("MsgCode", "999", "短信发送失败", null);
        Activity login = loginScreen().get();
        login.findViewById(R.id.btn_register).performClick();
        Activity register = TestHelper.next();
        type(register, R.id.et_register, "13900000003");
        Button code = register.findViewById(R.id.btn_message);
        code.performClick();
        // The button is disabled as soon as it is clicked. It becomes enabled again once the
        // failure arrives, and the failure's message is toasted, so the user can ask again.
        assertFalse(code.isEnabled());
        assertTrue(TestHelper.waitFor(code::isEnabled));
        assertEquals("短信发送失败", ShadowToast.getTextOfLatestToast());

        // The reset screen, opened from the same login screen, re-enables its code button in the
        // same way after the same failure.
        login.findViewById(R.id.btn_right).performClick();
        Activity reset = TestHelper.start(shadowOf(login).getNextStartedActivityForResult().intent);
        type(reset, R.id.et_reset, "13900000004");
        Button resetCode = reset.findViewById(R.id.bt_message);
        resetCode.performClick();
        assertFalse(resetCode.isEnabled());
        assertTrue(TestHelper.waitFor(resetCode::isEnabled));
    }
}
