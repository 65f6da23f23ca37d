package com.zalvetec.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.ui.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the job tests and the start: the stand-in game server and the main looper. */
public final class TestHelper {

    private TestHelper() {
    }

    /** The stand-in server, back to its data file's answers. Call before the app loads AppHost. */
    public static GameServer server() {
        GameServer server = GameServer.get();
        server.reset();
        return server;
    }

    /** Runs the main looper (Volley answers on it; its clock runs five times faster than the real one) until done holds, for up to 10 s. */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The last request of this tranCode that the server got, or null. */
    public static GameServer.Request sent(String tranCode) {
        List<GameServer.Request> requests = GameServer.get().requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).tranCode.equals(tranCode)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Waits for a request of this tranCode and returns it (null if none came). */
    public static GameServer.Request awaitSent(final String tranCode) {
        waitFor(() -> sent(tranCode) != null);
        return sent(tranCode);
    }

    /** The params of the last request of this tranCode (waiting for one), decrypted with the session key. */
    public static JSONObject params(String tranCode) {
        try {
            return new JSONObject(AndroidAESUtils.decrypt(awaitSent(tranCode).fields.get("params"), LoginHelper.getLocalInfo("key")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen that the app asked for last, as Android would (null if it asked for none). */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Waits for the app to ask for a screen, and returns what it asked for, not started (null if nothing was asked for). */
    public static Intent nextScreen() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to ask for a screen, and starts it (null if none was asked for). */
    public static Activity awaitNext() {
        Intent intent = nextScreen();
        return intent == null ? null : start(intent);
    }

    /** Starts the manifest's launcher screen, as Android does when the user opens the app. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh start as a user makes it: the launcher screen, the login screen, a phone login; returns the main screen it opens. */
    public static ActivityController<MainActivity> startAndLogIn() {
        launch();
        Intent loginScreen = nextScreen();
        // a new process holds no login (cleared once the last test's late answers have come in)
        LoginHelper.clearLoginUser();
        Activity login = start(loginScreen);
        ((TextView) login.findViewById(R.id.et_account)).setText("13900000002");
        ((TextView) login.findViewById(R.id.et_password)).setText("pw2468");
        login.findViewById(R.id.btn_login).performClick();
        Intent main = nextScreen();
        if (main == null || !main.getComponent().getClassName().equals(MainActivity.class.getName())) {
            throw new AssertionError("the login opened no main screen: " + main);
        }
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** 我的 on the main screen, then a tap on this row of the user tab; returns the screen it opens. */
    public static Activity userRow(Activity main, int row) {
        main.findViewById(R.id.rb_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        return next();
    }

    /** One touch event on the view at (x, y), and 10 ms of the main looper after it. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Holds the user of the server's Login answer, as a login does. */
    public static User login() {
        User user = GsonUtils.jsonStringToBean("{\"id\":\"10001\",\"iMUserId\":\"im10001\",\"iMPassword\":\"impw10001\","
                + "\"personInfo\":{\"userNickName\":\"雷雷\"}}", User.class);
        LoginHelper.setLoginUser(user);
        return user;
    }

    /** Pulls a pull-to-refresh list up by a finger drag (down, two moves up, up), as a user loads the next page. */
    public static void pullUp(View list) {
        int y = list.getHeight() / 2;
        int[] ys = {y, y - 100, y - 400, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
