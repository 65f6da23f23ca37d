/*
 * Drives the game results screen end to end against the test GameServer: it logs in, opens the
 * results row from the user screen, then checks what the list and the totals show and which
 * parameters each request carried. Each parameter check reads the latest request with that code,
 * so it tells what the screen sent after the step before it. An answer set with server.answer
 * keeps serving later requests of that code until it is replaced or reset, so one canned record
 * serves several filter steps. The period buttons, the type popup and pull-up paging all drive
 * UserGameReport, while the UserGameReportAddiInfo totals request follows filter changes only.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    /**
     * Returns the shown text of the TextView with this id under root, as a String for equality
     * checks.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Adds one for each recorded request whose tranCode matches, so the result is 0 when none with
     * that code were sent.
     */
    private static int count(GameServer server, String tranCode) {
        int n = 0;
        for (GameServer.Request request : server.requests()) {
            n += request.tranCode.equals(tranCode) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void resultsListReportsAndTotalsAndFilterByPeriodAndTypeAndPageOn() throws Exception {
        GameServer server = TestHelper.server();
        Activity results = TestHelper.userRow(TestHelper.startAndLogIn().get(), R.id.user_results);
        final ListView list = results.findViewById(android.R.id.list);
        // Waits for the first page and the totals together; the adapter count is one more than the
        // records, as the one-record answer below shows as 2.
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 4 && "150".equals(text(results.getWindow().getDecorView(), R.id.tv_jade))));
        assertEquals("320", text(results.getWindow().getDecorView(), R.id.tv_energy));
        JSONObject sent = TestHelper.params("UserGameReport");
        assertEquals(1, sent.getInt("pageNum"));
        assertEquals("10", sent.getString("perPageNum"));
        // The first load asks for all six types and period "1", on page 1, with ten rows per page.
        assertEquals("ZD,ZB,CJ,QCJ,YJ,WB", sent.getString("gTypes"));
        assertEquals("1", sent.getString("timePeriod"));
        assertEquals("ZD,ZB,CJ,QCJ,YJ,WB", TestHelper.params("UserGameReportAddiInfo").getString("gTypes"));
        // Position 2 is checked for its type label, date, result and the picture chosen for its
        // type.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("采集", text(row, R.id.res_class));
        assertEquals("2024-04-30", text(row, R.id.res_time));
        assertEquals("失败", text(row, R.id.res_win));
        assertEquals(R.drawable.caiji, shadowOf(row.findViewById(R.id.res_photo).getBackground()).getCreatedFromResId());

        server.answer("UserGameReport", "[{\"taskType\":\"YJ\",\"taskName\":\"营救\",\"date\":\"2024-04-29\",\"success\":\"成功\"}]");
        server.answer("UserGameReportAddiInfo", "{\"calorie\":\"80\",\"jY\":\"40\"}");
        // rb_data sends period "7", and the list restarts from the one-record answer, so its count
        // is 2.
        results.findViewById(R.id.rb_data).performClick();
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("7", TestHelper.params("UserGameReport").getString("timePeriod"));
        // each filter asks for its own totals
        assertTrue(TestHelper.waitFor(() -> "40".equals(text(results.getWindow().getDecorView(), R.id.tv_jade))));
        assertEquals("80", text(results.getWindow().getDecorView(), R.id.tv_energy));
        assertEquals("7", TestHelper.params("UserGameReportAddiInfo").getString("timePeriod"));
        // rb_month sends period "30"; the one-record answer still applies, so the count stays at
        // 2.
        results.findViewById(R.id.rb_month).performClick();
        assertTrue(TestHelper.waitFor(() -> "30".equals(TestHelper.params("UserGameReport").optString("timePeriod"))));
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 2));

        RadioButton type = results.findViewById(R.id.rb_class);
        type.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ArrayList<View> found = new ArrayList<>();
        popup.getContentView().findViewsWithText(found, "营救", View.FIND_VIEWS_WITH_TEXT);
        // Picking a type closes the popup, leaves the type button unchecked with the choice as its
        // label, and restarts at page 1 with gTypes "YJ" while keeping period "30".
        found.get(0).performClick();
        assertFalse(popup.isShowing());
        assertFalse(type.isChecked());
        assertEquals("营救", type.getText().toString());
        assertTrue(TestHelper.waitFor(() -> "YJ".equals(TestHelper.params("UserGameReport").optString("gTypes"))));
        sent = TestHelper.params("UserGameReport");
        assertEquals(1, sent.getInt("pageNum"));
        assertEquals("30", sent.getString("timePeriod"));
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals(R.drawable.yingjiu, shadowOf(list.getAdapter().getView(1, null, list).findViewById(R.id.res_photo).getBackground()).getCreatedFromResId());

        // A pull-up asks for page 2 with the same type and period and appends one record, taking
        // the count from 2 to 3; it sends no totals request.
        TestHelper.pullUp(results.findViewById(R.id.lv_results));
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(2, TestHelper.params("UserGameReport").getInt("pageNum"));
        assertEquals("YJ", TestHelper.params("UserGameReport").getString("gTypes"));
        assertEquals("YJ 30", TestHelper.params("UserGameReportAddiInfo").getString("gTypes") + " "
                + TestHelper.params("UserGameReportAddiInfo").getString("timePeriod"));
        // Four totals requests: the first load, periods "7" and "30", and the type choice; paging
        // added none.
        assertEquals(4, count(server, "UserGameReportAddiInfo"));

        // the last page, then a new filter pages on again
        server.answer("UserGameReport", "[]");
        TestHelper.pullUp(results.findViewById(R.id.lv_results));
        PullToRefreshListView pull = results.findViewById(R.id.lv_results);
        assertTrue(TestHelper.waitFor(pull::isLastPage));
        server.answer("UserGameReport", "[{\"taskType\":\"YJ\",\"taskName\":\"营救\",\"date\":\"2024-04-28\",\"success\":\"成功\"}]");
        // A new period must clear the last-page state: rb_day sends period "1" from page 1, and
        // the next pull-up reaches page 2 again, taking the count from 2 to 3.
        results.findViewById(R.id.rb_day).performClick();
        assertTrue(TestHelper.waitFor(() -> "1".equals(TestHelper.params("UserGameReport").optString("timePeriod"))
                && list.getAdapter().getCount() == 2));
        assertTrue(TestHelper.waitFor(() -> "1".equals(TestHelper.params("UserGameReportAddiInfo").optString("timePeriod"))));
        TestHelper.pullUp(results.findViewById(R.id.lv_results));
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(2, TestHelper.params("UserGameReport").getInt("pageNum"));
    }

    @Test
    public void aPageThatFailsCanBePulledAgain() throws Exception {
        GameServer server = TestHelper.server();
        Activity results = TestHelper.userRow(TestHelper.startAndLogIn().get(), R.id.user_results);
        final ListView list = results.findViewById(android.R.id.list);
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 4));
        // Fails the next page with code "101"; its message must appear as a toast.
        server.answer("UserGameReport", "101", "加载失败", null);
        TestHelper.pullUp(results.findViewById(R.id.lv_results));
        assertTrue(TestHelper.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
        // After reset the server gives its default three-record page again, so the retry takes the
        // count from 4 to 7 and still asks for page 2: a failed page does not advance the page
        // number.
        server.reset();
        TestHelper.pullUp(results.findViewById(R.id.lv_results));
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 7));
        assertEquals(2, TestHelper.params("UserGameReport").getInt("pageNum"));
    }
}
