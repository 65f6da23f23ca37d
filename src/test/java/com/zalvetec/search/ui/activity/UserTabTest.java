/*
 * Exercises the main screen's bottom tabs and the screens reached from the user tab, under
 * Robolectric, against the test server set up by TestHelper. Each test logs in first, then drives
 * MainActivity through an ActivityController, clicking views and reading what they start from the
 * application shadow. Tab switches are committed by idling the main looper, which is why every tab
 * tap goes through tab(). The settings test also writes into Glide's cache directory and hands the
 * resulting intent back to MainActivity, so its steps must run in the order shown.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.app.AppHost;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.ui.fragment.RankFragment;
import com.zalvetec.search.ui.fragment.SpotFragment;
import com.zalvetec.search.ui.fragment.UserFragment;
import com.zalvetec.search.ui.im.YWIMHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the main tabs, the user tab, settings, language, help and about. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    private static ActivityController<MainActivity> main() {
        // setup() runs create, start and resume and makes the activity visible, so its fragments
        // and views exist when this returns.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }

    private static List<Class<?>> shown(MainActivity main) {
        // Only fragments that are not hidden are collected, in the fragment manager's order, so a
        // list of one class means exactly one tab is on screen.
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) shown.add(fragment.getClass());
        }
        return shown;
    }

    /** A tap on a bottom tab, and the fragment transaction it commits. */
    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // The click only queues the fragment transaction; idling the main looper runs it, and
        // without this shown() would still see the previous tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAreMadeOnceTheChosenOneSurvivesARecreationAndImLogsIn() {
        TestHelper.server();
        TestHelper.login();
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        assertTrue(YWIMHelper.isLoginSuccess());
        assertEquals("im10001", YWIMHelper.getIMKit().getUserId());
        // At start only the spot tab's fragment is visible.
        assertEquals(Arrays.asList(SpotFragment.class), shown(main));

        tab(main, R.id.rb_rank);
        // Index 1 holds the fragment added by the first rank tap; assertSame after leaving and
        // coming back shows a switch hides and shows fragments instead of adding new ones.
        Fragment rank = main.getSupportFragmentManager().getFragments().get(1);
        tab(main, R.id.rb_user);
        tab(main, R.id.rb_rank);
        assertSame(rank, main.getSupportFragmentManager().getFragments().get(1));
        assertEquals(Arrays.asList(RankFragment.class), shown(main));

        tab(main, R.id.rb_user);
        // recreate() destroys and rebuilds the activity; the tab chosen before it must be the one
        // shown after, and taps must still switch tabs.
        main = controller.recreate().get();
        assertEquals(Arrays.asList(UserFragment.class), shown(main));
        tab(main, R.id.rb_rank);
        assertEquals(Arrays.asList(RankFragment.class), shown(main));
    }

    @Test
    public void userTabShowsTheAnsweredUserAndEachRowOpensItsScreen() throws Exception {
        // The UserInfo answer supplies the nickname and the head image name that the tab is
        // expected to show.
        TestHelper.server().answer("UserInfo", "{\"id\":\"10001\",\"image\":\"head.png\",\"personInfo\":{\"userNickName\":\"阿明\"}}");
        TestHelper.login();
        final MainActivity main = main().get();
        tab(main, R.id.rb_user);
        // The label is polled because it fills only after the answer is handled; it is the
        // nickname behind a fixed prefix.
        assertTrue(TestHelper.waitFor(() -> "昵称：阿明".equals(text(main, R.id.tv_user_nick))));
        assertEquals("阿明", LoginHelper.getUserNick());
        // Glide keeps its request in the view's tag, and the request's private model field holds
        // what was loaded: here the image host followed by the answered image name.
        Object request = main.findViewById(R.id.civ_user_head).getTag(R.id.glide_tag_id);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(AppHost.URL_IMAGE + "head.png", model.get(request));

        // rows and screens are parallel arrays, so a click on rows[i] must start screens[i].
        int[] rows = {R.id.civ_user_head, R.id.user_pack, R.id.user_market, R.id.user_results, R.id.btn_sports,
                R.id.user_system, R.id.user_help, R.id.user_about, R.id.user_order, R.id.user_local};
        Class<?>[] screens = {InfoActivity.class, EnwrapActivity.class, MarketActivity.class, ResultsActivity.class,
                SportsActivity.class, SystemActivity.class, HelpActivity.class, AboutActivity.class,
                OrderActivity.class, MyLocalActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the head row (i == 0) passes flag 1; every other row must pass no flag at all,
            // which reads back as the default -1.
            assertEquals(i == 0 ? 1 : -1, intent.getIntExtra("flag", -1));
        }
    }

    @Test
    public void settingsShowTheCacheSizeOpenLanguageAndLogOut() throws Exception {
        TestHelper.server();
        TestHelper.login();
        // Stored so the log-out step can be seen blanking them.
        LoginHelper.saveLoginInfo("13800000001", "secret");
        LoginHelper.saveLocalInfo("wxOpenId", "10001");
        // 250000 zero bytes in Glide's photo cache; try-with-resources closes the file before the
        // settings screen measures the directory.
        try (FileOutputStream out = new FileOutputStream(new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "cached.0"))) {
            out.write(new byte[250000]);
        }
        ActivityController<MainActivity> controller = main();
        tab(controller.get(), R.id.rb_user);
        controller.get().findViewById(R.id.user_system).performClick();
        Activity settings = TestHelper.next();
        // Main is paused and stopped as it would be while settings covers it.
        controller.pause().stop();
        // The expected size is formatted with the settings screen's own context, so units and
        // decimal mark match what the screen shows.
        assertEquals(Formatter.formatFileSize(settings, 250000), text(settings, R.id.tv_cache_size));

        settings.findViewById(R.id.system_language).performClick();
        Activity language = TestHelper.next();
        assertTrue(language instanceof LanguageActivity);
        assertEquals("语言设置", text(language, R.id.tv_title));

        // Log-out must finish settings, end the login and blank both stored values.
        settings.findViewById(R.id.btn_exit_login).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(LoginHelper.isLogin());
        assertEquals("", LoginHelper.getLocalInfo("account"));
        assertEquals("", LoginHelper.getLocalInfo("wxOpenId"));
        // The intent it starts carries ExitLogin; handing it to the live main screen through
        // newIntent must open the login screen and finish main.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("ExitLogin", false));
        controller.newIntent(back);
        assertTrue(TestHelper.next() instanceof UserLoginActivity);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void helpShowsTheAnsweredQuestionsInPlaceOfTheLocalOnes() {
        TestHelper.server();
        TestHelper.login();
        final Activity help = TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        // The first request the help screen sends carries no params field.
        assertNull(TestHelper.awaitSent("").fields.get("params"));
        final ExpandableListView list = help.findViewById(R.id.elv_help);
        // Two group rows are expected, the second named from the answer, which is how the answered
        // questions are seen replacing the local ones.
        assertTrue(TestHelper.waitFor(() -> list.getChildCount() == 2
                && "好友".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_help_name)).getText().toString())));
        assertEquals("怎么玩", ((TextView) list.getChildAt(0).findViewById(R.id.tv_help_name)).getText().toString());

        // Expanding the first group lays out its children; findViewsWithText appends matches to
        // found, so the poll ends once the answered child text is on screen.
        list.expandGroup(0);
        ArrayList<View> found = new ArrayList<>();
        assertTrue(TestHelper.waitFor(() -> {
            list.findViewsWithText(found, "游戏成功可获得道具和经遇", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
    }

    @Test
    public void aboutOpensTheWebsiteOfItsHintInTheWebView() {
        TestHelper.server();
        // The about screen needs no login.
        Activity about = TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        TextView website = about.findViewById(R.id.website);
        website.performClick();
        Activity web = TestHelper.next();
        assertTrue(web instanceof WebViewActivity);
        // The web screen must load exactly the URL given as the website view's hint.
        assertEquals(website.getHint().toString(), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
