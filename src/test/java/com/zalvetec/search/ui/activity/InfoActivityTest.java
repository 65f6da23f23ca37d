/*
 * Exercises InfoActivity in two roles: as the form shown after registering (flag 0 with a phone
 * extra), and as the profile edit opened from the user tab. Text fields are filled with setText.
 * Pickers are driven by finding the NumberPickers in the latest dialog, setting their values,
 * firing the shadow's value-change listener and clicking the confirm text. The UpdateUserInfo
 * params recorded by GameServer are then checked. NATIVE graphics mode lets the avatar test create
 * and compress a real bitmap and read back its scaled size. main keeps the controller so a test
 * can stop MainActivity and later restart it.
 */
package com.zalvetec.search.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.LoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the profile (InfoActivity) filled in after registering, edited, its pickers and its avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoActivityTest {

    private ActivityController<MainActivity> main;

    /** The profile as a user opens it: a fresh start, a login, 我的, the avatar. */
    private Activity profile() {
        // Waiting for UserInfo lets the form fill from the server's answer before the test asserts
        // on it.
        main = TestHelper.startAndLogIn();
        Activity info = TestHelper.userRow(main.get(), R.id.civ_user_head);
        TestHelper.awaitSent("UserInfo");
        return info;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String enter(Activity activity) {
        activity.findViewById(R.id.info_enter).performClick();
        // If the click shows no new toast, this returns the previous one.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view carrying the text, so the text must appear only once in the dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling the main looper runs what the click posted, such as the dismiss and the field
        // update, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            // Depth-first in child order, so wheel i matches values[i] in pick.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Turns the wheels of the field's picker as a finger would and confirms; returns what they showed. */
    private static List<String> pick(Activity activity, int id, int... values) {
        activity.findViewById(id).performClick();
        List<NumberPicker> wheels = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<NumberPicker>());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not notify the listener, so it is called by hand; this
            // lets dependent wheels reload, as the cities do after a province change.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
            // Read after the change, so later wheels show choices that depend on earlier ones.
            // Province 3 gives the cities [杭州, 宁波, 温州].
            shown.add(Arrays.toString(wheel.getDisplayedValues()));
        }
        click("确定");
        return shown;
    }

    @Test
    public void fillInAfterRegisteringChecksTheFieldsSendsThemAndCloses() throws Exception {
        TestHelper.server();
        TestHelper.startAndLogIn();
        // a new user, as the Login after Register gives
        LoginHelper.setLoginUser(GsonUtils.jsonStringToBean("{\"id\":\"10001\"}", User.class));
        Activity info = TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("flag", 0).putExtra("phone", (CharSequence) "13800000002"));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.btn_left).getVisibility());

        // Each press reports the first missing or invalid field, in this order: nick, phone, phone
        // length (seven digits fail), height, weight, shoe.
        assertEquals("请输入昵称", enter(info));
        type(info, R.id.et_nick, "小明");
        assertEquals("请输入手机号", enter(info));
        type(info, R.id.et_phone, "1380000");
        assertEquals("请输入正确的手机号", enter(info));
        type(info, R.id.et_phone, "13800000002");
        assertEquals("请选择身高", enter(info));
        pick(info, R.id.optionpicker_height, 35);
        assertEquals("请选择体重", enter(info));
        pick(info, R.id.optionpicker_weight, 30);
        assertEquals("请选择鞋码", enter(info));
        pick(info, R.id.optionpicker_shoe, 7);
        // Index 35 shows 175cm, index 30 shows 60kg and index 7 shows 41码.
        assertEquals("175cm 60kg 41码", text(info, R.id.optionpicker_height) + " "
                + text(info, R.id.optionpicker_weight) + " " + text(info, R.id.optionpicker_shoe));
        // Failed checks sent no request.
        assertNull(TestHelper.sent("UpdateUserInfo"));
        // The toggle makes userNamePub "true". Sex defaults to 男, and with no area picked
        // provinceId is 0.
        info.findViewById(R.id.swt_name).performClick();
        enter(info);

        JSONObject sent = TestHelper.params("UpdateUserInfo");
        assertEquals("小明", sent.getString("userNickName"));
        assertEquals("13800000002", sent.getString("phone"));
        assertEquals("175cm", sent.getString("height"));
        assertEquals("60kg", sent.getString("weight"));
        assertEquals("41码", sent.getString("shoeSize"));
        assertEquals("男", sent.getString("sex"));
        assertEquals("true", sent.getString("userNamePub"));
        assertEquals(0, sent.getInt("provinceId"));
        assertTrue(TestHelper.waitFor(info::isFinishing));
    }

    @Test
    public void editShowsTheHeldUserAndTheUserTabThenTheNewNick() throws Exception {
        GameServer server = TestHelper.server();
        Activity info = profile();
        // Stopping MainActivity lets its restart show the nick refreshed after the save.
        main.pause().stop();

        assertEquals(View.GONE, info.findViewById(R.id.info_enter).getVisibility());
        assertEquals("保存", text(info, R.id.btn_right));
        assertEquals("雷雷 13800000001 1990-06-01", text(info, R.id.et_nick) + " " + text(info, R.id.et_phone)
                + " " + text(info, R.id.timepicker_birth));
        assertEquals("男 175cm 65kg 42码", text(info, R.id.optionpicker_sex) + " " + text(info, R.id.optionpicker_height)
                + " " + text(info, R.id.optionpicker_weight) + " " + text(info, R.id.optionpicker_shoe));
        assertEquals("上海市上海市黄浦区", text(info, R.id.optionpicker_local));

        type(info, R.id.et_nick, "小雷");
        // This answer is what the profile reloads after saving, so the user tab later shows the
        // new nick.
        server.answer("UserInfo", "{\"id\":\"10001\",\"personInfo\":{\"userNickName\":\"小雷\"}}");
        info.findViewById(R.id.btn_right).performClick();
        JSONObject sent = TestHelper.params("UpdateUserInfo");
        assertEquals("小雷", sent.getString("userNickName"));
        assertEquals("175cm", sent.getString("height"));
        assertEquals("42码", sent.getString("shoeSize"));
        // the stored area, left as it was
        assertEquals("上海市上海市黄浦区", sent.getString("address"));
        assertEquals(Arrays.asList(31, 3101, 310101), Arrays.asList(sent.getInt("provinceId"), sent.getInt("cityId"), sent.getInt("areaId")));
        assertTrue(TestHelper.waitFor(info::isFinishing));

        main.restart().resume();
        assertEquals("昵称：小雷", text(main.get(), R.id.tv_user_nick));
    }

    @Test
    public void pickedSexAreaAndBirthdayAreShownAndSent() throws Exception {
        TestHelper.server();
        Activity info = profile();

        pick(info, R.id.optionpicker_sex, 1);
        // Province 3, city 0 and area 2 give 浙江省杭州市西湖区, sent as ids 33, 3301 and 330106.
        List<String> wheels = pick(info, R.id.optionpicker_local, 3, 0, 2);
        assertTrue(wheels.get(0), wheels.get(0).startsWith("[北京市, 上海市, 江苏, 浙江"));
        assertEquals("[杭州, 宁波, 温州]", wheels.get(1));
        info.findViewById(R.id.timepicker_birth).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 4 is shown and sent as 05.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女 浙江省杭州市西湖区 1995-05-20", text(info, R.id.optionpicker_sex) + " "
                + text(info, R.id.optionpicker_local) + " " + text(info, R.id.timepicker_birth));

        info.findViewById(R.id.btn_right).performClick();
        JSONObject sent = TestHelper.params("UpdateUserInfo");
        assertEquals("女", sent.getString("sex"));
        assertEquals("1995-05-20", sent.getString("birthDay"));
        assertEquals("浙江省杭州市西湖区", sent.getString("address"));
        assertEquals(Arrays.asList(33, 3301, 330106),
                Arrays.asList(sent.getInt("provinceId"), sent.getInt("cityId"), sent.getInt("areaId")));
    }

    @Test
    public void avatarFromAlbumIsShownUploadedAndItsNameSentWithTheNextUpdate() throws Exception {
        GameServer server = TestHelper.server();
        Activity info = profile();
        File picture = new File(info.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 900×600 bitmap is shown 300 wide, one third of its width.
            Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        info.findViewById(R.id.iv_info).performClick();
        click("从相册选择");
        // Choosing the album starts the picker for a result with request code 803.
        assertEquals(803, shadowOf(info).peekNextStartedActivityForResult().requestCode);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_info)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        GameServer.Request upload = TestHelper.awaitSent("UploadImage");
        assertEquals("/ru", upload.path);
        assertTrue(upload.fields.get("file").endsWith(".png"));
        assertTrue(TestHelper.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast())));

        // An empty answer makes the second upload fail with its toast.
        server.answer("UploadImage", "");
        info.findViewById(R.id.iv_info).performClick();
        click("从相册选择");
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertTrue(TestHelper.waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast())));

        info.findViewById(R.id.btn_right).performClick();
        // The name from the first, successful upload is still sent, and it is stored on the
        // logged-in user after the save.
        assertEquals("avatar_10001.png", TestHelper.params("UpdateUserInfo").getString("image"));
        assertTrue(TestHelper.waitFor(info::isFinishing));
        assertEquals("avatar_10001.png", LoginHelper.getLoginUser().getImage());
    }

    @Test
    public void saveKeepsTheStoredAvatarAndAPublicPhone() throws Exception {
        GameServer server = TestHelper.server();
        // Both Login and UserInfo return this user, so the form opens with its stored image and
        // phonePub of 1.
        String user = "{\"id\":\"10001\",\"image\":\"head_10001.png\",\"personInfo\":{\"userNickName\":\"雷雷\"},"
                + "\"contactInfo\":{\"phone\":\"13800000001\",\"phonePub\":1}}";
        server.answer("Login", user);
        server.answer("UserInfo", user);
        Activity info = profile();
        info.findViewById(R.id.btn_right).performClick();
        JSONObject sent = TestHelper.params("UpdateUserInfo");
        assertEquals("head_10001.png", sent.getString("image"));
        // Saving unchanged sends phonePub 1 back as "true" and keeps the stored image name.
        assertEquals("true", sent.getString("phonePub"));
    }
}
