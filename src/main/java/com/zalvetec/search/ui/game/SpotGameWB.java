/*
 * Runs a multi-round fight: initData opens the SpotGame screen for a result and defers fightLayout
 * setup to the UI queue. When that screen returns OK, the user's attack value is handed to the
 * layout and the fight starts. Each finished round reports its damage and a result tag; the damage
 * is added to a running total and submitted as tag 4. A successful submit with tag 0 moves on to
 * the next round; any other tag, or a failed submit, opens SpotGameResult as a failure. finish
 * always reports "isPlay" back to the caller and tears the game down.
 */
package com.zalvetec.search.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.GameTask;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.game.common.OnGameListener;
import com.zalvetec.search.ui.game.wb.GameWBLayout;
import com.zalvetec.search.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 围捕(WB)游戏界面,每回合结束后提交伤害,最后跳转到游戏结果页
 */
public class SpotGameWB extends BaseActivity {


	private ImageView imageView;

	/**
	 * Damage from the latest round only; this value, not the total, is what tag 4 submits.
	 */
	private double gameHunt;
	private GameTask gameTask;
	private GameWBLayout fightLayout;

	Spot spot;
	// 累计对Boss造成的伤害
	private double totalGameHunt = 0;
	// 游戏是否成功,是否已开始游戏
	private boolean isGameSuccess = false;
	private boolean isPlay = false;
	
	/**
	 * Result tag of the latest round; 0 means keep fighting, anything else ends the fight.
	 */
	int resultTag = 0;
	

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
		return R.layout.activity_spot_game_wb;
	}

	@Override
	public void initView() {
		imageView = getView(R.id.iv_left);
		imageView.setImageResource(R.drawable.ic_game_close);
		fightLayout = getView(R.id.fight_layout);
	}

	@Override
	public void initData() {

		spot = (Spot) getIntent().getSerializableExtra("Spot");

		if (spot != null && spot.getTask() != null) {

			gameTask = spot.getTask();
			if (gameTask != null && !TextUtils.isEmpty(gameTask.getTaskName())) {
				setTitle(gameTask.getTaskName());
			}

			

			// Deferred until the current UI-thread work finishes, so setupGame runs after this
			// initialization pass.
			getWindow().getDecorView().post(new Runnable() {

				@Override
				public void run() {

					fightLayout.setupGame(gameTask);

				}
			});

			// Request code 1 is the one onActivityResult checks before starting the fight.
			CommIntent.getInstance(this, SpotGame.class)
					.with("Spot", spot)
					.startForResult(1);

		}
	}

	@Override
	public void initListener() {

		fightLayout.setOnGameListener(new OnGameListener() {
			
			@Override
			public void onRoundFinished(Object... object) {
				
				// The layout must pass a Double then an Integer; other types throw
				// ClassCastException. Rounds of 120.5 then 80.0 make the total 200.5.
				gameHunt = (Double) object[0];
				
				resultTag = (Integer) object[1];
				
				totalGameHunt = totalGameHunt + gameHunt;
				onRequest(4);

			}
			
			@Override
			public void onOneFinish(Object... object) {
				
		
			}
			
			@Override
			public void onInitGzme(Object... object) {
				
			}
			
			@Override
			public void onGameStart() {
				
	
			}
			
			@Override
			public void onGameFinished(boolean isSuccess, int time) {
					
				
			}
			
			@Override
			public void onGameDuration(int maxDuration, int duration) {

			}
		});
	}

	@Override
	public void bindDataToView() {
	}

	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		switch (tag) {

      case 4:

				JsonRequest jsonRequest4 = postJsonRequest_RU(tag, "SubmitRoundUpSportGame");
				JSONObject jsonparam = new JSONObject();
				try {
					// The game id sent here is the spot's own id.
					jsonparam.put("gameId", spot.getId());
					jsonparam.put("damage", gameHunt);
					jsonRequest4.addParams(jsonparam.toString(),  LoginHelper.getLocalInfo("key"));
					addRequest(jsonRequest4);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				break;

		}





	}

	@Override
	public void onRequestResponse(boolean isSuccess, String msg,
			ResponseBean responseBean) {
		super.onRequestResponse(isSuccess, msg, responseBean);
		if (!isSuccess) {
			ToastUtils.toastShort(msg);

			// A transport error brings no bean; the only request sent here is tag 4.
			switch (responseBean == null ? 4 : responseBean.getResponseTag()) {
                case 4:
                    CommIntent.getInstance(this, SpotGameResult.class)
                            .with("isSuccess", false)
                            .with("Spot", getIntent().getSerializableExtra("Spot"))
                            .start(true);
                    break;
			}

		} else {
			switch (responseBean.getResponseTag()) {


				case 4:

						// The success flag passed on is always false here; the result page then
						// shows total damage when the spot name is "WB" and no rewards are given.
						if (resultTag==0) {

							fightLayout.nextRound();
						}else {
							CommIntent.getInstance(this, SpotGameResult.class)
									.with("isSuccess", false)
									.with("totalGameHunt", totalGameHunt)
									.with("Spot", getIntent().getSerializableExtra("Spot"))
									.start(true);


						}


					break;


			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, including cancel or missing data, closes this screen.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

				// Defaults to 0 when the returned intent lacks the extra.
				int userAttach = data.getIntExtra("userAttach", 0);
				isPlay = true;
				fightLayout.setUserAttach(userAttach);
				fightLayout.startGame();

            // The close icon is hidden for the whole fight.
            imageView.setVisibility(View.GONE);
			
		}else{
			finish();
		}
	}

	@Override
	public void finish() {
		// The result code is always RESULT_CANCELED; the caller learns from "isPlay" whether a
		// fight began.
		Intent intent = new Intent();
		intent.putExtra("isPlay", isPlay);
		setResult(Activity.RESULT_CANCELED,intent);
		super.finish();
		if(fightLayout!=null){
			fightLayout.destroyGame();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super leaves the back key unhandled, so it does not
		// close the fight.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroyGame is called from finish as well, so it can run twice.
		if(fightLayout!=null){
			fightLayout.destroyGame();
		}
	}
}
