/*
 * Shows one group collection game for the current user and drives it through invite, start and
 * submit. The GcGame passed in the intent under "GcGame" seeds the screen. updateHeader turns its
 * type string and captain flag into header texts, button visibility and the rows in mLists, which
 * the adapter shows below an inflated header. onRequest sends view, start or submit calls, and
 * onRequestResponse feeds their results back into updateHeader; a successful start leads straight
 * to a fresh view call. Pull-to-refresh and a successful return from GroupTaskInviteActivity both
 * reload through the view call.
 */
package com.zalvetec.search.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvetec.library.ui.PullRefreshLayout;
import com.zalvetec.library.utils.GsonUtils;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.library.utils.ui.ViewUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.GcGame;
import com.zalvetec.search.bean.GcGameInfo;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.GroupTaskAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTaskActivity extends BaseActivity implements View.OnClickListener {

	private PullRefreshLayout pullRefresh;
	private ListView mListView;
	private Button btn_invite, btn_start;
	private Button btn_submit;
	private GroupTaskAdapter mAdapter;
	/**
	 * Rows shown by mAdapter. The adapter is built on this same list, so it is cleared and
	 * refilled in place rather than reassigned, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<GcGameInfo> mLists = new ArrayList<GcGameInfo>();
	private View headerView;

	private TextView head_tvTarget, head_tvStatus, head_tvTime, head_tvComplete;
	private ScrollView layout_result;
	private TextView tv_result;

	/**
	 * Current game state. It is set from the intent in initData, replaced by each successful view
	 * response, and changed in place when a submit succeeds.
	 */
	private GcGame gcGame;

	/**
	 * 获取布局内容
	 */
	@Override
	public int getLayoutContent() {
		return R.layout.activity_group_task;
	}

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		setTitle(R.string.friend_group_tast);
	}

	@Override
	public void initView() {
		pullRefresh = getView(R.id.pull_refresh_layout);
		mListView = getView(R.id.lv_group_task);
		btn_invite = getView(R.id.btn_invite);
		btn_start = getView(R.id.btn_start);
		btn_submit = getView(R.id.btn_submit);
		tv_result = getView(R.id.tv_result);
		layout_result = getView(R.id.layout_result);
		// Inflated without a parent and added as a list header so it scrolls with the rows; it is
		// added here, ahead of setAdapter in bindDataToView.
		headerView = LayoutInflater.from(this).inflate(R.layout.list_item_group_task_header, null);
		mListView.addHeaderView(headerView);

		head_tvTarget = ViewUtils.findViewById(headerView, R.id.tv_task_target);
		head_tvStatus = ViewUtils.findViewById(headerView, R.id.tv_task_status);
		head_tvTime = ViewUtils.findViewById(headerView, R.id.tv_task_time);
		head_tvComplete = ViewUtils.findViewById(headerView, R.id.tv_task_complete);
	}

	@Override
	public void initData() {
		gcGame = (GcGame) getIntent().getSerializableExtra("GcGame");
		mAdapter = new GroupTaskAdapter(this, mLists);
	}

	@Override
	public void initListener() {
		btn_invite.setOnClickListener(this);
		btn_start.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		pullRefresh.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-to-refresh reloads the game with the view call, and refreshComplete in
				// onRequestResponse stops the indicator.
				onRequest(1);
			}
		});

	}

	@Override
	public void bindDataToView() {
		mListView.setAdapter(mAdapter);
		// Fills the screen from the intent's game before any network reply. It relies on the views
		// from initView and the adapter from initData.
		updateHeader(gcGame);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invite:
			// The limit is five entries in mLists, which holds members or friend stats. With 4
			// rows the invite screen opens under request code 1; with 5 a toast shows instead.
			if (mLists != null && mLists.size() < 5) {
				CommIntent.getInstance(this, GroupTaskInviteActivity.class).startForResult(1);
			} else {
				ToastUtils.toastShort(R.string.gc_game_people_limit);
			}
			break;
		case R.id.btn_start:
			// Replies to start and submit are handled under cases 2 and 3 of onRequestResponse.
			onRequest(2);
			break;
		case R.id.btn_submit:
			onRequest(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startForResult call in onClick. A cancelled invite screen, or
		// a reply with no data, leaves the screen as it is; otherwise the game is reloaded to pick
		// up new members.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				onRequest(1);
			}
		}
	}

	/**
	 * Writes the header texts and replaces mLists with menbers. With info present, the target
	 * reads 收集, then the count, then 个 and the object name, and each reward becomes a numbered
	 * line, so rewards for two users give lines starting 1、 and 2、. Without info, the target, time
	 * and result texts are cleared. The completed count is the sum of getNum over menbers: members
	 * with 2 and 3 give 5个, and a null list gives 0个 and an empty mLists.
	 */
	private void setHeader(String status, GcGameInfo info, List<GcGameInfo> menbers) {
		int num = 0;
		String name = "";
		String restTime = "";
		String rewardsStr = "";
		if (info != null) {
			num = info.getCollectionObjNum();
			name = StringUtils.nullStrToEmpty(info.getObjName());
			restTime = StringUtils.nullStrToEmpty(info.getRestTime());
			head_tvTarget.setText("收集" + num + "个" + name);
			head_tvTime.setText(restTime);

			List<GcGameInfo> rewards = info.getRewards();
			// When info has no rewards list, tv_result keeps whatever text it showed before.
			if (rewards != null) {
				for (int i = 0; i < rewards.size(); i++) {
					GcGameInfo gcGameInfo = rewards.get(i);
					String s = (i + 1) + "、" + gcGameInfo.getUserNickName() + "    获得"
							+ gcGameInfo.getName() + gcGameInfo.getNum() + "个\n";

					rewardsStr += s;
				}
				tv_result.setText(rewardsStr);
			}
		} else {
			head_tvTarget.setText("");
			head_tvTime.setText("");
			tv_result.setText("");
		}
		head_tvStatus.setText(status);

		int completeNumber = 0;
		if (menbers != null) {
			for (GcGameInfo menber : menbers) {
				int memberNum = menber.getNum();
				completeNumber += memberNum;
			}

			mLists.clear();
			mLists.addAll(menbers);
		} else {
			mLists.clear();
		}
		head_tvComplete.setText(completeNumber + "个");
	}
	
	/**
	 * 刷新UI
	 */
	public void updateHeader(GcGame gcGame) {
		// Maps the game type to one of five screen states, each setting button visibility, result
		// visibility and header status. Only the captain sees invite and start before the game
		// begins, and submit while it runs. The result area shows only for gameClose. A type
		// matching none of the names, including a null type read as empty, changes no button or
		// header but still runs the friend-stats step and notifies the adapter.
		String type = StringUtils.nullStrToEmpty(gcGame.getType());
		boolean isCaptain = gcGame.getCaptain();
		if (type.equalsIgnoreCase("noInviteInfo")) {
			GcGameInfo info = gcGame.getInfo();
			setHeader("未开始", info, null);

			btn_invite.setVisibility(View.VISIBLE);
			btn_start.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);

			tv_result.setVisibility(View.GONE);
			layout_result.setVisibility(View.GONE);
		} else if (type.equalsIgnoreCase("inviteInfo")) {

			if (isCaptain) {
				btn_invite.setVisibility(View.VISIBLE);
				btn_start.setVisibility(View.VISIBLE);
				btn_submit.setVisibility(View.GONE);
			} else {
				btn_invite.setVisibility(View.GONE);
				btn_start.setVisibility(View.GONE);
				btn_submit.setVisibility(View.GONE);
			}
			tv_result.setVisibility(View.GONE);
			layout_result.setVisibility(View.GONE);

			// In this state the header data comes from the nested invite info rather than from the
			// game info itself.
			GcGameInfo info = gcGame.getInfo().getInviteInfo();

			setHeader("未开始", info, null);

		} else if (type.equalsIgnoreCase("gcGameInfo")) {

			if (isCaptain) {
				btn_invite.setVisibility(View.GONE);
				btn_start.setVisibility(View.GONE);
				btn_submit.setVisibility(View.VISIBLE);
			} else {
				btn_invite.setVisibility(View.GONE);
				btn_start.setVisibility(View.GONE);
				btn_submit.setVisibility(View.GONE);
			}
			tv_result.setVisibility(View.GONE);
			layout_result.setVisibility(View.GONE);

			GcGameInfo info = gcGame.getInfo();
			// Running and closed states pass the member list, so the completed count and the rows
			// come from the members.
			setHeader("进行中", info, info.getMembers());
		} else if (type.equalsIgnoreCase("noGameInfo")) {
			btn_invite.setVisibility(View.GONE);
			btn_start.setVisibility(View.GONE);
			btn_submit.setVisibility(View.GONE);

			tv_result.setVisibility(View.GONE);
			layout_result.setVisibility(View.GONE);

			setHeader("未开始", null, null);
		} else if (type.equalsIgnoreCase("gameClose")) {
			btn_invite.setVisibility(View.GONE);
			btn_start.setVisibility(View.GONE);
			btn_submit.setVisibility(View.GONE);

			tv_result.setVisibility(View.VISIBLE);
			layout_result.setVisibility(View.VISIBLE);

			GcGameInfo info = gcGame.getInfo();
			setHeader("已结束", info, info.getMembers());
		}

		// A non-empty friends-stat list overrides the rows setHeader just set; an empty or missing
		// one leaves them.
		if (gcGame != null && gcGame.getInfo() != null) {
			List<GcGameInfo> friendsStat = gcGame.getInfo().getFriendsStat();
			if (friendsStat != null && friendsStat.size() > 0) {
				mLists.clear();
				mLists.addAll(friendsStat);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * tag: 1 查看, 2 开始, 3 提交
	 */
	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		// Each tag builds a POST named after the server action, with a JSON body and the locally
		// stored value under key, and queues it with addRequest. Any other tag sends nothing.
		JsonRequest viewGcreqest;
		switch (tag) {
		case 1:
			viewGcreqest = postJsonRequest(tag, "ViewGroupCollectionGame");
			JSONObject jsonparam = new JSONObject();
			try {
				// The view call identifies the game by the id of the current gcGame, so gcGame
				// must already be set from the intent or an earlier response.
				jsonparam.put("id", gcGame.getId());

				viewGcreqest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(viewGcreqest);
			} catch (JSONException e1) {
				// A JSONException here skips addRequest, so no request is queued.
				e1.printStackTrace();
			}
			break;
		case 2:
			JsonRequest startGc = postJsonRequest(tag, "StartUpGcGame");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("", "");

				startGc.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(startGc);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 3:
			JsonRequest submitRequest = postJsonRequest(tag, "SubmitGroupColSportGame");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("", "");

				submitRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(submitRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
		super.onRequestResponse(isSuccess, msg, responseBean);
		// Runs for every reply, whether it succeeded or not and whatever its tag, so the pull
		// indicator stops after any reply.
		pullRefresh.refreshComplete();
		if (!isSuccess) {
			ToastUtils.toastShort(msg);
		} else {
			switch (responseBean.getResponseTag()) {
			case 1:
				// The view reply replaces the whole game; gameInfo then rebuilds its info and
				// redraws.
				gcGame = responseBean.parseDataToBean(GcGame.class);
				gameInfo(gcGame);
				break;
			case 2:
				// A successful start updates nothing itself. It fetches the game again, so the
				// running state comes from the server.
				onRequest(1);
				break;

			case 3:
				// The submit reply carries only the game info. It is put into the existing gcGame
				// with type gameClose, so updateHeader shows the ended state with the result area
				// visible.
				GcGameInfo info = responseBean.parseDataToBean(GcGameInfo.class);
				gcGame.setType("gameClose");
				gcGame.setInfo(info);
				gameInfo(gcGame);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Serialises the info with Gson and parses it back as GcGameInfo, so the game holds a new
	 * instance built from the JSON form before updateHeader reads it.
	 */
	private void gameInfo(GcGame gcGame) {
		GcGameInfo info = gcGame.getInfo();
		gcGame.setInfo(GsonUtils.jsonStringToBean(GsonUtils.toJson(info), GcGameInfo.class));
		updateHeader(gcGame);
	}

}
