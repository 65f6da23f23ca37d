/*
 * Lets the user pick up to five friends to invite into the group collection game, then sends the
 * invitation. At creation it requests the friend list. The reply flattens the members of every
 * non-conversation group into mLists and pre-checks friends the reply already lists. Taps toggle
 * checks within the limit, and the right title button joins the checked ids and posts the invite.
 * A successful invite returns the checked friends to the caller with RESULT_OK and closes the
 * screen.
 */
package com.zalvetec.search.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvetec.library.utils.ListUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.CommonBean;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.bean.UserGroup;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.GroupTaskInviteAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTaskInviteActivity extends BaseActivity {

	private ListView mListView;
	private GroupTaskInviteAdapter mAdapter;
	private CommonBean commonBean = null;
	private List<UserFriend> mLists = new ArrayList<UserFriend>();
	/**
	 * Checked friend ids, each prefixed with a comma, so friends 7 and 9 give ",7,9". Rebuilt on
	 * every confirm.
	 */
	private String friendIds = "";
	/**
	 * Upper bound on checked friends, matching the five-entry limit GroupTaskActivity checks
	 * before opening this screen.
	 */
	private final static int MAX = 5;

	/**
	 * 获取布局内容
	 */
	@Override
	public int getLayoutContent() {
		return R.layout.activity_group_task_invite;
	}

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);

		// The friend list is requested as soon as the activity is created, and the reply fills
		// mLists through onRequestResponse.
		onRequest(0);

	}

	@Override
	public void initView() {
		mListView = getView(R.id.lv_group_task);
		setTitle(R.string.friend_group_invite);
		showLeftRightButtonText(R.string.friend_group_confirm, false);
	}

	@Override
	public void initData() {
		commonBean = (CommonBean) getIntent().getSerializableExtra("CommonBean");
		mAdapter = new GroupTaskInviteAdapter(this, mLists);
	}

	@Override
	public void initListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (id > -1) {
					// The item id is used as the index into mLists, so the adapter's ids must
					// equal list positions.
					int index = (int) id;
					// 已选中的可以取消，未选中的只有未达上限时可选
					if (mLists.get(index).isChecked() || getCheckedSize() < MAX) {
						mLists.get(index).setChecked(!mLists.get(index).isChecked());
						mAdapter.notifyDataSetChanged();
					}
				}

			}
		});

	}

	/**
	 * Counts checked friends by scanning the whole list on each tap.
	 */
	public int getCheckedSize() {
		int i = 0;
		for (UserFriend userFriend : mLists) {
			if (userFriend.isChecked()) {
				i++;
			}
		}
		return i;
	}

	@Override
	public void bindDataToView() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		// Reset first so repeated confirms do not append ids onto the previous list.
		friendIds = "";
		for (UserFriend userFriend : mLists) {
			if (userFriend.isChecked()) {
				friendIds += ("," + userFriend.getFriendId());
			}
		}

		onRequest(1);
	}

	/**
	 * Returns the checked friends as a new list; the friend objects themselves are shared with
	 * mLists.
	 */
	public List<UserFriend> handleUserFriend() {

		List<UserFriend> checks = new ArrayList<UserFriend>();
		for (UserFriend userFriend : mLists) {
			if (userFriend.isChecked()) {
				checks.add(userFriend);
			}
		}
		return checks;
	}

	/**
	 * tag: 0 好友列表, 1 邀请
	 */
	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);

		switch (tag) {
		case 0:
			JsonRequest friendRequest = getJsonRequest(tag, "MyFriends");
			addRequest(friendRequest);
			break;
		case 1:
			JsonRequest inviteRequest = postJsonRequest(tag, "InviteFriendJoinInGC");
			JSONObject jsonparam = new JSONObject();
			try {
				jsonparam.put("friendId", friendIds);
				inviteRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
				addRequest(inviteRequest);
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
			case 0:
				CommonBean commonBean = responseBean.parseDataToBean(CommonBean.class);
				// mLists is cleared only when the reply has groups; otherwise the earlier rows
				// stay.
				if (commonBean != null && commonBean.getGroups() != null) {
					mLists.clear();
					for (UserGroup group : commonBean.getGroups()) {
						if (!group.isConverstaionGroup()) {
							mLists.addAll(group.getMembers());
						}
					}
				}
				if (commonBean != null && !ListUtils.isEmpty(commonBean.getFriends())) {
					for (UserFriend userFriend : mLists) {
						for (UserFriend u : commonBean.getFriends()) {
							// Friends are matched by friend id, and the inner break stops at the
							// first match.
							if (u.getFriendId().equals(userFriend.getFriendId())) {
								userFriend.setChecked(true);
								break;
							}

						}
					}
				}

				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				ToastUtils.toastShort(msg);

				Intent intent = new Intent();
				CommonBean co = new CommonBean();
				// The result extra holds only the checked friends. GroupTaskActivity reloads its
				// game when this screen returns RESULT_OK with data.
				co.setFriends(handleUserFriend());
				intent.putExtra("CommonBean", co);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
