/*
 * Drives the spot map tab of MainActivity under Robolectric, standing in for the device: fix()
 * feeds location fixes to the AMap client's listeners and walk() feeds accelerometer samples that
 * StepService counts as steps. open() logs in against the TestHelper server, builds the main
 * screen, finds the AMap client inside the fragment by reflection and creates the StepService
 * whose start was recorded; leave() tears all of it down and resets the static splash fix. Tests
 * then check the spot requests and markers, the games a marker opens and how their results remove
 * spots, a sport's tracking, summary and sharing, the health data upload timer, the location list
 * and the sliding panel. Many checks poll with waitFor because answers and step ticks arrive after
 * the triggering call.
 */
package com.zalvetec.search.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.AMapHelper;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.db.LocalSharePreference;
import com.zalvetec.search.step.StepDetector;
import com.zalvetec.search.step.StepService;
import com.zalvetec.search.ui.activity.MainActivity;
import com.zalvetec.search.ui.game.SpotGameCJ;
import com.zalvetec.search.ui.game.SpotGameWB;
import com.zalvetec.search.ui.game.SpotGameZB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import gameserver.GameServer;

import static com.zalvetec.search.TestHelper.awaitSent;
import static com.zalvetec.search.TestHelper.sent;
import static com.zalvetec.search.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The spot map tab: spots, games from spots, sport tracking, its summary, step counting. */
@RunWith(RobolectricTestRunner.class)
public class SpotFragmentTest {

    /**
     * Application context used for system services, strings and the shadow that records started
     * activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private SpotFragment spot;
    private MapView mapView;
    private AMap map;
    private AMapLocationClient client;
    private ServiceController<StepService> service;
    private SensorManager sensors;
    /**
     * Sensor timestamp in nanoseconds, kept across walk() calls so every event is later than the
     * one before.
     */
    private long sensorTime;

    /**
     * Logged in, MainActivity opens on its first tab (no location client is built without a context);
     * StepService is created as Android would.
     */
    private void open() throws Exception {
        // The server handle is kept so count() can read every request it received.
        server = TestHelper.server();
        TestHelper.login();
        sensors = app.getSystemService(SensorManager.class);
        // Registers an accelerometer with the shadow sensor manager so the step code finds one to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // stderr is swapped for a buffer during setup so the check below can look for a stack
        // trace from the location client's constructor; the finally block restores it even when
        // setup throws.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString().contains("at com.amap.api.location.AMapLocationClient.<init>"));
        main = controller.get();
        spot = (SpotFragment) main.getSupportFragmentManager().getFragments().get(0);
        mapView = main.findViewById(R.id.amap_view);
        map = mapView.getMap();
        // The client sits in the fragment's baseMap field, and field() reaches it through
        // superclasses.
        client = (AMapLocationClient) field(field(spot, "baseMap"), "mLocationClient");
        // Robolectric records startService intents without running the service, so StepService is
        // built here from the recorded intent.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(StepService.class.getName())) {
                service = Robolectric.buildService(StepService.class, intent).create();
            }
        }
        // Setup is done once a location listener is registered and today's step count is shown.
        waitFor(() -> !listeners().isEmpty() && !text(R.id.tody_step).isEmpty());
    }

    @After
    public void leave() {
        // LAT and LON are static and one test sets them as a splash fix, so they are zeroed for
        // the next test.
        AMapHelper.LAT = AMapHelper.LON = 0;
        // Some tests destroy the activity themselves; a second destroy is skipped.
        if (!main.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        service.destroy();
    }

    private static Object field(Object o, String name) {
        // Starts at the object's class and moves up through superclasses until one declares the
        // field.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
                // declared higher up
            }
        }
    }

    /** The listeners registered on the app's AMap location client. */
    private List<?> listeners() {
        // Reaches through two internal fields of the client to the listener list.
        return (List<?>) field(field(client, "b"), "d");
    }

    /** Acts as the device: each registered AMap listener gets a fix of 20 m accuracy. */
    private void fix(double lat, double lon) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Accuracy 20 is what the location list shows as its last value.
        location.setAccuracy(20);
        location.setErrorCode(0);
        for (Object listener : listeners()) {
            ((AMapLocationListener) listener).onLocationChanged(location);
        }
    }

    /** Walks: two steps a second through the accelerometer, 50 samples a second. */
    private void walk(int steps) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Each step is 25 samples 20 ms apart, so 50 samples a second and two steps a second;
        // walk(10) spans 5 s of sensor time.
        for (int i = 0; i < steps * 25; i++, sensorTime += 20000000L) {
            // The sine has a period of 25 samples and swings z between 5.81 and 13.81; with the
            // phase of 12 its peak falls at sample 19.25 of each block of 25, so walk(n) yields
            // exactly n peaks.
            float z = (float) (9.81 + 4 * Math.sin(Math.PI * (i + 12) / 12.5));
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0.3f, 0.2f, z}).setTimestamp(sensorTime).build());
        }
    }

    private static void assertAt(double lat, double lon, LatLng at) {
        // 1e-4 degrees of latitude is about 11 m.
        assertEquals(lat, at.latitude, 1e-4);
        assertEquals(lon, at.longitude, 1e-4);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private long count(String tranCode) {
        return server.requests().stream().filter(r -> r.tranCode.equals(tranCode)).count();
    }

    private Marker marker(String snippet) {
        // Spot markers carry the spot id, and the sport markers carry start or end, as snippet;
        // null means no such marker is on screen.
        return map.getMapScreenMarkers().stream().filter(m -> snippet.equals(m.getSnippet())).findFirst().orElse(null);
    }

    /** A spot of the RandomSport answer, on the meridian the tests walk along. */
    private static String spotAt(String id, String sportName, double lat) {
        // Only latitude varies; all spots share longitude 121.4726, so distances are 0.0009
        // degrees to about 100 m.
        return "{\"id\":\"" + id + "\",\"sportName\":\"" + sportName + "\",\"locationGeo\":{\"latitude\":\"" + lat
                + "\",\"longitude\":\"121.4726\"}}";
    }

    /** Markers on screen other than the player's own. */
    private long spotMarkers() {
        // The player's own marker has no snippet, so it is left out.
        return map.getMapScreenMarkers().stream().filter(m -> m.getSnippet() != null).count();
    }

    private void touch(View view, float x, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first y is a press and the last a release, with moves between them, 20 ms apart;
            // two equal ys make a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, ys[i], 0));
        }
        // Two seconds of main-looper time let delayed click handling and panel animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void tapMarker(String snippet) {
        // The marker's position is projected to screen pixels and tapped on the map view.
        Point p = map.getProjection().toScreenLocation(marker(snippet).getPosition());
        touch(mapView, p.x, p.y, p.y);
    }

    /** After EndSport: the map's next frame, as the device draws it. */
    private void frame() {
        // The end marker shows EndSport was handled; the summary dialog is expected only once the
        // map has drawn this frame.
        waitFor(() -> marker("end") != null);
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
    }

    private void startSportAndWalk() {
        // The fix sets where the sport starts, and the start marker is expected there.
        fix(31.2342, 121.4726);
        main.findViewById(R.id.btn_start_pause).performClick();
        assertEquals("运动开始", ShadowToast.getTextOfLatestToast());
        waitFor(() -> marker("start") != null);
        walk(10);
        // Ten steps walked after the start must show as ten counted steps.
        waitFor(() -> text(R.id.tv_step_count).equals("10步"));
    }

    @Test
    public void spotMapCentresOnTheSplashFixAndShowsBalancesOnEveryResume() throws Exception {
        // Set before open() so the map takes this as its starting fix.
        AMapHelper.LAT = 31.24;
        AMapHelper.LON = 121.48;
        open();
        assertAt(31.24, 121.48, map.getCameraPosition().target);
        // The first camera centres on that fix at zoom 18.
        assertEquals(18, map.getCameraPosition().zoom, 0);
        assertEquals("1000.0", text(R.id.tv_jy));
        assertEquals("320.5", text(R.id.tody_calorie));
        assertEquals("120.0", text(R.id.qz_calorie));
        assertEquals("8000.0", text(R.id.tody_step));

        server.answer("UserTodaySteps", "9500");
        // A pause and resume must fetch today's steps again and store them on the login user.
        controller.pause().resume();
        assertTrue(waitFor(() -> text(R.id.tody_step).equals("9500.0")));
        assertEquals(9500, LoginHelper.getLoginUser().getTodayStep(), 0);
    }

    @Test
    public void fixesAskForSpotsAroundThePlayer() throws Exception {
        open();
        fix(31.2317, 121.4726);
        // The first fix must request spots at that exact position.
        JSONObject sent = TestHelper.params("RandomSport");
        assertEquals("31.2317", sent.getString("latitude"));
        assertEquals("121.4726", sent.getString("longitude"));
        waitFor(() -> marker("s1") != null);
        // Spots arriving zoom the camera to 16; zooming out to 14 brings all six markers on
        // screen, each titled with its sport name.
        assertEquals(16, map.getCameraPosition().zoom, 0);
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        assertEquals(6, spotMarkers());
        for (String[] s : new String[][]{{"s1", "ZB"}, {"s2", "ZD"}, {"s3", "CJ"}, {"s4", "YJ"}, {"s5", "JTZD"}, {"s6", "WB"}}) {
            assertEquals(s[1], marker(s[0]).getTitle());
        }

        fix(31.2326, 121.4726); // 100 m on
        server.answer("RandomSport", "[" + spotAt("n1", "YJ", 31.2430) + "]");
        fix(31.2430, 121.4726); // 1250 m from where spots were asked for
        assertTrue(waitFor(() -> count("RandomSport") == 2 && marker("n1") != null));
        // Double's text drops the trailing zero of 31.2430.
        assertEquals("31.243", TestHelper.params("RandomSport").getString("latitude"));
        // The new answer replaces the old spots and the zoom set by hand is kept.
        assertEquals(1, spotMarkers());
        assertEquals(14, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void aSpotOpensItsGameAndAWonGameRemovesIt() throws Exception {
        open();
        server.answer("RandomSport", "[" + spotAt("z1", "ZB", 31.2333) + "," + spotAt("w1", "WB", 31.2292) + "]");
        fix(31.2342, 121.4726);
        waitFor(() -> marker("w1") != null);

        ShadowActivity shadowMain = shadowOf(main);
        // Tapping the far spot must start its game for result with request code 1, the spot and
        // overDistance true.
        tapMarker("w1"); // 555 m away
        ShadowActivity.IntentForResult game = shadowMain.getNextStartedActivityForResult();
        assertEquals(SpotGameWB.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(1, game.requestCode);
        assertEquals("w1", ((Spot) game.intent.getSerializableExtra("Spot")).getId());
        assertTrue(game.intent.getBooleanExtra("overDistance", false));
        // The stored result value is read when the game returns; 0 stands for a win, and a win
        // from too far still keeps the marker.
        LoginHelper.saveLocalInfo("result", "0");
        shadowMain.receiveResult(game.intent, Activity.RESULT_OK, new Intent().putExtra("isPlay", true));
        assertNotNull(marker("w1"));

        // At 100 m overDistance is false, so the limit lies between 100 and 555 m.
        tapMarker("z1"); // 100 m away
        game = shadowMain.getNextStartedActivityForResult();
        assertEquals(SpotGameZB.class.getName(), game.intent.getComponent().getClassName());
        assertFalse(game.intent.getBooleanExtra("overDistance", true));
        LoginHelper.saveLocalInfo("result", "1"); // lost
        shadowMain.receiveResult(game.intent, Activity.RESULT_OK, new Intent().putExtra("isPlay", true));
        assertNotNull(marker("z1"));
        tapMarker("z1");
        game = shadowMain.getNextStartedActivityForResult();
        LoginHelper.saveLocalInfo("result", "0");
        shadowMain.receiveResult(game.intent, Activity.RESULT_OK, new Intent().putExtra("isPlay", true));
        assertNull(marker("z1"));
        // The far spot is still on the map, so no new spots are requested yet.
        assertEquals(1, count("RandomSport"));

        // Walk on to new spots; when the last of them is won, new spots are asked for.
        server.answer("RandomSport", "[" + spotAt("c1", "CJ", 31.2470) + "]");
        // About 1.5 km from the last request, which must request again.
        fix(31.2480, 121.4726);
        waitFor(() -> count("RandomSport") == 2);
        // The location button centres the map on the player so the new marker can be tapped on
        // screen.
        main.findViewById(R.id.btn_myLocation).performClick();
        waitFor(() -> marker("c1") != null);
        tapMarker("c1");
        game = shadowMain.getNextStartedActivityForResult();
        assertEquals(SpotGameCJ.class.getName(), game.intent.getComponent().getClassName());
        // The stored result is still 0, so this counts as a win; removing the last spot must
        // request new ones.
        shadowMain.receiveResult(game.intent, Activity.RESULT_OK, new Intent().putExtra("isPlay", true));
        assertNull(marker("c1"));
        assertTrue(waitFor(() -> count("RandomSport") == 3));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSportIsTrackedFromStartToStop() throws Exception {
        open();
        startSportAndWalk();
        assertEquals("sport1001", field(spot, "sportId"));
        // The start marker sits at the fix made before the start.
        assertAt(31.2342, 121.4726, marker("start").getPosition());
        // Ten steps map to 0.0075 km and 0.66 kcal, that is 0.75 m and 0.066 kcal a step.
        assertEquals("0.0075", text(R.id.tv_kilometre));
        assertEquals("0.66大卡", text(R.id.tv_calorie));
        assertTrue(text(R.id.tv_velocity).endsWith("km/h"));
        assertFalse(text(R.id.tv_time).equals("00:00:00"));
        fix(31.2344, 121.4726);
        fix(31.2346, 121.4726);
        fix(31.2348, 121.4726);
        List<Polyline> route = (List<Polyline>) field(spot, "polyLines");
        // Three fixes after the start must give the first route line three points.
        assertEquals(3, route.get(0).getPoints().size());

        View startPause = main.findViewById(R.id.btn_start_pause);
        startPause.performClick();
        assertEquals("运动暂停", ShadowToast.getTextOfLatestToast());
        // Steps while paused are not counted: 10 before, 4 paused, 2 after resuming gives 12.
        walk(4);
        startPause.performClick();
        assertEquals("继续运动", ShadowToast.getTextOfLatestToast());
        walk(2);
        assertTrue(waitFor(() -> text(R.id.tv_step_count).equals("12步")));

        // Stopping must upload the steps and only the last fix, then send EndSport with the
        // sport's id.
        main.findViewById(R.id.btn_stop).performClick();
        JSONObject geo = TestHelper.params("UploadSportGeo");
        assertEquals("sport1001", geo.getString("sportId"));
        assertEquals(12, geo.getInt("stepNum"));
        assertEquals("31.2348,121.4726", geo.getString("geos"));
        assertEquals("sport1001", TestHelper.params("EndSport").getString("sportId"));
        frame();
        assertEquals("运动结束", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The step display is reset once the sport ends.
        assertEquals("--", text(R.id.tv_step_count));

        controller.pause().stop().destroy();
        // Destroying the screen must stop the location client.
        assertTrue(waitFor(() -> !client.isStarted()));
    }

    @Test
    public void theSportSummaryShowsAndShares() throws Exception {
        open();
        startSportAndWalk();
        // the step clock stops, so no tick between the tap on stop and the summary changes the speed
        StepService.FLAG = false;
        // The sleep and idle let any tick already posted land before the speed is read, so the
        // summary can be compared with it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        String speed = text(R.id.tv_velocity).replace("km/h", "");
        main.findViewById(R.id.btn_stop).performClick();
        awaitSent("EndSport");
        frame();
        Dialog summary = ShadowDialog.getLatestDialog();
        View pop = summary.getWindow().getDecorView();
        assertNotNull(((ImageView) pop.findViewById(R.id.imageView)).getDrawable());
        // The summary repeats the sport's ten steps, calories, distance and the speed read before
        // the stop.
        assertEquals("10", text(pop, R.id.tv_stepSportCount));
        assertEquals("0.66", text(pop, R.id.tv_sportCaloris));
        assertEquals("0.0075", text(pop, R.id.tv_sportDistance));
        assertEquals(speed, text(pop, R.id.tv_speedSport));

        pop.findViewById(R.id.tv_share).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        // Choosing a share target closes the board and fills the share service's media with the
        // app name, the share message plus a space, the company link and a written image file.
        board.findViewById(R.id.fiv_wechat).performClick();
        assertFalse(board.isShowing());
        BaseShareContent shared = (BaseShareContent) field(UMServiceFactory.getUMSocialService("com.umeng.share"), "shareMedia");
        assertEquals(app.getString(R.string.app_name), shared.title);
        assertEquals(app.getString(R.string.share_msg) + " ", shared.shareContent);
        assertEquals(app.getString(R.string.company_url), shared.targetUrl);
        assertTrue(new File(shared.shareImage.url).length() > 0);

        // The close button dismisses the summary.
        pop.findViewById(R.id.closeBtn).performClick();
        assertFalse(summary.isShowing());
    }

    @Test
    public void stepsCountIntoHealthDataUploadedEvery30Seconds() throws Exception {
        open();
        // No health upload has been sent before any step.
        assertNull(sent("UploadUserHealthInfo")); // nothing stored yet
        walk(10);
        // Steps count at once in HEALTH_STEP and are then stored as health_step.
        assertEquals(10, StepDetector.HEALTH_STEP);
        assertTrue(waitFor(() -> "10".equals(LocalSharePreference.get("health_step"))));
        // Thirty seconds of main-looper time fire the upload timer once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        JSONObject health = TestHelper.params("UploadUserHealthInfo");
        assertEquals("10", health.getString("stepNum"));
        // The upload carries 7.5 for ten steps, the same 0.75 per step as the sport distance, and
        // the stored speed.
        assertEquals("7.5", health.getString("kilo"));
        assertEquals("0.66", health.getString("calorie"));
        assertEquals(LocalSharePreference.get("health_velocity"), health.getString("aveSpeed"));

        controller.pause().stop().destroy();
        // Destroying the main screen must stop StepService, blank the stored count and reset
        // HEALTH_STEP.
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", LocalSharePreference.get("health_step"));
        assertEquals(0, StepDetector.HEALTH_STEP);
    }

    @Test
    public void myLocationFixListAndSlidingPanel() throws Exception {
        open();
        fix(31.2342, 121.4726);
        // The camera is moved away first so the button's recentring is seen.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2, 121.4)));
        main.findViewById(R.id.btn_myLocation).performClick();
        assertAt(31.2342, 121.4726, map.getCameraPosition().target);
        assertEquals(16, map.getCameraPosition().zoom, 0);

        ListView fixes = main.findViewById(R.id.location_listview);
        main.findViewById(R.id.tv_location).performClick();
        assertEquals(View.VISIBLE, fixes.getVisibility());
        // The fix list fills only during a sport, so it is empty before the start.
        assertEquals(0, fixes.getAdapter().getCount()); // no sport yet
        startSportAndWalk();
        fix(31.2343, 121.4726);
        fix(31.2344, 121.4727);
        // The fix made before the start is not listed, so only the two fixes after it count.
        assertEquals(2, fixes.getAdapter().getCount());
        // Row 1 shows its index, the longitude and latitude of the second fix and its accuracy of
        // 20.
        assertEquals("1:lon=121.4727,lat=31.2344,精度=20.0",
                text(fixes.getAdapter().getView(1, null, fixes), R.id.tv_location_info));
        main.findViewById(R.id.tv_location).performClick();
        assertEquals(View.GONE, fixes.getVisibility());

        ViewGroup slide = main.findViewById(R.id.sliding_layout);
        View panel = slide.getChildAt(1);
        View arrow = main.findViewById(R.id.iv_slide_arrow);
        // The swipe starts 20 px inside the panel's top edge so the press lands on the panel.
        float top = panel.getTop() + 20;
        // A 240 px upward drag opens the panel, turning the arrow to 180; dragging back down to
        // the start point turns it to 0.
        touch(slide, 100, top, top - 60, top - 120, top - 180, top - 240);
        assertEquals(180, arrow.getRotation(), 0);
        touch(slide, 100, 40, 100, 160, 220, top);
        assertEquals(0, arrow.getRotation(), 0);
        touch(slide, 100, top, top);
        // A tap at the panel's top must leave its top edge at the layout's bottom.
        assertEquals(slide.getHeight(), panel.getTop());
    }

    @Test
    public void aFailedSportStartUnchecksAndStopBeforeAStartSendsNothing() throws Exception {
        open();
        // A stop before any start must send nothing, checked at the end.
        main.findViewById(R.id.btn_stop).performClick();
        // StartSport is answered with a failure code and message; the message must show as a toast
        // and the start box must be unchecked.
        server.answer("StartSport", "201", "运动开启失败", null);
        main.findViewById(R.id.btn_start_pause).performClick();
        awaitSent("StartSport");
        assertTrue(waitFor(() -> "运动开启失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(((CheckBox) main.findViewById(R.id.btn_start_pause)).isChecked());
        // A new tap still shows the start toast.
        main.findViewById(R.id.btn_start_pause).performClick();
        assertEquals("运动开始", ShadowToast.getTextOfLatestToast());
        assertNull(sent("UploadSportGeo"));
    }

    @Test
    public void aSportCountsUnderACommaDecimalLocale() throws Exception {
        open();
        Locale locale = Locale.getDefault();
        // Set after open() so only the sport code runs under a locale that writes 0,66; restored
        // in finally for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            startSportAndWalk();
            // The calorie text must keep a dot as its decimal mark.
            assertEquals("0.66大卡", text(R.id.tv_calorie));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void eachHealthUploadSendsTheStepsSinceTheLastOne() throws Exception {
        open();
        walk(10);
        assertTrue(waitFor(() -> "10".equals(LocalSharePreference.get("health_step"))));
        // Further steps add to the stored count: 10 then 14.
        walk(4);
        assertTrue(waitFor(() -> "14".equals(LocalSharePreference.get("health_step"))));
        String speed = LocalSharePreference.get("health_velocity");
        // The stored speed changes once the step clock has ticked, and the count must still read
        // 14 after that tick.
        assertTrue(waitFor(() -> !speed.equals(LocalSharePreference.get("health_velocity")))); // a second on
        assertEquals("14", LocalSharePreference.get("health_step"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("14", TestHelper.params("UploadUserHealthInfo").getString("stepNum"));
        // After a sent upload the stored count becomes 0, unlike the blank left when the service
        // stops.
        assertTrue(waitFor(() -> "0".equals(LocalSharePreference.get("health_step")))); // sent, so cleared
        walk(2);
        assertTrue(waitFor(() -> "2".equals(LocalSharePreference.get("health_step"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(waitFor(() -> count("UploadUserHealthInfo") == 2));
        // The second upload carries only the two steps walked since the first.
        assertEquals("2", TestHelper.params("UploadUserHealthInfo").getString("stepNum"));
    }
}
