/*
 * Runs a collection game for a spot. initData builds the prop adapter and, when the spot has a
 * task, launches SpotGame for a result with the same "Spot" and "overDistance" extras.
 * onActivityResult stores the returned game id and props and starts the GameCollectionLayout; in
 * any other case it closes the screen. The layout's listener shows the prop list when the game
 * starts, moves the progress bar, and on finish submits the time and success flag under tag 1,
 * whose reply opens SpotGameResult. Props chosen from the list or through doBack post
 * "UseGameProp", and the tag decides whether the layout steps, finishes or pauses.
 */
package com.zalvetec.search.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.zalvetec.search.ui.game.collection.GameCollectionLayout;
import com.zalvetec.search.ui.game.common.GameAdapter;
import com.zalvetec.search.ui.game.common.OnGameListener;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.lazy.LazyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotGameCJ extends BaseActivity {

    /*关闭按钮*/
    private ImageView imageView;

    private GameCollectionLayout collectionLayout;
    private ProgressBar gameProgressBar;

    /*道具*/
    private List<PlaySportGameBean.PlayProp> props = new ArrayList<>();
    /**
     * Index of the prop chosen last; the tag 2 reply uses it to find and disable that item's view.
     */
    private int usePosition;
    /**
     * The prop chosen last; its id is the "propId" sent by tags 2, 3 and 4.
     */
    private PlaySportGameBean.PlayProp useProp;

    /**
     * Set only from the SpotGame result, and forwarded unchanged to SpotGameResult.
     */
    private PlaySportGameBean playSportGameBean;

    /**
     * Taken from the play bean in onActivityResult and sent as "gameId" when the result is
     * submitted.
     */
    private String gameId;
    private GameTask gameTask;
    /**
     * Finish time kept as text by onGameFinished; it is sent both as "consumeTime" and as "score".
     */
    private String gameTime;
    private boolean isGameSuccess = false;

    /**
     * Becomes true once SpotGame returns a play bean, and is reported as the "isPlay" extra when
     * the activity closes.
     */
    private boolean isPlay = false;

    private LazyRecyclerView lazyRecyclerView;
    private GameAdapter gameAdapter;


    private TextView tv_tasknum;
    private TextView tv_name;
    private TextView tv_finishNum;
    private LinearLayout ll_game_info;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        applyTranslucentStatus(false, R.color.black_full);
        setTitle(R.string.game_cj);
    }

    @Override
    public int getLayoutRoot() {
        return 0;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_spot_game_cj;
    }

    @Override
    public void initView() {
        imageView = getView(R.id.iv_left);
        imageView.setImageResource(R.drawable.ic_game_close);

        lazyRecyclerView = getView(R.id.lazy_recyclerview);
        gameProgressBar = getView(R.id.progressbar);
        collectionLayout = getView(R.id.collection_layout);

        tv_tasknum = getView(R.id.tv_tasknum);
        tv_name = getView(R.id.name);
        tv_finishNum = getView(R.id.finishNum);
        ll_game_info = getView(R.id.ll_game_info);
    }

    @Override
    public void initData() {
        gameAdapter = new GameAdapter(this, props);
        Spot spot = (Spot) getIntent().getSerializableExtra("Spot");
        if (spot != null && spot.getTask() != null) {
            gameTask = spot.getTask();
            if (gameTask != null && !TextUtils.isEmpty(gameTask.getTaskName())) {
                setTitle(gameTask.getTaskName());
            }

            // The bar's maximum is the task time limit and onGameDuration sets the raw time as
            // progress, so with a limit of 60 a time of 15 fills a quarter of the bar.
            gameProgressBar.setMax(gameTask.getTaskTimeLimit());

            boolean overDistance = getIntent().getBooleanExtra("overDistance", false);
            // The original serializable extra is forwarded rather than the local copy, and request
            // code 1 is what onActivityResult checks for. Without a task, nothing is launched.
            CommIntent.getInstance(SpotGameCJ.this, SpotGame.class)
                    .with("Spot", getIntent().getSerializableExtra("Spot"))
                    .with("overDistance", overDistance)
                    .startForResult(1);
        }
    }

    @Override
    public void initListener() {
        //recyclerView 点击
        gameAdapter.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only ids 20000 and 20001 act on a tap; any other prop, including 20012, which
                // doBack sends as tag 4, does nothing here.
                useProp = props.get(position);
                usePosition = position;
                if (useProp.getProp().getId() == 20000) {
                    onRequest(2);
                } else if (useProp.getProp().getId() == 20001) {
                    onRequest(3);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        collectionLayout.setOnGameListener(new OnGameListener() {
            @Override
            public void onInitGzme(Object... object) {
                // The collection name is read from the second argument; the first one is not used
                // here.
                String collectionName = (String) object[1];
                tv_name.setText(collectionName);
            }

            @Override
            public void onGameStart() {
                // The info row and the prop list are made visible, and the adapter is attached,
                // only when the layout reports that the game has started.
                ll_game_info.setVisibility(View.VISIBLE);
                lazyRecyclerView.setVisibility(View.VISIBLE);
                lazyRecyclerView.setAdapter(gameAdapter);
            }

            @Override
            public void onGameDuration(int time, int duration) {
                gameProgressBar.setProgress(time);
            }

            @Override
            public void onRoundFinished(Object... object) {


            }

            @Override
            public void onOneFinish(Object... object) {


            }

            @Override
            public void onGameFinished(boolean isSuccess, int time) {
                // The time is stored as text, so 42 becomes "42", and submission starts directly
                // from this callback.
                gameTime = time + "";
                isGameSuccess = isSuccess;
                onRequest(1);

            }
        });
        collectionLayout.setupGame(gameTask);
    }

    @Override
    public void onLeftClick(View view) {
        // The overridden finish calls setResult again with RESULT_CANCELED and the same "isPlay"
        // extra, and the later call is the one the caller receives.
        Intent data = new Intent();
        data.putExtra("isPlay", isPlay);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void bindDataToView() {
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        switch (tag) {
            case 1:
                JsonRequest jsonRequest = postJsonRequest(tag, "SubmitPlaySportGame");
                JSONObject jsonparam = new JSONObject();
                try {
                    jsonparam.put("gameId", gameId);
                    jsonparam.put("consumeTime", gameTime);
                    jsonparam.put("success", isGameSuccess);
                    jsonparam.put("score", gameTime);
                    jsonparam.put("trapId", "");
                    jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2:

                // Tags 2, 3 and 4 send the same body, the chosen prop's id; they differ only in
                // how onRequestResponse handles the reply.
                JsonRequest jsonRequest1 = postJsonRequest(tag, "UseGameProp");
                JSONObject jsonparam1 = new JSONObject();
                try {
                    jsonparam1.put("propId", useProp.getProp().getId());
                    jsonRequest1.addParams(jsonparam1.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 3:

                JsonRequest jsonRequest3 = postJsonRequest(tag, "UseGameProp");
                JSONObject jsonparam3 = new JSONObject();
                try {
                    jsonparam3.put("propId", useProp.getProp().getId());
                    jsonRequest3.addParams(jsonparam3.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 4: //暂停

                JsonRequest jsonRequest4 = postJsonRequest(tag, "UseGameProp");
                JSONObject jsonparam4 = new JSONObject();
                try {
                    jsonparam4.put("propId", useProp.getProp().getId());
                    jsonRequest4.addParams(jsonparam4.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            switch (responseBean.getResponseTag()) {
                case 1:
                    List<GameResult> gameResult = responseBean.parseDataToList(GameResult.class);

                    // The parsed results, the success flag, the original spot extra and the play
                    // bean all go to SpotGameResult, which is opened with start(true).
                    CommIntent.getInstance(SpotGameCJ.this, SpotGameResult.class)
                            .with("isSuccess", isGameSuccess)
                            .with("GameResult", gameResult)
                            .with("Spot", getIntent().getSerializableExtra("Spot"))
                            .with("PlaySportGameBean", playSportGameBean)
                            .start(true);

                    break;

                case 2:
                    // The tapped prop's view, if still laid out, is disabled before the game
                    // advances one step.
                    View propView = lazyRecyclerView.getLayoutManager().findViewByPosition(usePosition);
                    if (propView != null) {
                        propView.setClickable(false);
                    }
                    collectionLayout.stepOne();
                    break;

                // A tag 3 reply ends the game through setGameFinished(true), and a tag 4 reply
                // pauses it; neither one touches the prop view.
                case 3:
                    collectionLayout.setGameFinished(true);
                    break;

                case 4:
                    collectionLayout.pause();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK, non-null data and a bean with a non-empty game id
        // starts the game and returns early. Every other case reaches setResult and finish below.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            playSportGameBean = (PlaySportGameBean) data.getSerializableExtra("PlaySportGameBean");
            if (playSportGameBean != null) {
                // isPlay is set as soon as a bean arrives, even when its game id is empty and the
                // activity then closes.
                isPlay = true;
                String gameId = playSportGameBean.getGameId();
                if (!TextUtils.isEmpty(gameId) && collectionLayout != null) {
                    this.gameId = gameId;
                    // Props are appended to the list instead of replacing it, and the adapter is
                    // notified before the layout starts.
                    props.addAll(playSportGameBean.getProps());
                    gameAdapter.notifyDataSetChanged();
                    collectionLayout.startGame();
                    // The close image is hidden once the game is running.
                    imageView.setVisibility(View.GONE);
                    return;
                }
            }
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void finish() {
        // Each close ends with RESULT_CANCELED and the "isPlay" extra, because this call comes
        // after any earlier setResult and replaces it.
        Intent intent = new Intent();
        intent.putExtra("isPlay", isPlay);
        setResult(RESULT_CANCELED, intent);
        super.finish();
        // destroyGame runs here and again in onDestroy, so it can be called twice for one
        // activity.
        if (collectionLayout != null)
            collectionLayout.destroyGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (collectionLayout != null)
            collectionLayout.destroyGame();
    }


    /**
     * Works like a list tap, but also maps id 20012 to tag 4, which pauses the layout once the
     * reply succeeds.
     */
    public void doBack(int position) {
        useProp = props.get(position);
        usePosition = position;
        if (useProp.getProp().getId() == 20000) {
            onRequest(2);
        } else if (useProp.getProp().getId() == 20001) {
            onRequest(3);
        } else if (useProp.getProp().getId() == 20012) {//暂停
            onRequest(4);
        }
    }
}
