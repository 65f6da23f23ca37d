/*
 * Checks the mall screen against scripted GameServer answers. It covers the listing of props and
 * the user's balance, paging by pulling up until an empty page, buying through a quantity dialog
 * that refuses totals above the balance, and the jade top-up screen whose Alipay payment comes
 * back unpaid. Every test goes through openMarket, which scripts the first page, logs in and waits
 * for the balance. Later pages and purchase answers are scripted on the same server before the
 * gesture that asks for them.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.alipay.H5PayDemoActivity;
import com.zalvetec.search.comm.LoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first view in the newest dialog whose text matches. findViewsWithText matches
     * text that contains the search, ignoring case, so with several matches the first one in the
     * view tree wins. With no match, get(0) throws.
     */
    private static void clickInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * The first ListMallProps page, with two items, is scripted before login and before
     * MarketActivity starts, so it is ready for the screen's first request. The method returns
     * once the balance reads 1000.0, the amount the test login brings.
     */
    private static Activity openMarket(GameServer server) {
        server.answer("ListMallProps", "{\"pageNum\":\"1\",\"perPageNum\":\"2\",\"items\":["
                + "{\"id\":\"m1\",\"image\":\"prop_20000\",\"propName\":\"提示\",\"propDesc\":\"自动完成一步\",\"price\":30},"
                + "{\"id\":\"m2\",\"image\":\"prop_20001\",\"propName\":\"通关\",\"propDesc\":\"直接完成游戏\",\"price\":100}]}");
        TestHelper.login();
        Activity market = TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class));
        final TextView num = market.findViewById(R.id.tv_num);
        assertTrue(TestHelper.waitFor(() -> "1000.0".equals(num.getText().toString())));
        return market;
    }

    @Test
    public void marketListsItemsAndBalanceAndPullUpAppendsPagesUntilAnEmptyOne() throws Exception {
        GameServer server = TestHelper.server();
        Activity market = openMarket(server);
        final ListView list = market.findViewById(android.R.id.list);
        // The adapter holds one entry more than there are items, so the second item, m2, sits at
        // position 2.
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 3));
        JSONObject first = TestHelper.params("ListMallProps");
        // The first request sends empty paging fields. Each later request asks for the page after
        // the one last answered: answer 1 leads to request 2, and answer 2 leads to request 3,
        // with perPageNum echoed as 2.
        assertEquals("", first.getString("pageNum"));
        assertEquals("", first.getString("perPageNum"));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("通关", text(row, R.id.mar_name));
        assertEquals("直接完成游戏", text(row, R.id.mar_into));
        assertEquals("100", text(row, R.id.mar_money));
        // The item's image field names a drawable resource, so this row shows
        // R.drawable.prop_20001.
        assertEquals(R.drawable.prop_20001, shadowOf(((ImageView) row.findViewById(R.id.mar_civ)).getDrawable()).getCreatedFromResId());

        server.answer("ListMallProps", "{\"pageNum\":\"2\",\"perPageNum\":\"2\",\"items\":["
                + "{\"id\":\"m3\",\"image\":\"prop_20012\",\"propName\":\"暂停\",\"propDesc\":\"暂停计时两秒\",\"price\":20}]}");
        TestHelper.pullUp(market.findViewById(R.id.pull_refresh_list));
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 4));
        JSONObject second = TestHelper.params("ListMallProps");
        assertEquals("2", second.getString("pageNum"));
        assertEquals("2", second.getString("perPageNum"));
        assertEquals("暂停", text(list.getAdapter().getView(3, null, list), R.id.mar_name));

        // An empty items list adds nothing, the count stays 4, and the last-page toast appears.
        server.answer("ListMallProps", "{\"pageNum\":\"3\",\"perPageNum\":\"2\",\"items\":[]}");
        TestHelper.pullUp(market.findViewById(R.id.pull_refresh_list));
        assertTrue(TestHelper.waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", TestHelper.params("ListMallProps").getString("pageNum"));
        assertEquals(4, list.getAdapter().getCount());
        // From here on the screen remembers it has reached the end. A further pull toasts again
        // but sends no request. ShadowToast.reset clears the old toast first, so the poll can only
        // pass on a new one.
        int sent = server.requests().size();
        ShadowToast.reset();
        TestHelper.pullUp(market.findViewById(R.id.pull_refresh_list));
        assertTrue(TestHelper.waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void buyingSendsItemAndQuantityAndShowsTheNewBalanceButNotBeyondTheBalance() throws Exception {
        GameServer server = TestHelper.server();
        // ConsumeMallProps answers 940, and the client takes that answer as the new balance.
        server.answer("ConsumeMallProps", "940");
        Activity market = openMarket(server);
        final ListView list = market.findViewById(android.R.id.list);
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 3));

        // Position 1 is m1, priced 30. One + tap raises the quantity to 2, so 2 × 30 = 60 is
        // bought and the 1000 balance becomes 940.
        list.performItemClick(null, 1, 1);
        clickInDialog("+");
        clickInDialog("确定");
        final TextView num = market.findViewById(R.id.tv_num);
        assertTrue(TestHelper.waitFor(() -> "940.0".equals(num.getText().toString())));
        JSONObject bought = TestHelper.params("ConsumeMallProps");
        assertEquals("m1", bought.getString("gId"));
        assertEquals(2, bought.getInt("pNum"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // The new balance is written into the login user as well as onto the screen.
        assertEquals(940.0, LoginHelper.getLoginUser().getJy(), 0);

        int sent = server.requests().size();
        // Position 2 is m2, priced 100. Nine + taps give quantity 10, a total of 1000, which
        // exceeds the 940 balance. The purchase is refused on the client and the request count
        // does not change.
        list.performItemClick(null, 2, 2);
        for (int i = 0; i < 9; i++) {
            clickInDialog("+");
        }
        clickInDialog("确定");
        assertEquals("晶玉不足", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void jadePackGetsTheServerSignButAlipayAnswersUnpaidSoNothingIsCredited() throws Exception {
        GameServer server = TestHelper.server();
        Activity market = openMarket(server);
        market.findViewById(R.id.btn_right).performClick();
        Activity jade = TestHelper.next();
        assertTrue(jade instanceof JadeActivity);
        final TextView num = jade.findViewById(R.id.tv_num);
        assertTrue(TestHelper.waitFor(() -> "1000.0".equals(num.getText().toString())));
        ListView packs = jade.findViewById(R.id.lv_jade);
        // Five packs are listed, and pack 1 shows 680 jade priced at 6.
        assertEquals(5, packs.getAdapter().getCount());
        View pack = packs.getAdapter().getView(1, null, packs);
        assertEquals("x680", text(pack, R.id.tv_jade));
        assertEquals("6￥", text(pack, R.id.tv_money));

        // Tapping a pack first has the server sign the order through AlipayOutOrderSign, with
        // amount, subject and body. The payment then comes back unpaid, so the failure toast shows
        // and the balance stays 1000.0 on screen and in the login user.
        packs.performItemClick(null, 1, 1);
        assertTrue(TestHelper.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject order = TestHelper.params("AlipayOutOrderSign");
        assertEquals("680", order.getString("num"));
        assertEquals("680晶玉", order.getString("subject"));
        assertEquals("晶玉充值", order.getString("body"));
        assertEquals("1000.0", num.getText().toString());
        assertEquals(1000.0, LoginHelper.getLoginUser().getJy(), 0);

        // The H5 button opens H5PayDemoActivity, whose first content child is a WebView. Only the
        // address it loaded is checked.
        jade.findViewById(R.id.btn_h5pay).performClick();
        Activity h5 = TestHelper.next();
        assertTrue(h5 instanceof H5PayDemoActivity);
        WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://m.taobao.com", shadowOf(web).getLastLoadedUrl());
    }
}
