/*
 * Shows the end-of-game screen for both outcomes, reading the spot, reward list, game bean, total
 * damage and success flag from the launching intent. initData stores the outcome locally, sets the
 * title and, for a failed trap task, sends a tag 1 "StartUpTrap" request. bindDataToView picks the
 * image, builds the description and starts a bobbing animation. A successful tag 1 response then
 * replaces the description with red help text, and the right button restarts the spot game and
 * closes this page.
 */
package com.zalvetec.search.ui.game;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameResult;
import com.zalvetec.search.bean.GameTask;
import com.zalvetec.search.bean.PlaySportGameBean;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.game.common.GameHelper;
import com.zalvetec.search.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏结果页Activity,不管成功还是失败统一用该页面
 * 注意成功和失败的默认背景图不一样
 */
public class SpotGameResult extends BaseActivity {

	private ImageView ivGameImage;
	private TextView tvGameDesc,tvGameReceive;
	private TextView tv_trap;



	// 数据混合(其中Spot里面包含GameTask)
	private Spot spot;
	private List<GameResult> gameResult;
	private GameTask gameTask;
	private PlaySportGameBean playSportGameBean;

	// 游戏结果/Boss攻击总量
	private boolean isSuccess = false;
	/**
	 * Sum of damage sent by the WB screen; stays 0 when the extra is absent, as when the YJ screen
	 * opens this page.
	 */
	private double totalGameHunt = 0;

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		applyTranslucentStatus(false, R.color.black_full);
	}

	@Override
	public int getLayoutRoot() {
		return 0;
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_spot_game_result;
	}

	@Override
	public void initView() {
		ivGameImage = getView(R.id.iv_game);
		tvGameDesc = getView(R.id.tv_game_desc);
		tvGameReceive = getView(R.id.tv_game_receive);
		tv_trap = getView(R.id.tv_trap);
	}

	@Override
	public void initData() {
		spot = (Spot) getIntent().getSerializableExtra("Spot");
		gameResult = (List<GameResult>) getIntent()
				.getSerializableExtra("GameResult");
		// Only the YJ screen passes this bean; coming from the WB screen it is null, which later
		// stops the trap request from being sent.
		playSportGameBean = (PlaySportGameBean) getIntent()
				.getSerializableExtra("PlaySportGameBean");
		totalGameHunt = getIntent().getDoubleExtra("totalGameHunt", 0);
		if (spot != null) {
			// With no spot, gameTask stays null.
			gameTask = spot.getTask();
		}
		isSuccess = getIntent().getBooleanExtra("isSuccess", false);
		// 保存游戏结果,结果为：0 成功，1 失败
		if (isSuccess){

			LoginHelper.saveLocalInfo("result","0");
		}
		else {
			LoginHelper.saveLocalInfo("result","1");
		}
		setTitle(isSuccess ? R.string.game_success : R.string.game_failure);
		if (!isSuccess) {
			showLeftRightButton(false, false);

			// The trap request is made only on failure and only when the spot's task is a trap.
			final boolean isTrap = spot.getTask().isTrap();
			if(isTrap){

				onRequest(1);

			}

		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// Starts the spot game again for the same spot with a false flag, then closes this result
		// page.
		GameHelper.startSpotGameActivity(this, spot, false);
		finish();
	}

	@Override
	public void bindDataToView() {
		// A returned id of 0 is treated as no matching image, so the outcome picks the fallback:
		// cai_ji_1 on success, cai_ji_0 on failure.
		int id = GameHelper.getDrawableResouce(this,
				gameTask.getGameOverBgImage());

		if (isSuccess) {
			if (id != 0) {
				ivGameImage.setImageResource(id);
			} else {
				ivGameImage.setImageResource(R.drawable.cai_ji_1);
			}
		} else {
			if (id != 0) {
				ivGameImage.setImageResource(id);
			} else {
				ivGameImage.setImageResource(R.drawable.cai_ji_0);
			}
		}
		String desc = "";
		// Each reward adds one line, e.g. two results give "获取  name  xN" twice. With no rewards,
		// a spot named "WB" (any case) reports damage, e.g. 350.0 prints as "350.0点伤害"; any other
		// spot gets the nothing-gained text.
		if (gameResult != null && gameResult.size() > 0) {
			for (int i = 0; i < gameResult.size(); i++) {
				GameResult resultBean = gameResult.get(i);
				desc += "获取  " + resultBean.getName() + "  x"
						+ resultBean.getNum() + "\n";
			}
		} else if(spot.getSportName().equalsIgnoreCase("WB")){
			// desc is still empty here, so the message appears once.
			desc += desc.concat("本次战斗您一共对怪兽造成了"+totalGameHunt+"点伤害，稍后您会收到围捕结果通知");
		}else {
			desc += desc.concat("什么都没得到");
		}

		tvGameDesc.setText(desc);
		tvGameReceive.setText(spot.getTask().getTaskDesc());

		// 图片上下来回移动

		TranslateAnimation anim=new TranslateAnimation(0, 0, -100, 100);
		// The image moves from -100 to +100 px on Y over 1500 ms, then reverses, and repeats
		// forever.
		anim.setDuration(1500);
		anim.setRepeatCount(Animation.INFINITE);
    	anim.setRepeatMode(Animation.REVERSE);
		ivGameImage.setAnimation(anim);
		anim.start();



	}

	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		switch (tag) {
			case 1:
				if(playSportGameBean!=null){
					// Tag 1 is matched again in onRequestResponse; the body carries only the
					// server-issued game id.
					JsonRequest jsonRequest = postJsonRequest(tag,"StartUpTrap");
					JSONObject jsonparam = new JSONObject();
					try {
						jsonparam.put("gameId", playSportGameBean.getGameId());
						// Sends the JSON body together with the locally stored "key" value.
						jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));

						addRequest(jsonRequest);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}


				break;
		}
	}
	@Override
	public void onRequestResponse(boolean isSuccess, String msg,
								  ResponseBean responseBean) {
		super.onRequestResponse(isSuccess, msg, responseBean);
		if (!isSuccess) {
			// Every failed request, whatever its tag, only shows the server message.
			ToastUtils.toastShort(msg);
		} else {

			switch (responseBean.getResponseTag()) {

				case 1:
					tv_trap.setText(getString(R.string.need_help));
					tv_trap.setTextColor(Color.RED);

					// Clears the reward or damage text so only the help message stands out.
					tvGameDesc.setText("");
					break;
			}
		}
	}

}
