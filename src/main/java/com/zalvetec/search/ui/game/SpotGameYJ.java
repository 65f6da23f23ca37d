/*
 * Runs the timed water-pipe game: initData sizes the progress bar to the task time limit, sets up
 * the layout and opens SpotGame for a result, forwarding "overDistance". A returned bean with a
 * non-empty game id supplies the game id and the prop list and starts the game; anything else
 * closes the screen. The layout reports elapsed time and completion; completion submits the result
 * as tag 1, and the reward list from the reply is forwarded with the bean to SpotGameResult. Prop
 * use goes out as tag 2 or 3, and the reply either ends or pauses the game. finish and the back
 * key behave as on the WB screen.
 */
package com.zalvetec.search.ui.game;

import android.app.Activity;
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
import com.zalvetec.search.ui.game.waterpipe.GameWaterPipeLayout;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.lazy.LazyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水管(YJ)游戏界面,游戏结束后提交成绩并跳转到游戏结果页,游戏中可使用道具
 */
public class SpotGameYJ extends BaseActivity {

	private ProgressBar gameProgressBar;
	private GameWaterPipeLayout waterPipeLayout;
	private ImageView imageView;

	private GameAdapter gameAdapter;
	/**
	 * The adapter is built on this same list, so appending to it and calling notifyDataSetChanged
	 * is enough to show props.
	 */
	private List<PlaySportGameBean.PlayProp> props = new ArrayList<PlaySportGameBean.PlayProp>();
	private GameTask gameTask;

	private LazyRecyclerView lazyRecyclerView;

	private Spot spot;

	// 每个游戏产生的游戏id(标记游戏唯一性)
	private String gameId;
	// 游戏成绩(时间)
	private String gameTime;
	// 游戏是否成功,是否已开始游戏
	private boolean isGameSuccess = false;
	private boolean isPlay = false;
	// 使用的道具
	private PlaySportGameBean.PlayProp useProp;
	private int usePosition;
	/**
	 * Stays -1 until doBack picks prop 20001 or 20012; other prop ids leave the previous value.
	 */
	private int propTag = -1;
	// 开始游戏初始化bean
	private PlaySportGameBean playSportGameBean;

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		applyTranslucentStatus(false, R.color.black_full);
		setTitle(R.string.game_yj);
	}

	@Override
	public int getLayoutRoot() {
		return 0;
	}

	@Override
	public int getLayoutContent() {
		return R.layout.activity_spot_game_yj;
	}

	@Override
	public void initView() {
		imageView = getView(R.id.iv_left);
		imageView.setImageResource(R.drawable.ic_game_close);
		gameProgressBar = getView(R.id.progressbar);
		lazyRecyclerView = getView(R.id.lazy_recyclerview);
		waterPipeLayout = getView(R.id.game_waterpipe);
	}

	@Override
	public void initData() {
		gameAdapter = new GameAdapter(this, props);

		spot = (Spot) getIntent().getSerializableExtra("Spot");

		if (spot != null && spot.getTask() != null) {
			gameTask = spot.getTask();

			if (gameTask != null && !TextUtils.isEmpty(gameTask.getTaskName())) {
				setTitle(gameTask.getTaskName());
			}

			// The bar's max is the task time limit and progress is the reported time, e.g. limit
			// 60 and time 15 fill a quarter.
			gameProgressBar.setMax(gameTask.getTaskTimeLimit());

			waterPipeLayout.setupGame(gameTask);
			// Defaults to false when the launching intent does not carry it.
			boolean overDistance = getIntent().getBooleanExtra("overDistance",
					false);
			CommIntent.getInstance(this, SpotGame.class)
					.with("Spot", getIntent().getSerializableExtra("Spot"))
					.with("overDistance", overDistance).startForResult(1);

		}
	}

	@Override
	public void initListener() {
		gameAdapter.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickLitener() {

			@Override
			public void onItemLongClick(View view, int position) {

			}

			@Override
			public void onItemClick(View view, int position) {
				useProp = props.get(position);
				usePosition = position;
				// On click, id 20000 does nothing, 20001 sends tag 3 and any other id is ignored;
				// propTag is not touched here.
				if (useProp.getProp().getId() == 20000) {

				} else if (useProp.getProp().getId() == 20001) {
					onRequest(3);

				}
			}
		});

		waterPipeLayout.setOnGameListener(new OnGameListener() {

			@Override
			public void onRoundFinished(Object... object) {

			}

			@Override
			public void onOneFinish(Object... object) {

			}

			@Override
			public void onInitGzme(Object... object) {

			}

			@Override
			public void onGameStart() {

				gameProgressBar.setProgress(0);
			}

			@Override
			public void onGameFinished(boolean isSuccess, int time) {

				// The time becomes a string and is sent as both consumeTime and score; its
				// non-null value also marks the game as over.
				gameTime = "" + time;
				isGameSuccess = isSuccess;

				onRequest(1);

			}

			@Override
			public void onGameDuration(int time, int duration) {
				gameProgressBar.setProgress(time);
			}

		});
	}

	@Override
	public void bindDataToView() {
		lazyRecyclerView.setAdapter(gameAdapter);
	}

	@Override
	public void onRequest(int tag) {

		switch (tag) {
		case 1:
			// Only tag 1 calls the base onRequest; tags 2 and 3 skip it.
			super.onRequest(tag);

			JsonRequest jsonRequest = postJsonRequest(tag, "SubmitPlaySportGame");
			JSONObject jsonparam = new JSONObject();
			try {
				jsonparam.put("gameId", gameId);
				jsonparam.put("consumeTime", gameTime);
				jsonparam.put("success", isGameSuccess);
				jsonparam.put("score", gameTime);
				// Passes the spot's trap id along with the result.
				jsonparam.put("trapId",  spot.getTrapId());
				
				jsonRequest.addParams(jsonparam.toString(),  LoginHelper.getLocalInfo("key"));

				addRequest(jsonRequest);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			break;
		case 2:
		// Tags 2 and 3 send the same body; only their replies are handled differently.
		case 3:

			JsonRequest jsonRequest1 = postJsonRequest(tag, "UseGameProp");
			JSONObject jsonparam1 = new JSONObject();
			try {
				jsonparam1.put("propId", useProp.getProp().getId());
				jsonRequest1.addParams(jsonparam1.toString(),  LoginHelper.getLocalInfo("key"));

				addRequest(jsonRequest1);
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
			// gameTime is set once the game is over: a failed submit shows the close icon again.
			if (gameTime != null) {
				imageView.setVisibility(View.VISIBLE);
			}

		} else {
			switch (responseBean.getResponseTag()) {
			case 1:
				// The parsed list, success flag and start bean go to the result page, which can
				// then send its trap request on a failed trap task.
				List<GameResult> gameResult = responseBean.parseDataToList(GameResult.class);

				CommIntent.getInstance(this, SpotGameResult.class)
						.with("isSuccess", isGameSuccess)
						.with("GameResult",gameResult)
						.with("Spot", getIntent().getSerializableExtra("Spot"))
						.with("PlaySportGameBean", playSportGameBean)
						.start(true);
				break;
			case 2:
					// Tag 2 acts on the propTag set by doBack: 20001 ends the game, 20012 pauses
					// it and any other value does nothing.
					if (propTag == 20001) {
						waterPipeLayout.setGameFinished(true);
					}else if (propTag == 20012) {
						waterPipeLayout.pause();

					}

				break;
			case 3:

				// Tag 3 comes only from clicking prop 20001 and always ends the game.
				waterPipeLayout.setGameFinished(true);

				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			playSportGameBean = (PlaySportGameBean) data.getSerializableExtra("PlaySportGameBean");
			// A null bean or empty game id falls through to finish.
			if (playSportGameBean != null) {
				isPlay = true;
				String gameId = playSportGameBean.getGameId();
				if (!TextUtils.isEmpty(gameId) && waterPipeLayout != null) {
					this.gameId = gameId;
					// Props are appended, so each successful start adds the bean's full list.
					props.addAll(playSportGameBean.getProps());
					gameAdapter.notifyDataSetChanged();
					waterPipeLayout.startGame();
					imageView.setVisibility(View.GONE);
					// Returning here is the only way to skip the finish below.
					return;
				}
			}
		}
		finish();
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("isPlay", isPlay);
		// As on the WB screen, the code is always RESULT_CANCELED and "isPlay" tells the caller
		// whether play began.
		setResult(Activity.RESULT_CANCELED, intent);
		super.finish();
		if (waterPipeLayout != null) {
			waterPipeLayout.destroyGame();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super leaves the back key unhandled, so it does not
			// close the game.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (waterPipeLayout != null) {
			waterPipeLayout.destroyGame();
		}
	}

	/**
	 * Selects the prop at the given position, records propTag for ids 20001 and 20012, and sends
	 * tag 2 for every id, so an unknown prop is still submitted with the old propTag.
	 */
	public void doBack(int position) {
		useProp = props.get(position);
		usePosition = position;
		if (useProp.getProp().getId() == 20001) {
			propTag = 20001;
		}else if (useProp.getProp().getId() == 20012) {
			propTag = 20012;
		}
		onRequest(2);
	}
}
