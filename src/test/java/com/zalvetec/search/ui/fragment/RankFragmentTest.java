/*
 * Drives the rank tab of the main screen under Robolectric against the TestHelper server, with a
 * logged-in user. openRankTab() opens MainActivity, taps the rank tab, waits until both lists are
 * filled and clears earlier started intents, so each started() later returns only what the test
 * itself opened. The first test checks the UserComprehensiveRank parameters sent as the period
 * tabs and the kind filter change; the second checks which screen and extras each row opens, and
 * the like and add-friend actions on a row.
 */
package com.zalvetec.search.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.ui.activity.FriendAddActivity;
import com.zalvetec.search.ui.activity.FriendInfoActivity;
import com.zalvetec.search.ui.activity.InfoActivity;
import com.zalvetec.search.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

    private static String text(View root, int id) {
        // Reads a TextView's text under the given root; root may be a list row or the whole
        // fragment view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent started() {
        // Each call takes the next queued started intent off the application shadow, so calls must
        // follow the order in which screens were opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View rankView(FragmentActivity main) {
        // The fragment's view is null until the rank tab's fragment has been added and created, so
        // callers poll this method.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RankFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The rank tab of the main screen, with both rankings shown. */
    private static View openRankTab() {
        TestHelper.login();
        FragmentActivity main = (FragmentActivity) TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rb_rank).performClick();
                // The poll's result is not asserted; if the view never appears, the next line
                // fails on a null view.
                TestHelper.waitFor(() -> rankView(main) != null);
        View rank = rankView(main);
        final ListView friends = rank.findViewById(R.id.list_view);
        final ListView follows = rank.findViewById(R.id.lv_attention);
        // Both lists are filled by answers, so the test waits for exactly two friend rows and one
        // followed row.
        assertTrue(TestHelper.waitFor(() -> friends.getChildCount() == 2 && follows.getChildCount() == 1));
        // Clears intents started while the screen opened, so later started() calls see only the
        // test's own clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return rank;
    }

    @Test
    public void rankTabListsFriendsAndFollowedAndAsksAgainByPeriodAndKind() {
        TestHelper.server();
        View rank = openRankTab();
        // The first request asks for the step ranking of today.
        JSONObject sent = TestHelper.params("UserComprehensiveRank");
        assertEquals("step", sent.optString("type"));
        assertEquals("today", sent.optString("timePeriod"));
        ListView friends = rank.findViewById(R.id.list_view);
        View first = friends.getChildAt(0);
        assertEquals("1:", text(first, R.id.tv_serial_num));
        assertEquals("小明", text(first, R.id.tv_user_nick));
        assertEquals("12000", text(first, R.id.tv_user_desc));
        assertEquals("3", text(first, R.id.tv_user_praise));
        assertEquals("2:", text(friends.getChildAt(1), R.id.tv_serial_num));
        assertEquals("小红", text(((ListView) rank.findViewById(R.id.lv_attention)).getChildAt(0), R.id.tv_user_nick));

        // rb_tab2 must resend the request for the week and rb_tab4 for the year; each check reads
        // the latest UserComprehensiveRank parameters.
        rank.findViewById(R.id.rb_tab2).performClick();
        assertTrue(TestHelper.waitFor(() -> "week".equals(TestHelper.params("UserComprehensiveRank").optString("timePeriod"))));
        rank.findViewById(R.id.rb_tab4).performClick();
        assertTrue(TestHelper.waitFor(() -> "year".equals(TestHelper.params("UserComprehensiveRank").optString("timePeriod"))));

        CheckBox kind = rank.findViewById(R.id.rb_filter);
        // The filter checkbox opens a popup of kinds; picking one closes the popup, unchecks the
        // box, copies the kind into its label and resends with type ZB while the year period is
        // kept.
        kind.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ArrayList<View> found = new ArrayList<>();
        popup.getContentView().findViewsWithText(found, "抓捕", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertFalse(popup.isShowing());
        assertFalse(kind.isChecked());
        assertEquals("抓捕", kind.getText().toString());
        assertTrue(TestHelper.waitFor(() -> "ZB".equals(TestHelper.params("UserComprehensiveRank").optString("type"))));
        assertEquals("year", TestHelper.params("UserComprehensiveRank").optString("timePeriod"));
    }

    @Test
    public void rowsOpenThePlayerLikeAndAddAsFriend() {
        TestHelper.server();
        View rank = openRankTab();
        ListView friends = rank.findViewById(R.id.list_view);
        ListView follows = rank.findViewById(R.id.lv_attention);

        // The friend row at position 1 opens the player's own info with flag 1, so that row is
        // expected to be the logged-in user.
        friends.performItemClick(friends.getChildAt(1), 1, 1);
        Intent own = started();
        assertEquals(InfoActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(1, own.getIntExtra("flag", 0));
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        Intent other = started();
        assertEquals(FriendInfoActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("10002", other.getStringExtra("userId"));
        // The defaults are the opposite of the expected values, so a missing extra fails the
        // check.
        assertTrue(other.getBooleanExtra("isFriend", false));
        assertFalse(other.getBooleanExtra("isAttention", true));
        follows.performItemClick(follows.getChildAt(0), 0, 0);
        Intent followed = started();
        assertEquals("10003", followed.getStringExtra("userId"));
        assertTrue(followed.getBooleanExtra("isAttention", false));

        // The row is kept so its visibility can be polled later: tv_one shows at once on a like,
        // the counter goes from 3 to 4 after the answer, and tv_one hides again afterwards.
        final View row = friends.getChildAt(0);
        row.findViewById(R.id.tv_user_praise).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_one).getVisibility());
        assertTrue(TestHelper.waitFor(() -> "4".equals(text(friends.getChildAt(0), R.id.tv_user_praise))));
        assertEquals("10002", TestHelper.params("UserClickLike").optString("likeUserId"));
        assertTrue(TestHelper.waitFor(() -> row.findViewById(R.id.tv_one).getVisibility() == View.GONE));

        // Adding a friend passes the row as a serializable UserFriend; starting that same intent
        // must build FriendAddActivity.
        friends.getChildAt(0).findViewById(R.id.fiv_user_add).performClick();
        Intent add = started();
        assertEquals(FriendAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("10002", ((UserFriend) add.getSerializableExtra("UserFriend")).getFriendId());
        assertTrue(TestHelper.start(add) instanceof FriendAddActivity);
    }
}
