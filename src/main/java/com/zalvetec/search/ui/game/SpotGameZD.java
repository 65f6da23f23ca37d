/*
 * Runs a timed game in a GameFightLayout for the Spot passed in the launching intent, placed
 * between a SpotGame screen and a SpotGameResult screen. initData starts SpotGame for a result
 * right away and posts the game view's setup to run afterwards. onActivityResult stores the
 * returned gameId and props and starts the game. When a round ends, the listener moves the game to
 * the next round; when the game ends, it submits the result as request tag 1, and a successful
 * reply opens SpotGameResult. Props are spent through request tag 2, with propTag, useProp and
 * usePosition carrying the chosen prop to the response handler.
 */
package com.zalvetec.search.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvetec.library.base.adapter.BaseRecyclerAdapter;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameResult;
import com.zalvetec.search.bean.GameTask;
import com.zalvetec.search.bean.PlaySportGameBean;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.game.common.GameAdapter;
import com.zalvetec.search.ui.game.common.OnGameListener;
import com.zalvetec.search.ui.game.fight.GameFightLayout;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.lazy.LazyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotGameZD extends BaseActivity {
    private ProgressBar gameProgressBar;
    private ImageView imageView;
    private LazyRecyclerView lazyRecyclerView;
    private GameFightLayout fightLayout;

    /**
     * The GameAdapter is built on this list; it stays empty until onActivityResult appends the
     * props from SpotGame and notifies the adapter.
     */
    private List<PlaySportGameBean.PlayProp> props = new ArrayList<>();
    private PlaySportGameBean playSportGameBean;
    private GameAdapter gameAdapter;
    private PlaySportGameBean.PlayProp useProp;
    private boolean isGameSuccess = false;
    /**
     * Becomes true once SpotGame returns a bean, and is put in the "isPlay" extra whenever a
     * result is set.
     */
    private boolean isPlay = false;
    private String gameId;
    private GameTask gameTask;
    private int usePosition;
    /**
     * Stays -1 until a click or doBack picks a prop; 20000, 20001 and 20012 choose the reaction
     * to the UseGameProp response.
     */
    private int propTag = -1;//使用道具的标识
    /**
     * Null until onGameFinished stores the elapsed time as text; the submit sends it as both
     * consumeTime and score.
     */
    private String gameTime;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        applyTranslucentStatus(false, R.color.black_full);
        setTitle(R.string.game_zd);
    }

    @Override
    public int getLayoutRoot() {
        return 0;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_spot_game_zd;
    }

    @Override
    public void initView() {
        imageView = getView(R.id.iv_left);
        imageView.setImageResource(R.drawable.ic_game_close);
        gameProgressBar = getView(R.id.progressbar);
        lazyRecyclerView = getView(R.id.lazy_recyclerview);
        fightLayout = getView(R.id.fight_layout);
    }

    @Override
    public void initData() {
        gameAdapter = new GameAdapter(this, props);

        // If the Spot or its task is missing, no game is set up and SpotGame is never launched.
        Spot spot = (Spot) getIntent().getSerializableExtra("Spot");
        if (null != spot && null != spot.getTask()) {
            gameTask = spot.getTask();
            if(null != gameTask && !TextUtils.isEmpty(gameTask.getTaskName())){
                setTitle(gameTask.getTaskName());
            }
            // The task time limit is the bar's maximum, so the durations from onGameDuration fill
            // the bar in proportion to it.
            gameProgressBar.setMax(gameTask.getTaskTimeLimit());

            // setupGame is deferred to a later UI-thread turn, while SpotGame below is launched at
            // once, so the launch request is issued before the game view is set up.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    fightLayout.setupGame(gameTask);
                }
            });


            // The overDistance flag from this intent is passed on unchanged to SpotGame.
            boolean overDistance =  getIntent().getBooleanExtra("overDistance",false);

            CommIntent.getInstance(SpotGameZD.this, SpotGame.class).
                    with("Spot", getIntent().getSerializableExtra("Spot")).
                    with("overDistance",overDistance).
                    startForResult(SPOT_GAME_REQUEST_CODE);
        }
    }


    @Override
    public void initListener() {
        gameAdapter.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is kept so that the tag-2 response can find this prop's row view.
                useProp = props.get(position);
                usePosition = position;

                // A tap acts only for ids 20000 and 20001; any other id sends nothing and leaves
                // propTag as it was, so a 20012 prop is usable only through doBack.
                if (useProp.getProp().getId() == 20000) {
                    propTag = 20000;
                    onRequest(2);
                } else if (useProp.getProp().getId() == 20001) {
                    propTag = 20001;
                    onRequest(2);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // onGameStart, onInitGzme and onOneFinish are left empty; only the duration, round and
        // finish callbacks act.
        fightLayout.setOnGameListener(new OnGameListener() {
            @Override
            public void onGameStart() {

            }

            @Override
            public void onGameDuration(int duration, int totalDuration) {
                // For example, with a time limit of 90, a duration of 45 fills half the bar.
                gameProgressBar.setProgress(duration);
            }

            @Override
            public void onInitGzme(Object... objects) {

            }

            @Override
            public void onOneFinish(Object... objects) {

            }

            @Override
            public void onRoundFinished(Object... objects) {
                // The activity itself moves the game on, so each finished round leads to nextRound
                // until the game reports onGameFinished.
                fightLayout.nextRound();
            }

            @Override
            public void onGameFinished(boolean isSuccess, int time) {
                // The outcome is stored first because onRequest(1) reads these fields when it
                // builds the body.
                gameTime = "" + time;
                isGameSuccess = isSuccess;
                onRequest(1);
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        // Puts isPlay in the result and closes through finish, which also destroys the fight view.
        Intent intentback = new Intent();
        intentback.putExtra("isPlay", isPlay);
        setResult(RESULT_OK, intentback);
        finish();
    }

    @Override
    public void bindDataToView() {
        lazyRecyclerView.setAdapter(gameAdapter);
    }

    @Override
    public void onRequest(int requestTag) {
        // Each tag queues one POST; tag 2 depends on useProp being set by a tap or doBack, and a
        // JSONException only prints the stack trace and queues nothing.
        super.onRequest(requestTag);
        switch (requestTag) {
            case 1:
                // For example, a lost game that reports time 30 sends consumeTime "30", score
                // "30", success false and an empty trapId, along with the stored gameId.
                JsonRequest json = postJsonRequest(requestTag, "SubmitPlaySportGame");
                JSONObject jsonparam = new JSONObject();
                try {
                    jsonparam.put("gameId", gameId);
                    jsonparam.put("consumeTime", gameTime);
                    jsonparam.put("success", isGameSuccess);
                    jsonparam.put("score", gameTime);
                    jsonparam.put("trapId", "");
                    // The JSON text goes with the locally stored value under "key".
                    json.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // The body carries only the chosen prop's id.
                JsonRequest jsonsUseProp= postJsonRequest(requestTag, "UseGameProp");
                JSONObject jsonparamUseProp = new JSONObject();
                try {
                    jsonparamUseProp.put("propId",  useProp.getProp().getId()); //道具id
                    jsonsUseProp.addParams(jsonparamUseProp.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonsUseProp);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onRequestResponse(boolean success, String msg, ResponseBean responseBean) {
        super.onRequestResponse(success, msg, responseBean);
        // A failure on either request shows its message as a short toast.
        if (!success) {
            ToastUtils.toastShort(msg);
            // gameTime is set once the game is over: a failed submit shows the close icon again.
            if (gameTime != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Tags here are the request tags that onRequest gave to postJsonRequest.
            switch (responseBean.getResponseTag()) {
                case 1://提交游戏结果
                    // The results are passed to SpotGameResult with the success flag, the original
                    // Spot and the SpotGame bean.
                    List<GameResult> gameResult = responseBean.parseDataToList(GameResult.class);
                    CommIntent.getInstance(SpotGameZD.this, SpotGameResult.class).
                            with("isSuccess", isGameSuccess).
                            with("GameResult", gameResult).
                            with("Spot", getIntent().getSerializableExtra("Spot")).
                            with("PlaySportGameBean", playSportGameBean).
                            start(true);
                    break;
                // With propTag still -1 or any other value, a successful tag-2 reply changes
                // nothing.
                case 2:
                    // propTag is set by the last item click or doBack call.
                    if (propTag == 20000) {
                        // The view of the prop at usePosition, if still laid out, stops taking clicks.
                        View propView = lazyRecyclerView.getLayoutManager().findViewByPosition(usePosition);
                        if (propView != null) {
                            propView.setClickable(false);
                        }
                        fightLayout.stepOne();
                    } else if (propTag == 20001) {
                        fightLayout.setGameFinished(true);
                    } else if (propTag == 20012) {
                        fightLayout.pause();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The game starts only after a RESULT_OK reply to SPOT_GAME_REQUEST_CODE that carries a
        // bean with a non-empty gameId; every other outcome closes the screen.
        if (requestCode == SPOT_GAME_REQUEST_CODE && resultCode == RESULT_OK) {
            if(data != null){
                playSportGameBean = (PlaySportGameBean) data.getSerializableExtra("PlaySportGameBean");
                if (playSportGameBean != null) {
                    isPlay = true;
                    // This local shadows the field, so the field is assigned below through
                    // this.gameId.
                    String gameId = playSportGameBean.getGameId();
                    if (TextUtils.isEmpty(gameId) || fightLayout == null) {
                        finish();
                    } else {
                        this.gameId = gameId;
                        // The returned props are added to the adapter's list, and
                        // notifyDataSetChanged lets the adapter show them.
                        props.addAll(playSportGameBean.getProps());
                        gameAdapter.notifyDataSetChanged();
                        // The close icon is hidden once the game starts.
                        fightLayout.startGame();
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    finish();
                }
            }else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Any close through this method reports RESULT_CANCELED with the current isPlay, then
        // destroys the fight view if it was found.
        Intent intentback = new Intent();
        intentback.putExtra("isPlay", isPlay);
        setResult(RESULT_CANCELED, intentback);
        super.finish();
        if (fightLayout != null) {
            fightLayout.destroyGame();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //游戏中屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super bypasses the default back handling, so the
            // hardware back key does not close the game.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the fight view whenever the activity is destroyed, whichever way it ended.
        if (fightLayout != null) {
            fightLayout.destroyGame();
        }
    }

    /**
     * Shared by the SpotGame launch in initData and the reply check in onActivityResult.
     */
    private static final int SPOT_GAME_REQUEST_CODE = 1;

    /**
     * Spends the prop at a position, also accepting id 20012. A request is always sent; for an
     * unlisted id propTag keeps its previous value.
     */
    public void doBack(int position) {
        useProp = props.get(position);
        usePosition = position;
        if (useProp.getProp().getId() == 20000) {
            propTag = 20000;
        } else if (useProp.getProp().getId() == 20001) {
            propTag = 20001;
        } else if (useProp.getProp().getId() == 20012) {
            propTag = 20012;
        }
        onRequest(2);
    }
}
