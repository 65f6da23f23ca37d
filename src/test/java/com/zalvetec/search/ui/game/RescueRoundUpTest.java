/*
 * Robolectric tests that play the rescue (SpotGameYJ), round-up (SpotGameWB) and group-fight
 * (SpotGameJTZD) screens against the local GameServer stub. Each test starts the stub, logs in,
 * opens a screen with a Spot read from the stub's game-server.json, and for YJ and WB plays
 * through the SpotGame intro with intro(). It then acts on the board and checks the decrypted
 * request params and the result screen. The helpers keep no state between calls: requests are read
 * fresh from GameServer.get(), and their params are decrypted with the "key" saved at login, so
 * login must run before sent() or awaitSent().
 */
package com.zalvetec.search.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvetec.library.utils.AndroidAESUtils;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.TestHelper;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.ui.game.waterpipe.WaterPipeItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the rescue (YJ), the round-up (WB) and its ranking, the group fight (JTZD). */
@RunWith(RobolectricTestRunner.class)
public class RescueRoundUpTest {

    /**
     * The stub file is read and parsed again on every call, so each caller gets its own tree, and
     * a Spot changed in one test does not carry into another.
     */
    private static JsonObject data() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/game-server.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The spot of the server's RandomSport data with this sportName. */
    private static Spot spot(String sportName) throws Exception {
        // The first spot whose sportName matches wins; an unknown name throws with that name as
        // the message, so a typo fails the test at once.
        for (Spot spot : GsonUtils.parseDataToList(data().get("RandomSport").toString(), Spot.class)) {
            if (spot.getSportName().equals(sportName)) {
                return spot;
            }
        }
        throw new IllegalArgumentException(sportName);
    }

    /** Opens the game screen as a spot marker does. */
    private static Activity open(Class<?> screen, Spot spot) {
        // overDistance false opens the game as played within range; the extra keys "Spot" and
        // "overDistance" are the ones the game screen reads.
        return TestHelper.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Spot", spot)
                .putExtra("overDistance", false));
    }

    /** Runs the intro the game screen asks for (taps its start) and hands its result back. */
    private static Activity intro(Activity game) {
        // The intro is taken from the for-result queue, and the assert pulls the very same Intent
        // object from the plain started queue, so both queues move past it before later screens
        // are looked for.
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(asked.intent, shadowOf(game).getNextStartedActivity());
        assertEquals(SpotGame.class.getName(), asked.intent.getComponent().getClassName());
        Activity intro = TestHelper.start(asked.intent);
        intro.findViewById(R.id.btn_start).performClick();
        // Only once the intro has finished are its result code and intent final; receiveResult
        // then delivers them to the game as onActivityResult would.
        assertTrue(TestHelper.waitFor(intro::isFinishing));
        shadowOf(game).receiveResult(asked.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        return intro;
    }

    /** The plain params of every request of this tranCode, in order. */
    private static List<JSONObject> sent(String tranCode) throws Exception {
        // Requests are matched by exact tranCode and kept in the order the stub recorded them, so
        // get(0) is the first and get(1) the second of that kind.
        List<JSONObject> sent = new ArrayList<>();
        for (GameServer.Request request : GameServer.get().requests()) {
            if (request.tranCode.equals(tranCode)) {
                // The "params" field travels AES-encrypted with the login key; decrypting it gives
                // the JSON the app built.
                sent.add(new JSONObject(AndroidAESUtils.decrypt(request.fields.get("params"), LoginHelper.getLocalInfo("key"))));
            }
        }
        return sent;
    }

    /**
     * Waits until at least one request of this tranCode exists, then returns the first one, not
     * the latest.
     */
    private static JSONObject awaitSent(String tranCode) throws Exception {
        TestHelper.awaitSent(tranCode);
        return sent(tranCode).get(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tapProp(Activity game, int position) {
        RecyclerView props = game.findViewById(R.id.lazy_recyclerview);
        // Three props are shown by the stub; in these tests position 2 sends prop 20012, which
        // pauses the clock, and position 1 sends prop 20001, which wins.
        assertTrue(TestHelper.waitFor(() -> props.getChildCount() == 3));
        props.getChildAt(position).performClick();
    }

    private static void checkResult(boolean won) {
        Activity result = TestHelper.awaitNext();
        assertTrue(result instanceof SpotGameResult);
        assertEquals(result.getString(won ? R.string.game_success : R.string.game_failure), text(result, R.id.tv_title));
        // The reward line is the same for a win and a loss here, because the stub answers both
        // alike.
        assertEquals("获取  经遇  x10\n获取  提示  x1\n", text(result, R.id.tv_game_desc));
    }

    /** A finger's tap where this cell stands on a board of rows 48dp high, one under the other. */
    private static void tapCell(GridView board, int position) {
        // Worked example: on the 6-column board, cell 14 is column 2 and row 2, so x = 2.5 × width
        // / 6 and y = 2.5 × 48 × density, which is 120 px at density 1.
        int columns = board.getNumColumns();
        float x = (position % columns + 0.5f) * board.getWidth() / columns;
        float y = (position / columns + 0.5f) * 48 * board.getResources().getDisplayMetrics().density;
        // A down and an up at the same point make a real tap that goes through the grid's own
        // touch handling, rather than calling performClick on the cell.
        TestHelper.touch(board, MotionEvent.ACTION_DOWN, x, y);
        TestHelper.touch(board, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void rescueJoinsTheStartToTheExitByTurningTiles() throws Exception {
        TestHelper.server();
        TestHelper.login();
        Activity game = open(SpotGameYJ.class, spot("YJ"));
        intro(game);
        assertEquals(71000, awaitSent("PlaySportGame").getInt("taskId"));
        GridView board = game.findViewById(R.id.game_waterpipe);
        // 24 cells on 6 columns make 4 rows; cell 6 must hold the start image (4) and cell 23 the
        // exit image (5), because the path below depends on the stub's layout.
        assertTrue(TestHelper.waitFor(() -> board.getChildCount() == 24));
        assertEquals(6, board.getNumColumns());
        assertEquals(4, ((WaterPipeItem) board.getAdapter().getItem(6)).getImageIndex());
        assertEquals(5, ((WaterPipeItem) board.getAdapter().getItem(23)).getImageIndex());
        // the path from the start (6) to the exit (23): each tile with the angles that join it
        int[][] path = {{7, 0, 180}, {8, 180, 180}, {14, 90, 270}, {20, 0, 0}, {21, 0, 180}, {22, 0, 180}};
        // Each tile counts as joined at either of its two angles. Each tap turns it by 90 degrees,
        // so a tile needs at most three taps, and asserting that no submit has been sent before
        // each tap shows that the game does not end early.
        for (int[] tile : path) {
            WaterPipeItem item = (WaterPipeItem) board.getAdapter().getItem(tile[0]);
            while (item.getAngle() != tile[1] && item.getAngle() != tile[2]) {
                assertNull(TestHelper.sent("SubmitPlaySportGame"));
                int angle = item.getAngle();
                tapCell(board, tile[0]);
                // The angle is saved before the tap so the wait knows its target; for example 270
                // becomes (270 + 90) % 360 = 0.
                assertTrue(TestHelper.waitFor(() -> item.getAngle() == (angle + 90) % 360));
            }
        }
        JSONObject sent = awaitSent("SubmitPlaySportGame");
        assertEquals("g1001", sent.getString("gameId"));
        assertTrue(sent.getBoolean("success"));
        // For this game the score sent is the time taken, so both fields carry the same string.
        assertEquals(sent.getString("consumeTime"), sent.getString("score"));
        checkResult(true);
    }

    @Test
    public void friendsRescuePausesWithOnePropAndIsWonWithAnother() throws Exception {
        TestHelper.server();
        TestHelper.login();
        // The friend's rescue comes from the stub's RescueFriend object, parsed as a single Spot
        // rather than taken from RandomSport.
        Activity game = open(SpotGameYJ.class, GsonUtils.jsonStringToBean(data().get("RescueFriend").toString(), Spot.class));
        intro(game);
        ProgressBar clock = game.findViewById(R.id.progressbar);
        // Waiting for two clock steps lets the game run a little before the pause prop is used.
        assertTrue(TestHelper.waitFor(() -> clock.getProgress() == 2));
        tapProp(game, 2);
        // the answer comes back while the game clock stands still; then the clock holds for one pause
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(20012, sent("UseGameProp").get(0).getInt("propId"));
        // Ten seconds of looper time leave the bar at 3: it moves one step and is then held for
        // the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, clock.getProgress());
        // Once the pause is over the clock runs again and reaches 4.
        assertTrue(TestHelper.waitFor(() -> clock.getProgress() == 4));

        tapProp(game, 1);
        JSONObject sent = awaitSent("SubmitPlaySportGame");
        // Index 1 is the second UseGameProp, the one sent by the winning prop after the pause prop
        // at index 0.
        assertEquals(20001, sent("UseGameProp").get(1).getInt("propId"));
        // "t1" is the trap id carried by the RescueFriend spot.
        assertEquals("t1", sent.getString("trapId"));
        assertTrue(sent.getBoolean("success"));
        checkResult(true);
    }

    @Test
    public void rescueIsLostAtTheTimeLimit() throws Exception {
        TestHelper.server();
        TestHelper.login();
        Activity game = open(SpotGameYJ.class, spot("YJ"));
        intro(game);
        // 59 seconds is one below the 60-second limit, so no submit may exist yet; awaitSent then
        // lets the clock reach 60, and the loss is sent with consumeTime "60".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(TestHelper.sent("SubmitPlaySportGame"));
        JSONObject sent = awaitSent("SubmitPlaySportGame");
        assertFalse(sent.getBoolean("success"));
        assertEquals("60", sent.getString("consumeTime"));
        checkResult(false);
    }

    /** The lit points of the board, in the order they lit. */
    private static View unlit(ViewGroup board) {
        // Returns the first child with no tag, that is, a point not lit in this round. The loop
        // has no bound, so at least one such child must exist.
        for (int i = 0; ; i++) {
            if (board.getChildAt(i).getTag() == null) {
                return board.getChildAt(i);
            }
        }
    }

    /**
     * Lit points carry an Integer tag giving their place in the lighting order; sorting by it
     * gives the order in which they must be tapped.
     */
    private static List<View> lit(ViewGroup board) {
        List<View> lit = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i).getTag() instanceof Integer) {
                lit.add(board.getChildAt(i));
            }
        }
        lit.sort((a, b) -> (Integer) a.getTag() - (Integer) b.getTag());
        return lit;
    }

    @Test
    public void roundUpAddsAPointEachRoundAndShowsTheTotalDamage() throws Exception {
        TestHelper.server();
        TestHelper.login();
        Activity game = open(SpotGameWB.class, spot("WB"));
        intro(game);
        // "s6" is the id of the stub's WB spot, which the opening check sends.
        assertEquals("s6", awaitSent("CheckRoundUpGameRunning").getString("gameId"));
        ViewGroup board = game.findViewById(R.id.fight_layout);
        // attack 10: a round of 3 points does 0 damage, each more point 5 more; at most 7 points
        int[] points = {3, 4, 5, 6, 7, 7};
        for (int round = 0; round < points.length; round++) {
            // done is how many round-up submits must exist after this round; it is copied into its
            // own variable so the lambda can capture it.
            int n = points[round], done = round + 1;
            assertTrue(TestHelper.waitFor(() -> lit(board).size() == n));
            for (View point : lit(board)) {
                point.performClick();
            }
            unlit(board).performClick(); // a stray tap while the round's damage is sent counts for nothing
            assertTrue(TestHelper.waitFor(() -> GameServer.get().requests().stream()
                    .filter(r -> r.tranCode.equals("SubmitRoundUpSportGame")).count() == done));
            // A delta of 0 demands exact damage values, which works here because they are whole
            // multiples of 5.
            assertEquals(5.0 * (n - 3), sent("SubmitRoundUpSportGame").get(round).getDouble("damage"), 0);
        }
        // the next round is lost by tapping an unlit point
        assertTrue(TestHelper.waitFor(() -> lit(board).size() == 7));
        // With 7 points lit, tapping an unlit one loses the round and ends the game, and the
        // seventh submit is still sent.
        unlit(board).performClick();
        Activity result = TestHelper.awaitNext();
        List<JSONObject> rounds = sent("SubmitRoundUpSportGame");
        assertEquals(7, rounds.size());
        assertEquals("s6", rounds.get(6).getString("gameId"));
        assertEquals(20.0, rounds.get(6).getDouble("damage"), 0);
        assertTrue(result instanceof SpotGameResult);
        assertEquals("本次战斗您一共对怪兽造成了90.0点伤害，稍后您会收到围捕结果通知", text(result, R.id.tv_game_desc));
    }

    @Test
    public void roundUpRankingListsThatGamesScores() throws Exception {
        // The check answers that play is not allowed but the ranking is open, so the game closes
        // itself and opens GameWBRank instead of a board.
        TestHelper.server().answer("CheckRoundUpGameRunning", "{\"canPlay\":false,\"openRank\":true}");
        TestHelper.login();
        Activity game = open(SpotGameWB.class, spot("WB"));
        intro(game);
        assertTrue(game.isFinishing());
        Activity rank = TestHelper.awaitNext();
        assertTrue(rank instanceof GameWBRank);
        assertEquals("s6", awaitSent("RoundUpRank").getString("gameId"));
        ListView list = rank.findViewById(R.id.rank_listview);
        assertTrue(TestHelper.waitFor(() -> list.getChildCount() == 3));
        View first = list.getChildAt(0);
        // The first list row joins its rank, name and score text views with spaces.
        assertEquals("1 小明 320", ((TextView) first.findViewById(R.id.tv_no)).getText() + " "
                + ((TextView) first.findViewById(R.id.tv_name)).getText() + " " + ((TextView) first.findViewById(R.id.tv_score)).getText());
        // The screen-level views with these ids show rank 2 and a score of 210, the same 210 that
        // the damage line below reports.
        assertEquals("2 雷雷 210", text(rank, R.id.tv_no) + " " + text(rank, R.id.tv_name) + " " + text(rank, R.id.tv_score));
        assertEquals("本次战斗累计造成210点伤害", text(rank, R.id.tv_game_desc));
    }

    @Test
    public void roundUpRefusedOrNotTakenEndsTheGame() throws Exception {
        GameServer server = TestHelper.server();
        // A refusal without a ranking shows the server's reason as a toast, finishes the game and
        // opens no next screen.
        server.answer("CheckRoundUpGameRunning", "{\"canPlay\":false,\"openRank\":false,\"whyCanNotPlay\":\"围捕尚未开始\"}");
        TestHelper.login();
        Activity game = open(SpotGameWB.class, spot("WB"));
        intro(game);
        assertEquals("围捕尚未开始", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());
        assertNull(TestHelper.next());

        // a round the server does not take ends the game without damage
        server.answer("CheckRoundUpGameRunning", "{\"canPlay\":true,\"attack\":10}");
        server.answer("SubmitRoundUpSportGame", "201", "围捕已结束", null);
        game = open(SpotGameWB.class, spot("WB"));
        intro(game);
        ViewGroup board = game.findViewById(R.id.fight_layout);
        assertTrue(TestHelper.waitFor(() -> lit(board).size() == 3));
        // Tapping the second lit point first is out of order, so the first round is lost; the
        // refused submit still leads to the result screen with 0.0 damage, the server's message as
        // a toast, and isPlay true.
        lit(board).get(1).performClick();
        Activity result = TestHelper.awaitNext();
        assertEquals("围捕已结束", ShadowToast.getTextOfLatestToast());
        assertEquals("本次战斗您一共对怪兽造成了0.0点伤害，稍后您会收到围捕结果通知", text(result, R.id.tv_game_desc));
        assertTrue(shadowOf(game).getResultIntent().getBooleanExtra("isPlay", false));
    }

    @Test
    public void groupFightShowsItsList() throws Exception {
        TestHelper.server();
        TestHelper.login();
        // The group fight is opened without an intro; its list fills to 10 entries.
        Activity game = open(SpotGameJTZD.class, spot("JTZD"));
        RecyclerView list = game.findViewById(R.id.lazy_recyclerview);
        assertTrue(TestHelper.waitFor(() -> list.getChildCount() > 0));
        assertEquals(10, list.getAdapter().getItemCount());
        // Tapping an entry changes nothing: the screen stays, the stub records no request in this
        // test, and no screen is started.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        assertTrue(GameServer.get().requests().isEmpty());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aRescueWhoseSubmitFailsCanBeClosed() throws Exception {
        // The win's submit is refused with code 201, so the close icon must appear again and still
        // close the game.
        TestHelper.server().answer("SubmitPlaySportGame", "201", "提交失败", null);
        TestHelper.login();
        Activity game = open(SpotGameYJ.class, spot("YJ"));
        intro(game);
        // Prop position 1 wins the game at once, which triggers the refused submit.
        tapProp(game, 1);
        TestHelper.awaitSent("SubmitPlaySportGame");
        assertTrue(TestHelper.waitFor(() -> game.findViewById(R.id.iv_left).getVisibility() == View.VISIBLE));
        game.findViewById(R.id.iv_left).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void roundUpLightsNoMorePointsThanItHasAndEndsOnce() throws Exception {
        TestHelper.server();
        TestHelper.login();
        Spot spot = spot("WB");
        // Three "x,y" points separated by "*", fewer than the up to 7 a round may light, so each
        // round lights all 3.
        spot.getTask().setImageCoord("100,120*300,100*520,140"); // 3 points; a round may light up to 7
        Activity game = open(SpotGameWB.class, spot);
        intro(game);
        ViewGroup board = game.findViewById(R.id.fight_layout);
        List<View> played = new ArrayList<>();
        for (int round = 1; round <= 2; round++) {
            int done = round;
            // A new round is recognised when its first lit point is a view not seen before, which
            // relies on each round putting new point views on the board.
            assertTrue(TestHelper.waitFor(() -> lit(board).size() == 3 && !played.contains(lit(board).get(0))));
            played.addAll(lit(board));
            for (View point : lit(board)) {
                point.performClick();
            }
            assertTrue(TestHelper.waitFor(() -> GameServer.get().requests().stream()
                    .filter(r -> r.tranCode.equals("SubmitRoundUpSportGame")).count() == done));
        }
        // the third round is lost by a tap out of order; later taps count no more
        assertTrue(TestHelper.waitFor(() -> lit(board).size() == 3 && !played.contains(lit(board).get(0))));
        List<View> last = lit(board);
        // Tapping the second point first loses the round; the taps made after 300 ms of looper
        // time must add no submit, so there are 2 won rounds plus 1 lost one, 3 in all.
        last.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        last.get(0).performClick();
        last.get(2).performClick();
        assertTrue(TestHelper.awaitNext() instanceof SpotGameResult);
        assertEquals(3, sent("SubmitRoundUpSportGame").size());
    }
}
