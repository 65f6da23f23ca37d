/*
 * Shows a ranking list for one game and the current user's own row. The game id comes from the
 * "gameId" intent extra, and a "RoundUpRank" request carrying it is posted under tag 0, the tag
 * the response switch also matches. rankList is handed to the adapter in initData and is refilled
 * in place, so the adapter and the activity keep sharing one list.
 */
package com.zalvetec.search.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.WBRank;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.WBRankAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWBRank extends BaseActivity {

    private ListView rank_listview;
    /**
     * Cleared and refilled rather than replaced, so the adapter given this instance in initData
     * keeps seeing the current rows.
     */
    private List<WBRank.Rank> rankList = new ArrayList<>();
    private WBRankAdapter adapter;
    private String gameId;

    private TextView tv_game_desc, tv_no, tv_name, tv_score;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // Tag 0 is the only case onRequest handles, and the same tag selects the ranking parse in
        // onRequestResponse.
        onRequest(0);
    }

    @Override
    public int getLayoutRoot() {
        return 0;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_spot_game_wb_rank;
    }

    @Override
    public void initView() {
        rank_listview = getView(R.id.rank_listview);
        tv_game_desc = getView(R.id.tv_game_desc);

        tv_no = getView(R.id.tv_no);
        tv_name = getView(R.id.tv_name);
        tv_score = getView(R.id.tv_score);
    }

    @Override
    public void initData() {
        gameId = getIntent().getStringExtra("gameId");
        adapter = new WBRankAdapter(this, rankList);
        rank_listview.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        switch (tag) {
            case 0:
                JsonRequest rankRequest = postJsonRequest(tag, "RoundUpRank");
                JSONObject jsonparam1 = new JSONObject();
                try {
                    jsonparam1.put("gameId", gameId);
                    // The JSON body is turned into a string and passed to addParams with the
                    // locally stored "key" value before the request is queued.
                    rankRequest.addParams(jsonparam1.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(rankRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        // On failure only a short toast is shown, and the list and user row keep whatever they
        // showed before.
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            switch (responseBean.getResponseTag()) {
                case 0:
                    WBRank rank = responseBean.parseDataToBean(WBRank.class);
                    if (rank != null) {
                        // A missing or empty list leaves the old rows in place and also skips the
                        // user row, even when getMyRank would return a value.
                        if (rank.getRankList() != null && rank.getRankList().size() > 0) {
                            rankList.clear();
                            rankList.addAll(rank.getRankList());
                            adapter.notifyDataSetChanged();

                            WBRank.Rank myRank = rank.getMyRank();
                            if (myRank != null) {
                                tv_no.setText(myRank.getRank());
                                tv_name.setText(myRank.getUserName());
                                tv_score.setText(myRank.getScore());
                                // The description embeds the user's score between two fixed text
                                // parts, so a score of 350 appears in the middle of that sentence.
                                tv_game_desc.setText("本次战斗累计造成" + myRank.getScore() + "点伤害");
                            }
                        }
                    }
                    break;
            }
        }
    }
}
