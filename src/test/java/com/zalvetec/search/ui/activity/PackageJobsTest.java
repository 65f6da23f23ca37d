/*
 * Works through the user tab's package, address and mail-log screens after a fresh start and
 * login. It covers each package kind, props and chips lists, and coupons with type filter, price
 * sort, copying and the shop map. It also covers mailing ticked items to the default address,
 * adding, editing and deleting addresses, and paging the mail log. setUp keeps the started
 * MainActivity in main, which pack and TestHelper.userRow navigate from. Other tests start screens
 * directly with intents built by screen and pkg. Outcomes are read from requests GameServer
 * recorded (tallied by count), from views, toasts, dialogs and started intents, while drag
 * imitates finger swipes.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.olib.pullrefresh.library.PullToRefreshListView;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.AreaBean;
import com.zalvetec.search.bean.UserLocal;
import com.zalvetec.search.bean.UserPackages;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.utils.AreaUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: packages, props, chips, coupons and the shop map, mailing items, addresses, the mail log; each after a fresh start and a login. */
@RunWith(RobolectricTestRunner.class)
public class PackageJobsTest {

    /**
     * The logged-in main screen, rebuilt before every test, from which the user-tab screens are
     * reached.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestHelper.server();
        // startAndLogIn yields a controller, and its activity is kept for navigation.
        main = TestHelper.startAndLogIn().get();
    }

    /** 我的 → 我的包裹, then a tap on this row; returns the screen it opens. */
    private Activity pack(int position) {
        ListView list = TestHelper.userRow(main, R.id.user_pack).findViewById(R.id.lv_enwrap);
        // Clicks the row through its shadow. TestHelper.next then returns the screen that click
        // started.
        shadowOf(list).performItemClick(position);
        return TestHelper.next();
    }

    @Test
    public void myPackagesListEachKindAndOpenPropsAndCoupons() {
        ListView list = TestHelper.userRow(main, R.id.user_pack).findViewById(R.id.lv_enwrap);
        // getChildCount counts laid-out rows, so all four kinds have to be shown.
        assertEquals(4, list.getChildCount());
        String names = "";
        for (int i = 0; i < 4; i++) {
            names += text(list.getChildAt(i), R.id.tv_name) + " ";
        }
        assertEquals("道具 碎片 商品 优惠券 ", names);
        // Row position n opens package id n + 1. Position 3 gives pkgId 4 here, and the other
        // tests show position 1 sending pkgIndex 2 and position 2 sending 3.
        shadowOf(list).performItemClick(0);
        assertEquals(PropActivity.class, TestHelper.next().getClass());
        shadowOf(list).performItemClick(3);
        Intent intent = started();
        assertEquals(VolumeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", ((UserPackages) intent.getSerializableExtra("UserPackages")).getPkgId());
    }

    @Test
    public void propsListTheirItemsAndAnEmptyAnswerShowsTheErrorView() throws Exception {
        // Started directly with package id 1, which the request sends as pkgIndex.
        Activity prop = TestHelper.start(pkg(PropActivity.class, "1"));
        assertEquals("1", TestHelper.params("UserPackages").getString("pkgIndex"));
        ListView list = prop.findViewById(R.id.lv_prop);
        // The waitFor result is not asserted here; the row assertions that follow fail instead if
        // the rows never arrive.
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getChildAt(0);
        assertEquals("提示", text(row, R.id.tv_name));
        assertEquals("自动完成一步", text(row, R.id.tv_desc));
        assertEquals("3", text(row, R.id.tv_number));
        assertEquals(R.drawable.prop_20000, shadowOf(((ImageView) row.findViewById(R.id.civ_props)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, prop.findViewById(R.id.layout_error).getVisibility());

        // A fresh PropActivity that gets an empty items list shows the error layout instead of
        // rows.
        GameServer.get().answer("UserPackages", "{\"items\":[]}");
        Activity empty = TestHelper.start(pkg(PropActivity.class, "1"));
        TestHelper.waitFor(() -> empty.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_error).getVisibility());
    }

    @Test
    public void chipsListTheirItemsAndTheRightButtonToasts() throws Exception {
        Activity chip = pack(1);
        assertTrue(chip instanceof ChipActivity);
        assertEquals("2", TestHelper.params("UserPackages").getString("pkgIndex"));
        ListView list = chip.findViewById(R.id.lv_chip);
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("通关", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("1", text(list.getChildAt(1), R.id.tv_number));
        Button right = chip.findViewById(R.id.btn_right);
        // The right title button is shown on the chips screen, and a tap on it toasts.
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals("合成...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponsFilterSortCopyAndOpenTheShop() throws Exception {
        Activity volume = TestHelper.start(pkg(VolumeActivity.class, "4"));
        JSONObject sent = TestHelper.params("UserPackages");
        assertEquals("4", sent.getString("pkgIndex"));
        assertEquals(-1, sent.getInt("priceOrder"));
        assertEquals("", sent.getString("busiTypeLev1"));
        ListView list = volume.findViewById(R.id.lv_volume);
        // Opening sends UserPackages twice, so the test waits for both requests before counting
        // later ones.
        TestHelper.waitFor(() -> count("UserPackages") == 2 && list.getAdapter().getCount() == 3);
        View row = list.getChildAt(0);
        assertEquals("运动饮料店", text(row, R.id.vol_name));
        assertEquals("PS20240501001", text(row, R.id.vol_number));
        assertEquals("2030-12-31", text(row, R.id.vol_time));
        assertEquals("上海市黄浦区南京东路100号", text(row, R.id.vol_add));
        assertEquals("50元", text(row, R.id.vol_money));

        // The type button opens a popup with four entries, the first being the all-types entry.
        // Picking position 2 closes the popup, labels the button with that type and reloads with
        // busiTypeLev1 "2".
        volume.findViewById(R.id.btn_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView types = popup.getContentView().findViewById(R.id.listview_type);
        TestHelper.waitFor(() -> types.getChildCount() == 4);
        assertEquals("全部", text(types.getChildAt(0), R.id.typeName));
        int before = count("UserPackages");
        shadowOf(types).performItemClick(2);
        assertFalse(popup.isShowing());
        assertEquals("运动", ((Button) volume.findViewById(R.id.btn_type)).getText().toString());
        TestHelper.waitFor(() -> count("UserPackages") > before);
        assertEquals("2", TestHelper.params("UserPackages").getString("busiTypeLev1"));

        // Each tap on the price button sends one more request, hence the waits for before + 1 and
        // before + 2. The first tap sends priceOrder 1 and shows the below-arrow drawable; the
        // second sends 0 and shows the top arrow.
        Button price = volume.findViewById(R.id.btn_price);
        price.performClick();
        TestHelper.waitFor(() -> count("UserPackages") > before + 1);
        assertEquals(1, TestHelper.params("UserPackages").getInt("priceOrder"));
        assertEquals(R.drawable.button_point_below, shadowOf(price.getCompoundDrawables()[2]).getCreatedFromResId());
        price.performClick();
        TestHelper.waitFor(() -> count("UserPackages") > before + 2);
        assertEquals(0, TestHelper.params("UserPackages").getInt("priceOrder"));
        assertEquals(R.drawable.button_point_top, shadowOf(price.getCompoundDrawables()[2]).getCreatedFromResId());

        // Tapping a coupon number copies it to the clipboard and shows a dialog. Tapping the
        // address opens ShopActivity with that row's item as an extra.
        list.getChildAt(1).findViewById(R.id.vol_number).performClick();
        ClipboardManager clip = (ClipboardManager) volume.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PS20240501002", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        list.getChildAt(1).findViewById(R.id.vol_add).performClick();
        Intent intent = started();
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("健身房", ((UserProps.UserPropsItems) intent.getSerializableExtra("UserPropsItems")).getMerName());
    }

    @Test
    public void shopMapShowsTheUserAndTheShop() {
        Activity volume = pack(3);
        ListView list = volume.findViewById(R.id.lv_volume);
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 3));
        list.getChildAt(1).findViewById(R.id.vol_add).performClick();
        ShopActivity shop = (ShopActivity) TestHelper.next();
        // A fix with error code 0 is fed straight into the screen's location callback, and idling
        // the looper lets it reach the map.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shop.onLocationChanged(fix);
        shadowOf(Looper.getMainLooper()).idle();
        AMap map = ((MapView) shop.findViewById(R.id.smap_view)).getMap();
        Location shown = map.getMyLocation();
        assertEquals(31.23, shown.getLatitude(), 1e-6);
        assertEquals(121.47, shown.getLongitude(), 1e-6);
        // the coupon's shop (健身房, p2) at its merGeoInfo position, 2 km off: seen once the user zooms out
        map.moveCamera(CameraUpdateFactory.zoomTo(13));
        // get() throws NoSuchElementException, failing the test, if no marker on screen has that
        // snippet.
        Marker marker = map.getMapScreenMarkers().stream().filter(m -> "p2".equals(m.getSnippet())).findFirst().get();
        assertEquals("健身房", marker.getTitle());
        assertEquals(31.2290, marker.getPosition().latitude, 1e-6);
        assertEquals(121.4550, marker.getPosition().longitude, 1e-6);
    }

    @Test
    public void mailTickedItemsToTheDefaultAddress() throws Exception {
        Activity product = pack(2);
        assertTrue(product instanceof ProductActivity);
        JSONObject sent = TestHelper.params("UserPackages");
        // Products are package 3, and the list starts at page 1.
        assertEquals("3", sent.getString("pkgIndex"));
        assertEquals(1, sent.getInt("pageNum"));
        PullToRefreshListView pull = product.findViewById(R.id.pull_refresh_list);
        ListView list = pull.findViewById(android.R.id.list);
        // Four adapter entries arrive, and the first product is child 1.
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("提示", text(list.getChildAt(1), R.id.pro_name));
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_select)).isChecked());
        // A 400-pixel upward drag at x 50 pulls for page 2, and three more entries arrive (4 → 7).
        drag(pull, 50, 400, 0, -400);
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals(2, TestHelper.params("UserPackages").getInt("pageNum"));

        // Posting with nothing ticked toasts and starts no screen. peekNextStartedActivity looks
        // at the next started intent without taking it off the queue.
        product.findViewById(R.id.btn_post).performClick();
        assertEquals("请选择需要邮寄的物品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Clicking row 1 ticks its box, and the needed count reads 1.
        shadowOf(list).performItemClick(1);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cb_select)).isChecked());
        assertEquals("1", text(product, R.id.tv_need));
        product.findViewById(R.id.btn_post).performClick();

        GameServer.get().answer("ListConsigneeAddr", "[{\"id\":\"a1\",\"consigneeName\":\"李雷\",\"def\":false},"
                + "{\"id\":\"a2\",\"consigneeName\":\"韩梅梅\",\"def\":true}]");
        Activity write = TestHelper.next();
        ListView addresses = write.findViewById(R.id.lv_write);
        TestHelper.waitFor(() -> addresses.getChildCount() == 2);
        // The second address has def true, so its radio button is the one checked on arrival.
        assertEquals("韩梅梅", text(addresses.getChildAt(1), R.id.tv_humen));
        assertTrue(((RadioButton) addresses.getChildAt(1).findViewById(R.id.cb_write)).isChecked());
        assertFalse(((RadioButton) addresses.getChildAt(0).findViewById(R.id.cb_write)).isChecked());
        // Submitting sends AddUserMail with the checked address a2 and cost 0, and mailProps as a
        // JSON array of propId and num (3 of prop 20000). It also sends DefaultConsigneeAddr for
        // that same address.
        write.findViewById(R.id.btn_refer).performClick();
        sent = TestHelper.params("AddUserMail");
        assertEquals("a2", sent.getString("consigneeAddrId"));
        assertEquals(0, sent.getInt("cost"));
        assertEquals("[{\"num\":3,\"propId\":20000}]", sent.getString("mailProps"));
        assertEquals("a2", TestHelper.params("DefaultConsigneeAddr").getString("consigneeAddrId"));
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("恭喜您提交成功！", shadowOf(done).getMessage().toString());
        // Confirming the success dialog and idling the looper lets the address screen finish.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(write.isFinishing());
    }

    @Test
    public void myAddressesListAddEditAndDelete() throws Exception {
        // userRow returns the screen opened by the given row of the user tab.
        Activity local = TestHelper.userRow(main, R.id.user_local);
        ListView list = local.findViewById(R.id.lv_local);
        TestHelper.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("韩梅梅", text(row, R.id.tv_humen));
        assertEquals("13800000008", text(row, R.id.tv_tele));
        assertEquals("上海市静安区南京西路2号", text(row, R.id.tv_deta));

        // Adding starts IncreaseActivity for a result. Delivering RESULT_OK by hand makes the list
        // fetch again, and the changed second name shows the new answer arrived.
        local.findViewById(R.id.add_local).performClick();
        ShadowActivity.IntentForResult add = shadowOf(local).getNextStartedActivityForResult();
        assertEquals(IncreaseActivity.class.getName(), add.intent.getComponent().getClassName());
        GameServer.get().answer("ListConsigneeAddr", "[{\"id\":\"addr1\",\"consigneeName\":\"李雷\"},{\"id\":\"addr2\",\"consigneeName\":\"韩梅\"}]");
        shadowOf(local).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertTrue(TestHelper.waitFor(() -> "韩梅".equals(text(list.getChildAt(1), R.id.tv_humen))));
        row = list.getChildAt(1);

        // Child 1 of the swipe layout is the sliding surface. A 400-pixel leftward drag across the
        // row's middle slides it until its left edge equals minus the trash width, which uncovers
        // the trash button.
        View surface = ((ViewGroup) row.findViewById(R.id.swipe)).getChildAt(1);
        View trash = row.findViewById(R.id.trash);
        drag(list, list.getWidth() - 10, row.getTop() + row.getHeight() / 2f, -400, 0);
        TestHelper.waitFor(() -> surface.getLeft() == -trash.getWidth());
        assertEquals(-trash.getWidth(), surface.getLeft());
        trash.performClick();
        // Deleting sends the row's id, addr2, and the list drops to one entry.
        assertEquals("addr2", TestHelper.params("DelConsigneeAddr").getString("consigneeAddrId"));
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("李雷", text(list.getChildAt(0), R.id.tv_humen));
    }

    @Test
    public void addAnAddress() throws Exception {
        Activity increase = TestHelper.start(screen(IncreaseActivity.class));
        type(increase, R.id.et_humen, "王五");
        type(increase, R.id.et_phone, "13912345678");
        increase.findViewById(R.id.optionpicker_local).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // the bar's 确定, the wheels left at their first entries
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        // The expected area is the first entry at each AreaUtils level, shown as province + city +
        // county. Their three ids are sent as provinceId, cityId and areaId.
        AreaBean province = AreaUtils.getPriovinceList().get(0);
        AreaBean city = AreaUtils.getCityList().get(0).get(0);
        AreaBean county = AreaUtils.getCountryList().get(0).get(0).get(0);
        assertEquals(province.getProvinceName() + city.getCityName() + county.getCountyName(), text(increase, R.id.optionpicker_local));
        type(increase, R.id.et_detail, "长安街1号");
        increase.findViewById(R.id.btn_local).performClick();
        JSONObject sent = TestHelper.params("AddConsigneeAddr");
        assertEquals("王五", sent.getString("consigneeName"));
        assertEquals("13912345678", sent.getString("consigneePhone"));
        assertEquals(province.getProvinceId(), sent.getInt("provinceId"));
        assertEquals(city.getCityId(), sent.getInt("cityId"));
        assertEquals(county.getCountyId(), sent.getInt("areaId"));
        assertEquals("长安街1号", sent.getString("detailAddress"));
        // The form finishes after the save answer, toasts, and returns RESULT_OK so the list can
        // reload.
        TestHelper.waitFor(increase::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(increase).getResultCode());
    }

    @Test
    public void editAnAddressKeepsItsAreaAndTheListReloads() throws Exception {
        Activity local = TestHelper.userRow(main, R.id.user_local);
        ListView list = local.findViewById(R.id.lv_local);
        TestHelper.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(local).getNextStartedActivityForResult();
        Activity edit = TestHelper.next();
        assertTrue(edit instanceof EditActivity);
        assertEquals("李雷", text(edit, R.id.et_humen));
        // The edit form opens filled from the row, area text included. Saving sends the row's id
        // and the area ids 31, 3101 and 310101 unchanged, even though only the name was edited.
        assertEquals("上海市上海市黄浦区", text(edit, R.id.optionpicker_local));
        type(edit, R.id.et_humen, "李磊");
        // The reload answer is scripted before saving, so the fetch after the result shows the new
        // name.
        GameServer.get().answer("ListConsigneeAddr", "[{\"id\":\"addr1\",\"consigneeName\":\"李磊\"},{\"id\":\"addr2\",\"consigneeName\":\"韩梅梅\"}]");
        edit.findViewById(R.id.btn_local).performClick();
        JSONObject sent = TestHelper.params("UpdateConsigneeAddr");
        assertEquals("addr1", sent.getString("consigneeAddrId"));
        assertEquals("李磊", sent.getString("consigneeName"));
        assertEquals(31, sent.getInt("provinceId"));
        assertEquals(3101, sent.getInt("cityId"));
        assertEquals(310101, sent.getInt("areaId"));
        TestHelper.waitFor(edit::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // The edit screen's own result code is passed back to the address list, which then
        // reloads.
        shadowOf(local).receiveResult(asked.intent, shadowOf(edit).getResultCode(), null);
        assertTrue(TestHelper.waitFor(() -> "李磊".equals(text(list.getChildAt(0), R.id.tv_humen))));
    }

    @Test
    public void addressFormsRefuseMissingOrBadInputAndSendNothing() {
        // EditActivity is given a UserLocal holding only an id.
        UserLocal address = GsonUtils.jsonStringToBean("{\"id\":\"addr1\"}", UserLocal.class);
        Activity[] forms = {TestHelper.start(screen(IncreaseActivity.class)),
                TestHelper.start(screen(EditActivity.class).putExtra("UserLocal", address))};
        // Each case is name, phone, detail and the expected toast. Each case breaks exactly one
        // field, and a seven-digit phone counts as bad. Both forms get all four cases.
        String[][] cases = {{"", "13912345678", "长安街1号", "请输入收货人姓名"}, {"王五", "", "长安街1号", "请输入联系人电话"},
                {"王五", "1391234", "长安街1号", "请输入正确的电话号码"}, {"王五", "13912345678", "", "请输入详细地址"}};
        for (Activity form : forms) {
            for (String[] c : cases) {
                type(form, R.id.et_humen, c[0]);
                type(form, R.id.et_phone, c[1]);
                type(form, R.id.et_detail, c[2]);
                form.findViewById(R.id.btn_local).performClick();
                assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            }
        }
        // a good form's request comes after any that a bad one had queued
        type(forms[0], R.id.et_detail, "长安街1号");
        forms[0].findViewById(R.id.btn_local).performClick();
        // With all text valid, the add form still needs an area. After the first entries are
        // picked, the save goes through.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        forms[0].findViewById(R.id.optionpicker_local).performClick();
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        forms[0].findViewById(R.id.btn_local).performClick();
        assertNotNull(TestHelper.awaitSent("AddConsigneeAddr"));
        // Exactly one AddConsigneeAddr and no UpdateConsigneeAddr were recorded, so none of the
        // refused clicks on either form sent anything.
        assertEquals(1, count("AddConsigneeAddr"));
        assertEquals(0, count("UpdateConsigneeAddr"));
    }

    @Test
    public void mailLogPagesUntilNullInfos() throws Exception {
        // as UserFragment's user_order row starts it
        Activity order = TestHelper.start(screen(OrderActivity.class));
        assertEquals("1", TestHelper.params("UserMailLog").getString("pageNum"));
        PullToRefreshListView pull = order.findViewById(R.id.pull_refresh_list);
        ListView list = pull.findViewById(android.R.id.list);
        // The first page answers with two entries.
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 2);
        GameServer.get().answer("UserMailLog", "{\"pageNum\":\"2\",\"infos\":[{\"id\":\"o2\"},{\"id\":\"o3\"}]}");
        drag(pull, 50, 400, 0, -400);
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", TestHelper.params("UserMailLog").getString("pageNum"));
        // An answer with no infos list ends paging. The page 3 request is still sent, then the
        // pull is marked last and the last-page toast shows, while the count stays at 4.
        GameServer.get().answer("UserMailLog", "{\"pageNum\":\"3\"}");
        drag(pull, 50, 400, 0, -400);
        TestHelper.waitFor(() -> count("UserMailLog") == 3);
        assertEquals("3", TestHelper.params("UserMailLog").getString("pageNum"));
        TestHelper.waitFor(pull::isLastPage);
        assertEquals(order.getString(R.string.pull_islast), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
    }

    /**
     * Takes the next started intent off the application's queue, so a second call returns the one
     * after it.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent screen(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Builds an intent carrying a UserPackages extra that holds only the package id, like the
     * intent a package row starts.
     */
    private static Intent pkg(Class<?> screen, String pkgId) {
        UserPackages up = new UserPackages();
        up.setPkgId(pkgId);
        return screen(screen).putExtra("UserPackages", up);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Counts every recorded request with this transaction code. Waits compare the count with an
     * earlier value to detect a new request.
     */
    private static int count(String tranCode) {
        int n = 0;
        for (GameServer.Request request : GameServer.get().requests()) {
            n += request.tranCode.equals(tranCode) ? 1 : 0;
        }
        return n;
    }

    /** Drags from (x, y) by (dx, dy) in ten moves, as a finger does. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        TestHelper.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Moves are evenly spaced: with dy of -400 each step goes 40 pixels further, ending
        // exactly at y + dy before the up event.
        for (int i = 1; i <= 10; i++) {
            TestHelper.touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        TestHelper.touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    @Test
    public void addressesShowWhenTheServerSendsThemAsJson() {
        // fullAddress is shown unchanged in the detail field, the space included.
        GameServer.get().answerJson("ListConsigneeAddr", "[{\"id\":\"a1\",\"consigneeName\":\"李雷\",\"fullAddress\":\"南京东路1号 2楼\"}]");
        ListView list = TestHelper.userRow(main, R.id.user_local).findViewById(R.id.lv_local);
        assertTrue(TestHelper.waitFor(() -> list.getChildCount() == 1));
        assertEquals("南京东路1号 2楼", text(list.getChildAt(0), R.id.tv_deta));
    }

    @Test
    public void mailLogPageFailureToastsAndTheUserCanPullAgain() {
        Activity order = TestHelper.userRow(main, R.id.user_order);
        PullToRefreshListView pull = order.findViewById(R.id.pull_refresh_list);
        ListView list = pull.findViewById(android.R.id.list);
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 2);
        // A refused page (code 999) toasts but must not mark the list as ended. The next pull
        // therefore asks again and appends one entry (2 → 3).
        GameServer.get().answer("UserMailLog", "999", "网络繁忙", null);
        drag(pull, 50, 400, 0, -400);
        assertTrue(TestHelper.waitFor(() -> "网络繁忙".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pull.isLastPage());
        GameServer.get().answer("UserMailLog", "{\"pageNum\":\"2\",\"infos\":[{\"id\":\"o2\"}]}");
        drag(pull, 50, 400, 0, -400);
        assertTrue(TestHelper.waitFor(() -> list.getAdapter().getCount() == 3));
    }

    @Test
    public void mailWithNoAddressAsksForOneAndSendsNothing() {
        Activity product = pack(2);
        ListView list = product.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        TestHelper.waitFor(() -> list.getAdapter().getCount() == 4);
        shadowOf(list).performItemClick(1);
        // With no addresses, submitting toasts a request to add one, shows the add button and
        // sends no AddUserMail.
        GameServer.get().answer("ListConsigneeAddr", "[]");
        product.findViewById(R.id.btn_post).performClick();
        Activity write = TestHelper.next();
        TestHelper.awaitSent("ListConsigneeAddr");
        write.findViewById(R.id.btn_refer).performClick();
        assertEquals("请新增收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, write.findViewById(R.id.btn_add).getVisibility());
        assertNull(TestHelper.sent("AddUserMail"));
    }

    @Test
    public void couponTypesRefusedToastsAndTheScreenStays() {
        // The coupon screen's BusiTypeLev1 fetch is refused. The screen toasts the message and
        // stays open.
        GameServer.get().answer("BusiTypeLev1", "999", "类型获取失败", null);
        Activity volume = pack(3);
        assertTrue(TestHelper.waitFor(() -> "类型获取失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(volume.isFinishing());
    }
}
