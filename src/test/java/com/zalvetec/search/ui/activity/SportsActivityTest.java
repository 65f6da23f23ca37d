/*
 * Exercises the sports screen: the all tab's daily and monthly totals and charts, the run tab's
 * paged run logs from UserOnceHealthLog, the run detail map, and a recreate that must keep one tab
 * shown. openSports logs in and starts the screen straight from an intent. openRunTab goes through
 * the main screen and keeps the ActivityController, so a test can destroy or recreate the screen.
 * shown and visible find the tab on show by taking the fragments that are not hidden, and points
 * flattens a chart's first line into "x:y" pairs.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.ui.fragment.SportsAllFragment;
import com.zalvetec.search.ui.fragment.SportsRunFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportsActivityTest {

    /**
     * Returns the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Formats each point of the chart's first line as "x:y", with both cut to int and joined by
     * spaces; a line with no points gives "".
     */
    private static String points(LineChartView chart) {
        StringBuilder text = new StringBuilder();
        List<PointValue> values = chart.getLineChartData().getLines().get(0).getValues();
        for (PointValue value : values) {
            text.append(" ").append((int) value.getX()).append(":").append((int) value.getY());
        }
        return text.toString().trim();
    }

    /**
     * Returns the first fragment not hidden, in the manager's order, or null when all are hidden;
     * tabs are told apart by visibility, not by being added.
     */
    private static Fragment shown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private static FragmentActivity openSports() {
        TestHelper.login();
        // Starts the screen directly after the helper's login, without going through the main
        // screen.
        return (FragmentActivity) TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), SportsActivity.class));
    }

    @Test
    public void totalsAndChartShowTodayThenMonth() throws Exception {
        GameServer server = TestHelper.server();
        FragmentActivity sports = openSports();
        // The all tab shows first, and its first request asks for type "today".
        assertTrue(shown(sports) instanceof SportsAllFragment);
        final View all = shown(sports).getView();
        assertTrue(TestHelper.waitFor(() -> "8000步".equals(text(all, R.id.tv_foot))));
        assertEquals("today", TestHelper.params("UserHealthStatics").getString("type"));
        assertEquals("5.6km", text(all, R.id.tv_sport));
        assertEquals("4.5km/h", text(all, R.id.tv_avg));
        assertEquals("320大卡", text(all, R.id.tv_energy));
        LineChartView today = all.findViewById(R.id.chart_today);
        assertEquals("8:1200 12:3000 18:3800", points(today));

        server.answer("UserHealthStatics", "{\"totalStepNum\":\"20000\",\"totalCalorie\":\"800\",\"totalDistance\":\"14000\",\"aveSpeed\":\"5.0\","
                + "\"datas\":[{\"stepNum\":\"8000\",\"date\":20240503},{\"stepNum\":\"12000\",\"date\":20240510},{\"stepNum\":\"900\",\"date\":20240531}]}");
        // Tapping tv_month sends type "month"; a distance of 14000 shows as "14.0km", and each
        // yyyymmdd date plots at its day, so 20240503 goes to 3 and 20240531 to 31.
        all.findViewById(R.id.tv_month).performClick();
        assertTrue(TestHelper.waitFor(() -> "20000步".equals(text(all, R.id.tv_foot))));
        assertEquals("month", TestHelper.params("UserHealthStatics").getString("type"));
        assertEquals("14.0km", text(all, R.id.tv_sport));
        LineChartView month = all.findViewById(R.id.chart_month);
        assertEquals("3:8000 10:12000 31:900", points(month));
        // The month chart replaces today's: one is visible and the other gone.
        assertEquals(View.VISIBLE, month.getVisibility());
        assertEquals(View.GONE, today.getVisibility());
    }

    @Test
    public void runTabListsRunLogsPageByPageUntilAnEmptyPageAndARowOpensTheDetailMap() throws Exception {
        GameServer server = TestHelper.server();
        FragmentActivity sports = openSports();
        sports.findViewById(R.id.rb_run).performClick();
        TestHelper.waitFor(() -> shown(sports) instanceof SportsRunFragment);
        final View run = shown(sports).getView();
        final ListView list = run.findViewById(android.R.id.list);
        // The run tab loads page 1, and position 1 shows the record's start time, steps, calories
        // and distance as sent.
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(1, TestHelper.params("UserOnceHealthLog").getInt("pageNum"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2024-05-01 08:00:00", text(row, R.id.tv_date));
        assertEquals("1200", text(row, R.id.tv_step));
        assertEquals("48", text(row, R.id.tv_cal));
        assertEquals("840", text(row, R.id.tv_km));

        server.answer("UserOnceHealthLog", "[{\"startDatetime\":\"2024-04-29 07:00:00\",\"stepNum\":\"900\",\"calorie\":\"36\",\"distance\":\"630\"}]");
        // A pull-up asks for page 2 and appends its one record at the end, at position 3.
        TestHelper.pullUp(run.findViewById(R.id.pull_refresh_list));
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals(2, TestHelper.params("UserOnceHealthLog").getInt("pageNum"));
        assertEquals("900", text(list.getAdapter().getView(3, null, list), R.id.tv_step));

        server.answer("UserOnceHealthLog", "[]");
        // An empty page 3 marks the list as on its last page.
        TestHelper.pullUp(run.findViewById(R.id.pull_refresh_list));
        final PullToRefreshListView pull = run.findViewById(R.id.pull_refresh_list);
        assertTrue(TestHelper.waitFor(pull::isLastPage));
        assertEquals(3, TestHelper.params("UserOnceHealthLog").getInt("pageNum"));
        // On the last page a pull-up sends nothing: the request count stays the same, a toast says
        // so, and the list keeps its 4 rows.
        int sent = server.requests().size();
        TestHelper.pullUp(run.findViewById(R.id.pull_refresh_list));
        assertTrue(TestHelper.waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(sent, server.requests().size());
        assertEquals(4, list.getAdapter().getCount());

        // a tap on a run log opens 运动详情, whose map shows the user's location
        list.performItemClick(null, 1, 1);
        Activity detail = TestHelper.next();
        assertTrue(detail instanceof DetailSportActivity);
        MapView map = detail.findViewById(R.id.dmap_view);
        assertTrue(map.getMap().isMyLocationEnabled());
        // A fix with error code 0 passed to onLocationChanged must reach the map as its own
        // location, to within 1e-6 degrees.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        ((DetailSportActivity) detail).onLocationChanged(fix);
        TestHelper.waitFor(() -> map.getMap().getMyLocation() != null);
        Location shown = map.getMap().getMyLocation();
        assertNotNull(shown);
        assertEquals(31.2304, shown.getLatitude(), 1e-6);
        assertEquals(121.4737, shown.getLongitude(), 1e-6);

        sports.findViewById(R.id.rb_all).performClick();
        assertTrue(TestHelper.waitFor(() -> shown(sports) instanceof SportsAllFragment));
    }

    @Test
    public void aFailedRunPageLetsTheNextPullLoadAndClosingOnTheLastPageIsSafe() throws Exception {
        GameServer server = TestHelper.server();
        ActivityController<SportsActivity> controller = openRunTab();
        TestHelper.waitFor(() -> shown(controller.get()) instanceof SportsRunFragment);
        final View run = shown(controller.get()).getView();
        final ListView list = run.findViewById(android.R.id.list);
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 3));

        // Page 2 fails with code "500", and its message shows as a toast.
        server.answer("UserOnceHealthLog", "500", "服务器繁忙", null);
        TestHelper.pullUp(run.findViewById(R.id.pull_refresh_list));
        assertTrue(TestHelper.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast())));
        server.answer("UserOnceHealthLog", "[]");
        TestHelper.pullUp(run.findViewById(R.id.pull_refresh_list)); // the failed page again
        final PullToRefreshListView pull = run.findViewById(R.id.pull_refresh_list);
        assertTrue(TestHelper.waitFor(pull::isLastPage));
        // The retry still asks for page 2, so the failure did not advance the page number; the
        // empty answer then ends the list.
        assertEquals(2, TestHelper.params("UserOnceHealthLog").getInt("pageNum"));

        // closed at once after a pull on the last page: its notice comes after the screen is gone
        TestHelper.pullUp(pull);
        // Destroys the screen straight after the pull; the test passes only if the last-page toast
        // still appears and nothing throws.
        controller.pause().stop().destroy();
        assertTrue(TestHelper.waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A fresh start and login, then 我的, 运动记录 and the 跑步 tab; returns the sports screen. */
    private static ActivityController<SportsActivity> openRunTab() {
        MainActivity main = TestHelper.startAndLogIn().get();
        main.findViewById(R.id.rb_user).performClick();
        // Runs the work queued by the tab click before the sports button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_sports).performClick();
        // Builds the sports screen from the intent sent by the button; setup brings it to resumed
        // so the run tab can be clicked.
        ActivityController<SportsActivity> controller = Robolectric.buildActivity(SportsActivity.class, TestHelper.nextScreen()).setup();
        controller.get().findViewById(R.id.rb_run).performClick();
        return controller;
    }

    private static String visible(FragmentActivity activity) {
        // Idles the main looper so pending fragment changes are applied, then lists the simple
        // names of the fragments not hidden, such as "[SportsRunFragment]".
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden())
                .map(f -> f.getClass().getSimpleName()).collect(Collectors.toList()).toString();
    }

    @Test
    public void aRecreatedScreenShowsTheChosenTabAlone() {
        TestHelper.server();
        ActivityController<SportsActivity> controller = openRunTab();
        assertEquals("[SportsRunFragment]", visible(controller.get()));
        // After recreate the restored fragments must still show only the run tab, and choosing the
        // all tab must hide it.
        SportsActivity sports = controller.recreate().get();
        assertEquals("[SportsRunFragment]", visible(sports));
        sports.findViewById(R.id.rb_all).performClick();
        assertEquals("[SportsAllFragment]", visible(sports));
    }
}
