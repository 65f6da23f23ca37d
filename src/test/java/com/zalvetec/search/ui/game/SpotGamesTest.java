/*
 * Robolectric tests for the game intro, the jigsaw (ZB), the fight (ZD), the collection (CJ),
 * props used during a game, and the result screen, all against the GameServer stub. A bare
 * Activity stands in for the map and calls GameHelper.goSpotGameActivity. The test then starts the
 * game screen it asked for and the SpotGame intro that screen asked for, so open() sets game,
 * asked and intro, and introAnswers() and result() use them. requestsSeen is a cursor into the
 * stub's request list, so that params() returns each request at most once and in order. Tests call
 * reset() first, then open() or play(), then params() and result(); pieces() reads the jigsaw's
 * state through reflection.
 */
package com.zalvetec.search.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.GameProp;
import com.zalvetec.search.bean.PlaySportGameBean;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.ui.game.common.GameHelper;
import com.zalvetec.search.ui.game.hunting.ImagePiece;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game intro, the jigsaw, the fight, the collection, props in a game and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class SpotGamesTest {

    private Activity game;
    private Activity intro;
    private Intent asked;
    /**
     * Index just past the last request that params() returned; it is set back to 0 whenever the
     * stub is replaced, because the new stub's list starts empty.
     */
    private int requestsSeen;

    /** A fresh server, no request seen; then the default user logs in. */
    private void reset() {
        // A new stub replaces the old one before login, as in every test here.
        TestHelper.server();
        requestsSeen = 0;
        TestHelper.login();
    }

    /** The spot of this game in the server's RandomSport data, parsed as the map parses it. */
    private static Spot spot(String sportName) throws Exception {
        // Only the matching raw element is turned into a Spot, and a new one is made on every
        // call, so changes a test makes to its spot's task stay in that test.
        for (JsonElement e : JsonParser.parseReader(new FileReader("stubs/server/game-server.json"))
                .getAsJsonObject().getAsJsonArray("RandomSport")) {
            if (e.getAsJsonObject().get("sportName").getAsString().equals(sportName)) {
                return GsonUtils.jsonStringToBean(e.toString(), Spot.class);
            }
        }
        throw new IllegalArgumentException(sportName);
    }

    /** Takes the screen of this class that the app asked for, for a result. */
    private static Intent asked(Activity by, Class<?> screen) {
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] got = new Intent[1];
        assertTrue(TestHelper.waitFor(() -> {
            // Drains the for-result queue until an intent for the wanted class appears, dropping
            // intents for other classes; waitFor retries while the queue is empty.
            for (IntentForResult next; got[0] == null && (next = shadowOf(by).getNextStartedActivityForResult()) != null; ) {
                got[0] = next.intent.getComponent().getClassName().equals(screen.getName()) ? next.intent : null;
            }
            return got[0] != null;
        }));
        return got[0];
    }

    /** Opens the game screen as a spot marker does, and the intro (SpotGame) it asks for. */
    private void open(Spot spot, boolean overDistance) {
        // ZB opens SpotGameZB, ZD opens SpotGameZD, and any other name opens SpotGameCJ.
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        GameHelper.goSpotGameActivity(map, spot, overDistance);
        game = TestHelper.start(asked(map, spot.getSportName().equals("ZB") ? SpotGameZB.class
                : spot.getSportName().equals("ZD") ? SpotGameZD.class : SpotGameCJ.class));
        // The intent the game asked for is kept so introAnswers() can hand the intro's result back
        // under it.
        asked = asked(game, SpotGame.class);
        intro = TestHelper.start(asked);
    }

    /** Hands the intro's result back to the game screen. */
    private void introAnswers() {
        assertTrue(TestHelper.waitFor(intro::isFinishing));
        shadowOf(game).receiveResult(asked, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
    }

    /** The result screen the game asked for, started. */
    private Activity result() {
        // The result screen is looked for among the game's requests for a result and started.
        return TestHelper.start(asked(game, SpotGameResult.class));
    }

    /** Opens the game, taps start in the intro and hands its answer back: the game starts. */
    private Activity play(Spot spot) {
        open(spot, false);
        intro.findViewById(R.id.btn_start).performClick();
        introAnswers();
        return game;
    }

    /** The fight spot with a second round of five points, played. */
    private Activity twoRoundFight() throws Exception {
        reset();
        Spot spot = spot("ZD");
        // Joining a second monster image with "&" and a second set of point positions with "&"
        // gives the fight a second round.
        spot.getTask().setObjImage("zhan_shi_40000&zhan_shi_40000");
        spot.getTask().setImageCoord(spot.getTask().getImageCoord() + "&100,100*300,300*500,500*200,600*500,650");
        return play(spot);
    }

    /** The plain params of the next request of this tranCode (after those already seen). */
    private JSONObject params(String tranCode) throws Exception {
        // seen is a copy for the lambda. On a match the cursor moves past it, so requests of other
        // tranCodes before it are skipped for good: with [PlaySportGame, UseGameProp],
        // params("UseGameProp") sets the cursor to 2, and a later params("PlaySportGame") would
        // wait for a new one.
        int seen = requestsSeen;
        GameServer.Request[] got = new GameServer.Request[1];
        assertTrue(tranCode, TestHelper.waitFor(() -> {
            List<GameServer.Request> all = GameServer.get().requests();
            for (int i = seen; i < all.size() && got[0] == null; i++) {
                if (all.get(i).tranCode.equals(tranCode)) {
                    got[0] = all.get(i);
                    requestsSeen = i + 1;
                }
            }
            return got[0] != null;
        }));
        // The params travel AES-encrypted with the key saved at login.
        return new JSONObject(AndroidAESUtils.decrypt(got[0].fields.get("params"), LoginHelper.getLocalInfo("key")));
    }

    private static void idle(int millis) { // the looper's clock
        // Runs the tasks that fall due within this span; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The drawable an image view shows. */
    private static int shown(View v) {
        // Gives 0 for an empty image view, otherwise the resource id the drawable was made from,
        // so callers compare it with R.drawable ids.
        return ((ImageView) v).getDrawable() == null ? 0 : shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The player's eye on the jigsaw: for each cell, the cell its piece belongs in. */
    private static int[] pieces(ViewGroup pintu) {
        try {
            // Reads the jigsaw view's private "pieces" list: entry i is the piece in cell i, and
            // its index is the cell it belongs in, so at[i] == i means it is in place.
            Field f = pintu.getClass().getDeclaredField("pieces");
            f.setAccessible(true);
            List<?> list = (List<?>) f.get(pintu);
            int[] at = new int[list.size()];
            for (int i = 0; i < at.length; i++) {
                at[i] = ((ImagePiece) list.get(i)).index;
            }
            return at;
        } catch (ReflectiveOperationException e) {
            // A changed field name turns into an IllegalStateException, failing the test.
            throw new IllegalStateException(e);
        }
    }

    private static int inPlace(ViewGroup pintu) {
        int[] at = pieces(pintu);
        // Counts the cells whose piece is home; 9 means solved.
        return (int) java.util.stream.IntStream.range(0, at.length).filter(i -> at[i] == i).count();
    }

    /** Watches the points light up one by one (the last goes dark as the round starts): their order. */
    private static List<View> watchLit(ViewGroup fight, int count) {
        List<View> order = new ArrayList<>();
        List<View> dark = new ArrayList<>();
        // Watches in 100 ms looper steps, for at most 10 s. A point showing fight_point_1 joins
        // the order on the first step it is seen, so the list keeps the lighting order.
        for (int step = 0; step < 100 && order.size() + dark.size() < count; step++) {
            idle(100);
            // The dark list is rebuilt each step, so only points dark at the last step are added
            // after the lit ones.
            dark.clear();
            for (int i = 0; i < fight.getChildCount(); i++) {
                View v = fight.getChildAt(i);
                if (shown(v) == R.drawable.fight_point_1 && !order.contains(v)) {
                    order.add(v);
                } else if (shown(v) == R.drawable.fight_trans_bg && !order.contains(v)) {
                    dark.add(v);
                }
            }
        }
        order.addAll(dark);
        return order;
    }

    /** The collection's tiles that show (target) or do not show the kind named in "<objName>N个". */
    private static List<View> tiles(Activity cj, Spot spot, boolean target) {
        // The target label reads the kind's name followed by a count. A tile is kept when its
        // drawable is the image of a kind whose name does, or with target false does not, start
        // the label.
        String wanted = text(cj, R.id.name);
        List<View> found = new ArrayList<>();
        ViewGroup board = cj.findViewById(R.id.collection_layout);
        for (int i = 0; i < board.getChildCount(); i++) {
            for (GameProp kind : spot.getTask().getProps()) {
                if (wanted.startsWith(kind.getObjName()) == target
                        && shown(board.getChildAt(i)) == GameHelper.getDrawableResouce(cj, kind.getObjImage())) {
                    found.add(board.getChildAt(i));
                }
            }
        }
        return found;
    }

    /** Waits for the prop strip and taps the prop at this position. */
    private static void tapProp(Activity game, int position) {
        ViewGroup strip = game.findViewById(R.id.lazy_recyclerview);
        // Waits for the three props the stub gives before tapping.
        assertTrue(TestHelper.waitFor(() -> strip.getChildCount() == 3));
        strip.getChildAt(position).performClick();
    }

    @Test
    public void introTypesTheDescriptionAndStartsTheGame() throws Exception {
        reset();
        open(spot("ZB"), false);
        String desc = "抓捕逃跑的小怪兽，消耗20卡路里\n拼好图片即可抓到它";
        TextView typed = intro.findViewById(R.id.tv_content);
        // Right after opening, the description is only partly typed; the equality check below
        // confirms that it is complete once typing ends.
        assertTrue(typed.getText().length() < desc.length());
        TestHelper.waitFor(() -> typed.getText().length() == desc.length());
        assertEquals(desc, typed.getText().toString());
        assertEquals("抓捕", text(intro, R.id.tv_title));

        intro.findViewById(R.id.btn_start).performClick();
        // The start tap sends PlaySportGame with the ZB task's id and name, and outRange false
        // because the game was opened with overDistance false.
        JSONObject sent = params("PlaySportGame");
        assertEquals(30000, sent.getInt("taskId"));
        assertEquals("ZB", sent.getString("taskName"));
        assertFalse(sent.getBoolean("occurTrap"));
        assertFalse(sent.getBoolean("occurGroupCollection"));
        assertEquals(31.2327, sent.getDouble("latitude"), 1e-9);
        assertEquals(121.4736, sent.getDouble("longitude"), 1e-9);
        assertFalse(sent.getBoolean("outRange"));
        introAnswers();
        // The intro returns RESULT_OK with the game bean from the stub's answer, and the game
        // keeps running with its close icon hidden.
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertEquals("g1001", ((PlaySportGameBean) shadowOf(intro).getResultIntent()
                .getSerializableExtra("PlaySportGameBean")).getGameId());
        assertFalse(game.isFinishing());
        assertEquals(View.GONE, game.findViewById(R.id.iv_left).getVisibility());
    }

    @Test
    public void introOutOfRangeAndClosing() throws Exception {
        reset();
        open(spot("ZD"), true);
        String desc = "与怪兽战斗，消耗60卡路里\n按亮起的顺序点击战斗点";
        TextView typed = intro.findViewById(R.id.tv_content);
        TestHelper.waitFor(() -> typed.getText().length() == desc.length());
        assertEquals(desc, typed.getText().toString());
        assertEquals("战斗", text(intro, R.id.tv_title));

        // Closing the intro cancels the game: RESULT_CANCELED, isPlay explicitly false (its
        // default here is true), and no PlaySportGame sent.
        intro.findViewById(R.id.iv_left).performClick();
        introAnswers();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
        assertFalse(shadowOf(game).getResultIntent().getBooleanExtra("isPlay", true));
        assertNull(TestHelper.sent("PlaySportGame"));
    }

    @Test
    public void jigsawSolvedByTappingPiecesWins() throws Exception {
        reset();
        Activity zb = play(spot("ZB"));
        ViewGroup pintu = zb.findViewById(R.id.game_pintu);
        assertEquals(9, pintu.getChildCount());
        assertTrue(inPlace(pintu) < 9);
        // A bar max of 90 and 5 after 5000 ms: the bar moves one step per second of looper time.
        assertEquals(90, ((ProgressBar) zb.findViewById(R.id.progressbar)).getMax());
        idle(5000);
        assertEquals(5, ((ProgressBar) zb.findViewById(R.id.progressbar)).getProgress());
        // Each cell is fixed by swapping it with the cell that holds its piece. The snapshot is
        // taken once per cell, and one piece belongs to each cell, so each outer step makes at
        // most one swap; the submit may only appear after the last swap.
        for (int cell = 0; cell < 9; cell++) {
            int[] at = pieces(pintu);
            for (int other = cell + 1; other < 9 && at[cell] != cell; other++) {
                if (at[other] == cell) {
                    assertNull(TestHelper.sent("SubmitPlaySportGame"));
                    pintu.getChildAt(cell).performClick();
                    pintu.getChildAt(other).performClick();
                }
            }
        }
        JSONObject sent = params("SubmitPlaySportGame");
        assertEquals("g1001", sent.getString("gameId"));
        assertTrue(sent.getBoolean("success"));
        assertEquals("6", sent.getString("consumeTime")); // the clock counts the second under way
        assertEquals("6", sent.getString("score"));
        // An empty trapId is sent for this spot.
        assertEquals("", sent.getString("trapId"));

        Activity result = result();
        assertTrue(zb.isFinishing());
        assertEquals("挑战成功", text(result, R.id.tv_title));
        assertEquals("获取  经遇  x10\n获取  提示  x1\n", text(result, R.id.tv_game_desc));
        assertEquals("在限定时间内拼好图片", text(result, R.id.tv_game_receive));
        assertEquals(R.drawable.cai_ji_1, shown(result.findViewById(R.id.iv_game)));
        // The "result" saved locally is "0" after this win and "1" after the lost trap game.
        assertEquals("0", LoginHelper.getLocalInfo("result"));
        // The right-hand button replays: it asks for SpotGameZB again with the same spot "s1" and
        // overDistance false, and closes the result screen.
        result.findViewById(R.id.btn_right).performClick();
        Intent again = asked(result, SpotGameZB.class);
        assertEquals("s1", ((Spot) again.getSerializableExtra("Spot")).getId());
        assertFalse(again.getBooleanExtra("overDistance", true));
        assertTrue(result.isFinishing());
    }

    @Test
    public void fightClearsEveryRoundInTheLitOrder() throws Exception {
        Activity zd = twoRoundFight();
        ViewGroup fight = zd.findViewById(R.id.fight_layout);
        ProgressBar progress = zd.findViewById(R.id.progressbar);
        for (int round = 0; round < 2; round++) {
            List<View> lit = watchLit(fight, 3);
            int before = progress.getProgress();
            // The clock keeps running between rounds, so 4000 ms add 4 steps.
            idle(4000);
            assertEquals(before + 4, progress.getProgress());
            // Each point tapped in its lit order turns fight_point_3; no submit may come before
            // the last point of the last round.
            for (View point : lit) {
                assertNull(TestHelper.sent("SubmitPlaySportGame"));
                point.performClick();
                assertEquals(R.drawable.fight_point_3, shown(point));
            }
        }
        JSONObject sent = params("SubmitPlaySportGame");
        assertTrue(sent.getBoolean("success"));
        assertEquals("g1001", sent.getString("gameId"));
        result();
    }

    @Test
    public void collectionTapsEveryTileOfTheTargetKind() throws Exception {
        reset();
        Spot spot = spot("CJ");
        spot.getTask().setSelectKindNum(2); // fewer kinds: a board without the target kind gets rare
        Activity cj = play(spot);
        idle(100);
        // Right after the start, a popup's text reads 3, and a tap on a target tile at this point
        // leaves it visible; after 3000 ms of looper time the game info bar shows and taps count.
        TextView count = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("3", count.getText().toString());
        List<View> targets = tiles(cj, spot, true);
        // The label's count must equal the number of target tiles on the board.
        assertTrue(text(cj, R.id.name), text(cj, R.id.name).endsWith(targets.size() + "个"));
        targets.get(0).performClick();
        assertEquals(View.VISIBLE, targets.get(0).getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, cj.findViewById(R.id.ll_game_info).getVisibility());
        for (View tile : targets) {
            assertNull(TestHelper.sent("SubmitPlaySportGame"));
            tile.performClick();
            assertEquals(View.INVISIBLE, tile.getVisibility());
        }
        JSONObject sent = params("SubmitPlaySportGame");
        assertTrue(sent.getBoolean("success"));
        result();
    }

    @Test
    public void propsPauseSolveAStepOrWin() throws Exception {
        reset();
        Activity zb = play(spot("ZB"));
        ProgressBar progress = zb.findViewById(R.id.progressbar);
        tapProp(zb, 2);
        assertEquals(20012, params("UseGameProp").getInt("propId"));
        int[] still = {0, progress.getProgress(), 0}; // steps unchanged, last value, longest stand
        // Counts polls, not time: the clock must stand still for at least 20 polls in a row, which
        // only the pause prop explains.
        assertTrue(TestHelper.waitFor(() -> {
            if (progress.getProgress() == still[1]) {
                still[0]++;
            } else {
                still[2] = Math.max(still[2], still[0]);
                still[0] = 0;
                still[1] = progress.getProgress();
            }
            return still[2] >= 20; // a tick is never more than 10 steps away
        }));
        ViewGroup pintu = zb.findViewById(R.id.game_pintu);
        int placed = inPlace(pintu);
        // Prop 20000 puts at least one more piece in place and is then used up, so its view stops
        // being clickable.
        tapProp(zb, 0);
        assertEquals(20000, params("UseGameProp").getInt("propId"));
        assertTrue(TestHelper.waitFor(() -> inPlace(pintu) > placed));
        assertFalse(((ViewGroup) zb.findViewById(R.id.lazy_recyclerview)).getChildAt(0).isClickable());
        // Prop 20001 wins the jigsaw outright.
        tapProp(zb, 1);
        assertEquals(20001, params("UseGameProp").getInt("propId"));
        assertTrue(params("SubmitPlaySportGame").getBoolean("success"));
        result();

        reset();
        Activity zd = play(spot("ZD"));
        List<View> lit = watchLit(zd.findViewById(R.id.fight_layout), 3);
        // In the fight, prop 20000 marks the first lit point as hit, so tapping the other two in
        // order wins.
        tapProp(zd, 0);
        assertEquals(20000, params("UseGameProp").getInt("propId"));
        assertTrue(TestHelper.waitFor(() -> shown(lit.get(0)) == R.drawable.fight_point_3));
        lit.get(1).performClick();
        lit.get(2).performClick();
        assertTrue(params("SubmitPlaySportGame").getBoolean("success"));
        result();

        reset();
        Spot spot = spot("CJ");
        spot.getTask().setSelectKindNum(2);
        Activity cj = play(spot);
        idle(3500);
        // In the collection, once the countdown is over, prop 20000 wins directly and every target
        // tile ends up hidden.
        tapProp(cj, 0);
        assertEquals(20000, params("UseGameProp").getInt("propId"));
        assertTrue(params("SubmitPlaySportGame").getBoolean("success"));
        for (View tile : tiles(cj, spot, true)) {
            assertEquals(View.INVISIBLE, tile.getVisibility());
        }
    }

    @Test
    public void resultOfALostTrapGameCallsForHelp() throws Exception {
        reset();
        Activity zd = play(spot("ZD"));
        ViewGroup fight = zd.findViewById(R.id.fight_layout);
        watchLit(fight, 3);
        for (int i = 0; i < fight.getChildCount(); i++) {
            // Tapping a point showing fight_point_0, one that never lit, loses this trap game.
            if (shown(fight.getChildAt(i)) == R.drawable.fight_point_0) {
                fight.getChildAt(i).performClick(); // a point that never lit
                break;
            }
        }
        assertFalse(params("SubmitPlaySportGame").getBoolean("success"));
        Activity result = result();
        assertEquals("挑战失败", text(result, R.id.tv_title));
        assertEquals("1", LoginHelper.getLocalInfo("result"));
        // After a lost trap game there is no replay button; the result screen sends StartUpTrap
        // with the game id and shows the help text in red, with an empty reward line.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.btn_right).getVisibility());
        assertEquals("g1001", params("StartUpTrap").getString("gameId"));
        TextView trap = result.findViewById(R.id.tv_trap);
        assertTrue(TestHelper.waitFor(() -> trap.getText().length() > 0));
        assertEquals(result.getString(R.string.need_help), trap.getText().toString());
        assertEquals(Color.RED, trap.getCurrentTextColor());
        assertEquals("", text(result, R.id.tv_game_desc));
    }

    @Test
    public void wrongTapsAndTimeRunningOutLose() throws Exception {
        reset();
        Activity zd = play(spot("ZD"));
        // Tapping the second lit point first loses the fight.
        watchLit(zd.findViewById(R.id.fight_layout), 3).get(1).performClick();
        assertFalse(params("SubmitPlaySportGame").getBoolean("success"));
        result();

        reset();
        Spot cjSpot = spot("CJ");
        Activity cj = play(cjSpot);
        idle(3500);
        // Tapping a tile of another kind after the countdown loses the collection.
        tiles(cj, cjSpot, false).get(0).performClick();
        assertFalse(params("SubmitPlaySportGame").getBoolean("success"));
        result();

        reset();
        // A submit answered with an empty array, a 3-second limit and no game-over image give the
        // plain lost screen: cai_ji_0, the fixed nothing-gained text, and no StartUpTrap within
        // the next second.
        GameServer.get().answer("SubmitPlaySportGame", "[]");
        Spot zbSpot = spot("ZB");
        zbSpot.getTask().setTaskTimeLimit(3);
        zbSpot.getTask().setGameOverBgImage(null);
        play(zbSpot);
        JSONObject sent = params("SubmitPlaySportGame");
        assertFalse(sent.getBoolean("success"));
        assertEquals("3", sent.getString("consumeTime"));
        Activity result = result();
        assertEquals("挑战失败", text(result, R.id.tv_title));
        assertEquals("什么都没得到", text(result, R.id.tv_game_desc));
        assertEquals(R.drawable.cai_ji_0, shown(result.findViewById(R.id.iv_game)));
        idle(1000);
        assertNull(TestHelper.sent("StartUpTrap"));
    }

    @Test
    public void aPropScrolledToIsTheOneUsedUp() throws Exception {
        for (String name : new String[]{"ZB", "ZD", "CJ"}) {
            reset();
            // PlaySportGame returns ten props, nine 20012 fillers followed by 20000 at position 9.
            // Tapping position 9 after scrolling must send 20000 and disable that view, for each
            // of the three games.
            String filler = "{\"prop\":{\"id\":20012,\"image\":\"prop_20012\"}},";
            GameServer.get().answer("PlaySportGame", "{\"gameId\":\"g1001\",\"props\":[" + String.join("", java.util.Collections.nCopies(9, filler))
                    + "{\"prop\":{\"id\":20000,\"image\":\"prop_20000\"}}]}");
            android.support.v7.widget.RecyclerView strip = play(spot(name)).findViewById(R.id.lazy_recyclerview);
            assertTrue(TestHelper.waitFor(() -> strip.getChildCount() > 0));
            strip.scrollToPosition(9);
            assertTrue(TestHelper.waitFor(() -> strip.findViewHolderForAdapterPosition(9) != null));
            View last = strip.findViewHolderForAdapterPosition(9).itemView;
            last.performClick();
            assertEquals(20000, params("UseGameProp").getInt("propId"));
            assertTrue(name, TestHelper.waitFor(() -> !last.isClickable()));
        }
    }

    @Test
    public void aFailedSubmitShowsTheCloseIconAgain() throws Exception {
        for (String name : new String[]{"ZB", "ZD"}) {
            reset();
            // The win's submit is refused, so the close icon must show again and close the game.
            GameServer.get().answer("SubmitPlaySportGame", "201", "提交失败", null);
            Activity played = play(spot(name));
            tapProp(played, 1);
            params("SubmitPlaySportGame");
            assertTrue(name, TestHelper.waitFor(() -> played.findViewById(R.id.iv_left).getVisibility() == View.VISIBLE));
            played.findViewById(R.id.iv_left).performClick();
            assertTrue(played.isFinishing());
        }
    }

    @Test
    public void fightHintEndsARoundAndTapsCountOnlyWhileTheRoundIsOn() throws Exception {
        Activity zd = twoRoundFight();
        ViewGroup fight = zd.findViewById(R.id.fight_layout);
        List<View> lit = watchLit(fight, 3);
        lit.get(0).performClick();
        lit.get(1).performClick();
        tapProp(zd, 0); // the hint hits the round's last point: the next round lights up
        // The old round's point views leave the layout once the next round starts.
        assertTrue(TestHelper.waitFor(() -> lit.get(0).getParent() == null));
        View first = watchLit(fight, 1).get(0);
        first.performClick(); // too soon: the round's points are still lighting up
        assertEquals(R.drawable.fight_point_1, shown(first));
        for (View point : watchLit(fight, 3)) {
            point.performClick();
        }
        // A tap after the win must not turn it into a loss.
        for (int i = 0; i < fight.getChildCount(); i++) {
            if (shown(fight.getChildAt(i)) == R.drawable.fight_point_0) {
                fight.getChildAt(i).performClick(); // after the win
                break;
            }
        }
        assertTrue(params("SubmitPlaySportGame").getBoolean("success"));
        assertEquals("挑战成功", text(result(), R.id.tv_title));
    }

    @Test
    public void fightHintWaitsForEveryPointToLight() throws Exception {
        reset();
        Spot spot = spot("ZD");
        // A slower highlight interval keeps points lighting while the hint is tapped: the hint is
        // used up, but the first lit point stays unhit.
        spot.getTask().setHighLightTimeInterval(30);
        Activity zd = play(spot);
        View first = watchLit(zd.findViewById(R.id.fight_layout), 1).get(0);
        tapProp(zd, 0);
        ViewGroup strip = zd.findViewById(R.id.lazy_recyclerview);
        assertTrue(TestHelper.waitFor(() -> !strip.getChildAt(0).isClickable()));
        assertEquals(R.drawable.fight_point_1, shown(first));
    }

    @Test
    public void collectionEndsAtTheFirstWrongTile() throws Exception {
        reset();
        Spot spot = spot("CJ");
        Activity cj = play(spot);
        idle(3500);
        // After the first wrong tile the game is over, so tapping the target tiles hides none of
        // them.
        tiles(cj, spot, false).get(0).performClick();
        for (View tile : tiles(cj, spot, true)) {
            tile.performClick(); // the game is over
            assertEquals(View.VISIBLE, tile.getVisibility());
        }
        assertFalse(params("SubmitPlaySportGame").getBoolean("success"));
        assertEquals("挑战失败", text(result(), R.id.tv_title));
    }

    @Test
    public void collectionWonDuringAPauseEndsCleanly() throws Exception {
        reset();
        Activity cj = play(spot("CJ"));
        idle(3500);
        // Collects exceptions thrown on any thread that nothing catches; the old handler comes
        // back in finally so other tests are not affected.
        List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try {
            tapProp(cj, 2);
            assertEquals(20012, params("UseGameProp").getInt("propId"));
            // About half a second of real time lets the UseGameProp answer reach the main looper
            // while only due tasks run.
            for (int i = 0; i < 25; i++) { // the answer comes in
                idle(0);
                Thread.sleep(20);
            }
            idle(1000); // the next tick holds the clock for 2 s
            tapProp(cj, 1); // and the game is won meanwhile
            assertTrue(params("SubmitPlaySportGame").getBoolean("success"));
            result();
            // 2.5 s of real time give any timer started for the pause a chance to fire after the
            // game has ended; no thread may have died.
            Thread.sleep(2500);
            assertEquals(new ArrayList<Throwable>(), died);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
