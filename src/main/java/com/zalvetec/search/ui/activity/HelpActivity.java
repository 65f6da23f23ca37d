/*
 * Shows help topics as an expandable list of questions with their answer lines. initData fills the
 * list with two local entries so the adapter has rows at once. The reply to the request sent at
 * creation replaces them when it carries groups.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.HelpBean;
import com.zalvetec.search.bean.UserHelp;
import com.zalvetec.search.bean.UserWay;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.adapter.HelpAdapter;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

	private ExpandableListView elv_help;
	private HelpAdapter helpAdapter;
	private List<UserHelp> helpList = new ArrayList<UserHelp>();

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		onRequest(1);
	}

	/**
	 * 获取布局内容
	 */
	@Override
	public int getLayoutContent() {
		return R.layout.activity_help;
	}

	@Override
	public void initView() {
		setTitle(R.string.user_help);
		elv_help = getView(R.id.elv_help);
	}

	@Override
	public void initData() {

		// Two identical topics, each with one answer line; both are discarded once a reply with
		// groups arrives.
		for (int i = 0; i < 2; i++) {
			UserHelp userHelp = new UserHelp();
			userHelp.setHname("怎样合成碎片？");
			List<UserWay> userWayList = new ArrayList<UserWay>();
			for (int j = 0; j < 1; j++) {
				UserWay userWay = new UserWay();
				userWay.setWay("选择要合成的物品进入合成界面，再合成，原料足够的情况下，点击合成即可完成");
				userWayList.add(userWay);
			}
			userHelp.setMembers(userWayList);
			helpList.add(userHelp);
		}

		helpAdapter = new HelpAdapter(this, helpList);
	}

	@Override
	public void initListener() {
		elv_help.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				UserHelp userHelp = helpList.get(groupPosition);
				userHelp.getMembers().get(childPosition).getWay();

				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
	}

	@Override
	public void bindDataToView() {
		elv_help.setAdapter(helpAdapter);
	}

	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		// Every tag sends the same request, and the response handler does not check the tag.
		JsonRequest jsonRequest = postJsonRequest(tag, "");
		addRequest(jsonRequest);
	}

	@Override
	public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
		super.onRequestResponse(isSuccess, msg, responseBean);
		if (!isSuccess) {
			ToastUtils.toastShort(msg);
		} else {
			HelpBean helpBean = responseBean.parseDataToBean(HelpBean.class);
			// A failed reply, or one without groups, keeps the current entries.
			if (helpBean != null && helpBean.getGroups() != null) {
				helpList.clear();
				helpList.addAll(helpBean.getGroups());
				helpAdapter.notifyDataSetChanged();
			}
		}
	}
}
