/*
 * Shows a spot's game description and, when the start button is clicked, asks the server whether
 * the game can be played, then finishes with a result for the caller. initData reads the "Spot"
 * and "overDistance" extras, fills the "@calorie@" placeholder in the description and picks the
 * title. A spot whose sport name is "WB" sends tag 2 to check the running state, and every other
 * spot sends tag 1. onRequestResponse switches on the same tag numbers, so each request and its
 * response case must stay paired.
 */
package com.zalvetec.search.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameTask;
import com.zalvetec.search.bean.GameWbState;
import com.zalvetec.search.bean.PlaySportGameBean;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.game.common.GameHelper;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.TypeTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotGame extends BaseActivity implements View.OnClickListener {

    private TypeTextView tvGameInfo;

    private Spot spotGame;
    private GameTask gameTask;
    /**
     * Read from the "overDistance" extra with a default of false; it picks the calorie formula in
     * initData and is sent as "outRange" in the tag 1 request.
     */
    private boolean overDistance;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        showLeftRightButton(false, false);
    }

    @Override
    public int getLayoutRoot() {
        return 0;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_spot_game;
    }

    @Override
    public void initView() {
        ((ImageView) getView(R.id.iv_left)).setImageResource(R.drawable.ic_game_close);
        tvGameInfo = getView(R.id.tv_content);
        tvGameInfo.setAlpha(1.0f);
        getView(R.id.tv_title).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        spotGame = (Spot) getIntent().getSerializableExtra("Spot");
        overDistance = getIntent().getBooleanExtra("overDistance",false);

        int minCalorie = spotGame.getMinCalorie();
        int multiple = spotGame.getMultiple();
        String desc = spotGame.getSportDesc();
        // Out of range, the placeholder becomes minCalorie times multiple, so 50 and 3 give "150";
        // otherwise it becomes minCalorie alone, "50". replace leaves a description without the
        // placeholder unchanged, so both branches store an equivalent text.
        if (overDistance) {
            if (desc.contains("@calorie@")) {
                int totalCalorie = minCalorie * multiple;
                desc = desc.replace("@calorie@", totalCalorie + "");
                spotGame.setSportDesc(desc);
            }
        } else {
            desc = desc.replace("@calorie@", minCalorie + "");
            spotGame.setSportDesc(desc);
        }

        // The task kept here is needed later, because onRequest sends nothing while gameTask is
        // null.
        if (spotGame != null) {
            gameTask = spotGame.getTask();
            if (gameTask != null && !TextUtils.isEmpty(gameTask.getTaskName())) {
                setTitle(gameTask.getTaskName());
            } else {
                setTitle(GameHelper.getSportGameTitle(spotGame.getSportName()));
            }
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
        tvGameInfo.start(GameHelper.getGameDesc(spotGame));
    }

    @Override
    public void onClick(View v) {
        // Only the start button is handled, and the name test ignores case, so both "wb" and "WB"
        // take the check path.
        if (v.getId() == R.id.btn_start) {
            if (spotGame.getSportName().equalsIgnoreCase("WB")) {
                onRequest(2);
            } else {
                onRequest(1);
            }
        }
    }


    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        // Every tag is dropped without feedback while the spot or its task is null, including tags
        // 2 and 3, which only send the spot id.
        if (spotGame == null || gameTask == null) {
            return;
        }

        switch (tag) {
            case 1:
                JsonRequest jsonRequest = postJsonRequest(tag, "PlaySportGame");
                JSONObject jsonparam = new JSONObject();
                try {
                    // The tag 1 body reports the task id, the trap and group-collection flags, the
                    // trap id, the spot coordinates and the out-of-range flag, with the sport name
                    // sent under "taskName".
                    jsonparam.put("taskId", gameTask.getId());
                    jsonparam.put("taskName", spotGame.getSportName());
                    jsonparam.put("occurTrap", gameTask.isTrap());
                    jsonparam.put("occurGroupCollection", gameTask.isGroupColOccur());
                    jsonparam.put("trapId", spotGame.getTrapId());
                    jsonparam.put("latitude", spotGame.getLat()); //地点纬度
                    jsonparam.put("longitude", spotGame.getLon()); //地点经度
                    jsonparam.put("outRange", overDistance);
                    jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                // The running check goes through postJsonRequest_RU instead of postJsonRequest and
                // sends the spot id as "gameId".
                JsonRequest jsonRequest6 = postJsonRequest_RU(tag, "CheckRoundUpGameRunning");
                JSONObject jsonparam6 = new JSONObject();
                try {
                    jsonparam6.put("gameId", spotGame.getId());
                    jsonRequest6.addParams(jsonparam6.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 3:  //WB
                JsonRequest jsonRequest5 = postJsonRequest(tag, "UserAttackPower");
                JSONObject jsonparam5 = new JSONObject();
                try {
                    jsonparam5.put("gameId", spotGame.getId());
                    jsonRequest5.addParams(jsonparam5.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(jsonRequest5);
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
                    // A successful play reply is passed back whole under "PlaySportGameBean"; if
                    // it parses to null, no result is set and the activity stays open.
                    PlaySportGameBean playSportGameBean = responseBean.parseDataToBean(PlaySportGameBean.class);
                    if (playSportGameBean != null) {
                        Intent intent = new Intent();
                        intent.putExtra("PlaySportGameBean", playSportGameBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;

                case 2: //wb
                    GameWbState state = responseBean.parseDataToBean(GameWbState.class);
                    if (state != null) {
                        if (state.isCanPlay()) {//可以打boss
                            // When play is allowed, the attack value goes back as an int extra
                            // named "userAttach" with RESULT_OK.
                            int userAttach = state.getAttack();
                            Intent intent = new Intent();
                            intent.putExtra("userAttach", userAttach);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // If play is refused but the ranking is open, the ranking screen is
                            // started through CommIntent with start(true); otherwise the server's
                            // reason is toasted and the caller gets RESULT_CANCELED.
                            if (state.isOpenRank()) {//查看排行
                                // The ranking screen gets the spot id as its "gameId", as the
                                // check request sent it.
                                CommIntent.getInstance(SpotGame.this, GameWBRank.class)
                                        .with("gameId", spotGame.getId())
                                        .start(true);
                            } else {
                                ToastUtils.toastShort(state.getWhyCanNotPlay());
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                    }
                    break;

                case 3: //重新获取伤害 wb

                    // The tag 3 reply is read as a plain string, so on this path "userAttach"
                    // holds a String, whereas the tag 2 path stores an int under the same key.
                    String  userAttach = responseBean.parseDataToString();
                    Intent intent = new Intent();
                    intent.putExtra("userAttach", userAttach);
                    setResult(RESULT_OK, intent);
                    finish();

                    break;
            }
        }
    }
}
