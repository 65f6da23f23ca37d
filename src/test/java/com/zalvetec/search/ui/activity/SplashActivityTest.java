/*
 * Checks the start-up routes, with the saved login cleared before each test. With no saved account
 * the login screen opens and no Login request is sent. A saved phone and password, or a saved
 * wxOpenId, logs in at once and opens the main screen. A refused login falls back to the login
 * screen. The last test empties the area lists, then logs in and checks that the profile's area
 * picker lists provinces.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.utils.AreaUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestHelper.server();
        LoginHelper.clearLoginUser();
    }

    @Test
    public void startWithoutSavedLoginOpensTheLoginScreen() {
        Activity splash = TestHelper.launch();
        assertTrue(splash instanceof SplashActivity);

        Activity next = TestHelper.awaitNext();
        assertEquals(UserLoginActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
        assertNull(TestHelper.sent("Login"));
    }

    @Test
    public void startWithSavedAccountLogsInByItself() throws Exception {
        LoginHelper.saveLoginInfo("13900000002", "pw2468");
        Activity splash = TestHelper.launch();

        JSONObject sent = TestHelper.params("Login");
        assertEquals("13900000002", sent.getString("phone"));
        // The password goes out encoded: its Base64 text decodes to 128 bytes, not the six saved
        // characters.
        assertEquals(128, Base64.getMimeDecoder().decode(sent.getString("userPassword")).length);
        assertEquals(MainActivity.class.getName(), TestHelper.nextScreen().getComponent().getClassName());
        assertEquals("10001", LoginHelper.getUserId());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedLoginRefusedOpensTheLoginScreen() {
        // Set before launch so the saved login is answered with error code "101".
        GameServer.get().answer("Login", "101", "密码错误", null);
        LoginHelper.saveLoginInfo("13900000002", "wrong");
        TestHelper.launch();

        assertEquals(UserLoginActivity.class.getName(), TestHelper.nextScreen().getComponent().getClassName());
        // A refused login leaves the app logged out.
        assertFalse(LoginHelper.isLogin());
    }

    @Test
    public void startWithSavedWxOpenIdSendsWxLogin() throws Exception {
        LoginHelper.saveLocalInfo("wxOpenId", "10001");
        TestHelper.launch();

        JSONObject sent = TestHelper.params("WxLogin");
        assertEquals("10001", sent.getString("wxOpenId"));
        assertEquals(MainActivity.class.getName(), TestHelper.nextScreen().getComponent().getClassName());
        // The wxOpenId route sends no phone Login.
        assertNull(TestHelper.sent("Login"));
    }

    @Test
    public void freshStartThenLoginOpensTheProfileWithTheAreasLoaded() {
        // a new process: no area loaded yet
        AreaUtils.getPriovinceList().clear();
        AreaUtils.getCityList().clear();
        AreaUtils.getCountryList().clear();
        // The login has to load the areas again because the lists were emptied.
        Activity info = TestHelper.userRow(TestHelper.startAndLogIn().get(), R.id.civ_user_head);

        info.findViewById(R.id.optionpicker_local).performClick();
        // Walks the dialog's view tree: the content's first child holds the picker columns, and
        // the first child of its second child is the province column.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        NumberPicker provinces = (NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
        assertEquals("北京市", provinces.getDisplayedValues()[0]);
    }
}
