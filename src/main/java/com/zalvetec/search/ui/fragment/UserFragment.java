/*
 * Profile screen that shows the cached login user and opens the account-related screens. Each time
 * the fragment resumes, it rebinds from the cached user and, when logged in, posts a UserInfo
 * request. updateFragment does the same when the fragment becomes visible, unless a request is
 * still waiting for its reply. A successful reply replaces the cached user through LoginHelper and
 * refreshes the nickname and avatar.
 */
package com.zalvetec.search.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.activity.AboutActivity;
import com.zalvetec.search.ui.activity.EnwrapActivity;
import com.zalvetec.search.ui.activity.HelpActivity;
import com.zalvetec.search.ui.activity.InfoActivity;
import com.zalvetec.search.ui.activity.MarketActivity;
import com.zalvetec.search.ui.activity.MyLocalActivity;
import com.zalvetec.search.ui.activity.OrderActivity;
import com.zalvetec.search.ui.activity.ResultsActivity;
import com.zalvetec.search.ui.activity.SportsActivity;
import com.zalvetec.search.ui.activity.SystemActivity;
import com.zalvetec.search.ui.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvUserAccount, tvUserNick;
    private ImageView ivUserHead;
    /**
     * Passed to InfoActivity as the "flag" extra when the avatar is tapped.
     */
    public int flag = 1;
    /**
     * True from onRequest until any response arrives, success or failure, so that updateFragment
     * does not send a second request meanwhile.
     */
    private boolean isUpdating = false;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
    }


    @Override
    public int getLayoutContent() {
        return R.layout.fragment_user;
    }

    @Override
    public void initView() {
        ivUserHead = getView(R.id.civ_user_head);
        tvUserAccount = getView(R.id.tv_user_account);
        tvUserNick = getView(R.id.tv_user_nick);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        ivUserHead.setOnClickListener(this);
        getView(R.id.user_pack).setOnClickListener(this);
        getView(R.id.user_market).setOnClickListener(this);
        getView(R.id.user_order).setOnClickListener(this);
        getView(R.id.user_local).setOnClickListener(this);
        getView(R.id.user_results).setOnClickListener(this);
        getView(R.id.user_system).setOnClickListener(this);
        getView(R.id.user_help).setOnClickListener(this);
        getView(R.id.user_about).setOnClickListener(this);
        //运动
        getView(R.id.btn_sports).setOnClickListener(this);
    }

    @Override
    public void bindDataToView() {
        // Reads the user that LoginHelper holds, so the screen shows the cached data until the
        // UserInfo reply arrives.
        User user = LoginHelper.getLoginUser();
        if (user != null) {
            // Only the nickname and the avatar are filled. The nickname text comes from
            // LoginHelper.getUserNick, not from the user object.
            if (tvUserAccount != null) {
                tvUserNick.setText("昵称：" + LoginHelper.getUserNick());
                GlideDisplay.loadAvator(getActivity(),ivUserHead, user.getImage());
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Each case starts its screen with start(false); only the avatar tap passes an extra.
        switch (v.getId()) {
            case R.id.btn_sports:
                CommIntent.getInstance(getActivity(), SportsActivity.class).start(false);
                break;
            case R.id.user_results:
                CommIntent.getInstance(getActivity(), ResultsActivity.class).start(false);
                break;
            case R.id.civ_user_head:
                CommIntent.getInstance(getActivity(), InfoActivity.class).with("flag", flag).start(false);
                break;
            case R.id.user_pack:
                CommIntent.getInstance(getActivity(), EnwrapActivity.class).start(false);
                break;
            case R.id.user_market:
                CommIntent.getInstance(getActivity(), MarketActivity.class).start(false);
                break;
            case R.id.user_order:
                CommIntent.getInstance(getActivity(), OrderActivity.class).start(false);
                break;
            case R.id.user_local:
                CommIntent.getInstance(getActivity(), MyLocalActivity.class).start(false);
                break;
            case R.id.user_system:
                CommIntent.getInstance(getActivity(), SystemActivity.class).start(false);
                break;
            case R.id.user_help:
                CommIntent.getInstance(getActivity(), HelpActivity.class).start(false);
                break;
            case R.id.user_about:
                CommIntent.getInstance(getActivity(), AboutActivity.class).start(false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding first shows the cached data at once; the request that follows refreshes it
        // from the server when a user is logged in.
        bindDataToView();
        if (LoginHelper.isLogin()) {
            onRequest(1);
        }
    }

    @Override
    public void updateFragment(boolean isVisibleHint) {
        super.updateFragment(isVisibleHint);
        // Requests only when the fragment becomes visible, a user is logged in and no earlier
        // request is still waiting for its reply.
        if ((!isUpdating) && (isVisibleHint) && LoginHelper.isLogin()) {
            onRequest(1);
        }
    }

    @Override
    public void onRequestStart(int tag) {
        super.onRequestStart(tag);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        // Set before the request is queued and cleared in onRequestResponse.
        isUpdating = true;
        JsonRequest jsonRequest = postJsonRequest(tag, "UserInfo");
        JSONObject jsonparam = new JSONObject();
        try {
            jsonparam.put("", "");
            jsonRequest.addParams(jsonparam.toString(), LoginHelper.getLocalInfo("key"));
            addRequest(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        isUpdating = false;
        // On failure nothing is shown, and the view keeps the cached user.
        if (isSuccess) {
            User user = responseBean.parseDataToBean(User.class);
            if (user != null) {
                // The user is stored before rebinding, so that bindDataToView reads the fresh copy
                // through getLoginUser.
                LoginHelper.setLoginUser(user);
                bindDataToView();
            }
        }
    }

}
