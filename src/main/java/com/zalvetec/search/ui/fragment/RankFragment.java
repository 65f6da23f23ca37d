/*
 * Shows two rankings, the user's friends and the friends they follow, for a time period from a row
 * of tabs and a ranking type picked in a drop-down popup. Any filter change sends the tag 0
 * request with the current type and timePeriod, and its response replaces each list that comes
 * back non-null. Tapping a row opens the user's own info screen or the friend info screen, passing
 * whether the row came from the follow list. The adapters call praiseItem to send a like, and on
 * success the stored friend's support count goes up by one on the device and both lists redraw.
 */
package com.zalvetec.search.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.zalvetec.library.utils.ui.ViewUtils;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.RankBean;
import com.zalvetec.search.bean.UserFriend;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.activity.FriendInfoActivity;
import com.zalvetec.search.ui.activity.InfoActivity;
import com.zalvetec.search.ui.adapter.RankAdapter;
import com.zalvetec.search.ui.base.BaseFragment;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The first view shows friend rankings and the second shows followed friends, and onItemClick
     * tells them apart by view id.
     */
    private ListView rankListView, atteListView;

    private RankAdapter rankAdapter, atteAdapter;

    /**
     * The adapters keep these instances, so responses refill them in place.
     */
    private List<UserFriend> rankList = new ArrayList<>();
    private List<UserFriend> followList = new ArrayList<>();

    /**
     * The defaults match the first tab and the first filter, and they go out with the first
     * request.
     */
    private String type = "step", timePeriod = "today";
    /**
     * Held from praiseItem until the like response, which increments this same object.
     */
    private UserFriend praiseFriend;
    /**
     * Set on each row tap and passed to the friend info screen.
     */
    private boolean isAttention = false;

    /**
     * Created on first use and reused afterwards, so its listeners are attached only once.
     */
    private PopupWindow popupWindow = null;
    private CheckBox checkBox;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // Loads the ranking with the default type and period.
        onRequest(0);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_rank;
    }

    @Override
    public void initView() {
        rankListView = getView(R.id.list_view);
        atteListView = getView(R.id.lv_attention);
    }

    @Override
    public void initData() {
        rankAdapter = new RankAdapter(getActivity(), rankList);
        atteAdapter = new RankAdapter(getActivity(), followList);
        rankAdapter.setRankFragment(this);
        atteAdapter.setRankFragment(this);
    }

    @Override
    public void initListener() {

        RadioGroup radioGroupHor = getView(R.id.rg_horizontal);
        radioGroupHor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // An id not listed leaves timePeriod unchanged, but the ranking is still requested
                // again.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_tab1:
                        timePeriod = "today";
                        break;
                    case R.id.rb_tab2:
                        timePeriod = "week";
                        break;
                    case R.id.rb_tab3:
                        timePeriod = "month";
                        break;
                    case R.id.rb_tab4:
                        timePeriod = "year";
                        break;
                }
                onRequest(0);
            }
        });
        checkBox = getView(R.id.rb_filter);
        // Checking opens the popup and unchecking closes it; the popup's dismiss listener unchecks
        // the box, so the two stay in step.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPopupWindow(buttonView);
                } else {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        rankListView.setOnItemClickListener(this);
        atteListView.setOnItemClickListener(this);
    }

    /**
     * Builds the popup on the first call at the width of the filter box, then shows it below the
     * given view unless it is already showing.
     */
    public void showPopupWindow(View view) {
        if (popupWindow == null) {
            // A final local, so the listeners below can set its label and checked state.
            final CheckBox checkBox = getView(R.id.rb_filter);
            View contentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.popup_window_rank, null);
            popupWindow = new PopupWindow(contentView,
                    checkBox.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // With a non-null background, outside touches close the popup, and the dismiss
            // listener then unchecks the box.
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            RadioGroup radioGroupVer = ViewUtils.findViewById(contentView, R.id.rg_vertical);
            radioGroupVer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Dismissing first unchecks the box through the dismiss listener, then the
                    // chosen type and its label are applied.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    // Each option sets the type code sent to the server and the matching label on
                    // the box; an id not listed keeps the current type.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.rb_ver_tabbs:
                            type = "step";
                            checkBox.setText("步数");
                            break;
                        case R.id.rb_ver_tabjl:
                            type = "distance";
                            checkBox.setText("距离");
                            break;
                        case R.id.rb_ver_tabzy:
                            type = "support";
                            checkBox.setText("支援");
                            break;
                        case R.id.rb_ver_tabzd:
                            type = "ZD";
                            checkBox.setText("战斗");
                            break;
                        case R.id.rb_ver_tabzb:
                            type = "ZB";
                            checkBox.setText("抓捕");
                            break;
                        case R.id.rb_ver_tabyj:
                            type = "YJ";
                            checkBox.setText("营救");
                            break;
                        case R.id.rb_ver_sj:
                            type = "CJ";
                            checkBox.setText("收集");
                            break;
                    }
                    onRequest(0);
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    checkBox.setChecked(false);
                }
            });
        }

        // Skips showing again while already visible.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void bindDataToView() {
        rankListView.setAdapter(rankAdapter);
        atteListView.setAdapter(atteAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        UserFriend userFriend = null;
        // The tapped list's view id picks the source list and sets isAttention to true only for
        // the follow list.
        switch (parent.getId()) {
            case R.id.list_view:
                userFriend = rankList.get(position);
                isAttention = false;
                break;
            case R.id.lv_attention:
                userFriend = followList.get(position);
                isAttention = true;
                break;
        }

        if (userFriend != null) {
            String userId = userFriend.getUserId();
            String myId = LoginHelper.getUserId();
            // A tap on the user's own row opens their own info screen with flag 1; any other row
            // opens friend info.
            if (userId.equals(myId)) {
                CommIntent.getInstance(getActivity(), InfoActivity.class)
                        .with("flag", 1)
                        .start(false);
            } else {
                CommIntent.getInstance(getActivity(), FriendInfoActivity.class)
                        .with("userId", userFriend.getUserId())
                        .with("isFriend", true)
                        .with("isAttention", isAttention)
                        .start(false);
            }
        }

    }

    /**
     * Called from the adapters; the friend is stored because the response needs it.
     */
    public void praiseItem(UserFriend userFriend) {
        praiseFriend = userFriend;
        onRequest(2);
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
        // Tags: 0 ranking for the current type and period, 1 rank collection, 2 like for
        // praiseFriend. Each builds a JSON body, adds it with the locally stored key, and queues
        // it; a JSONException is printed and nothing is sent.
        switch (tag) {
            case 0:
                JsonRequest rankRequest = postDataRequest(tag, "UserComprehensiveRank");
                JSONObject rankParam = new JSONObject();
                try {
                    rankParam.put("type", type);
                    rankParam.put("timePeriod", timePeriod);
                    rankRequest.addParams(rankParam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(rankRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                JsonRequest rankCollectRequest = postJsonRequest(tag, "Rank");
                JSONObject collectParam = new JSONObject();
                try {
                    collectParam.put("", "");
                    rankCollectRequest.addParams(collectParam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(rankCollectRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                JsonRequest praiseRequest = postJsonRequest(tag, "UserClickLike");
                JSONObject praiseParam = new JSONObject();
                try {
                    praiseParam.put("likeUserId", praiseFriend.getUserId());
                    praiseRequest.addParams(praiseParam.toString(), LoginHelper.getLocalInfo("key"));
                    addRequest(praiseRequest);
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
                    // Each list is replaced only when its part of the response is non-null, so a
                    // missing part keeps the entries already shown.
                    RankBean bean = responseBean.parseDataToBean(RankBean.class);
                    if (bean != null) {
                        List<UserFriend> rank = bean.getMyFriendRank();
                        if (rank != null) {
                            rankList.clear();
                            rankList.addAll(rank);
                            rankAdapter.notifyDataSetChanged();
                        }
                        List<UserFriend> follow = bean.getMyFollowFriendRank();
                        if (follow != null) {
                            followList.clear();
                            followList.addAll(follow);
                            atteAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:
                    // Updates the count on the device without reloading: a support count of 5
                    // becomes 6. Both adapters redraw because the liked row may come from either
                    // list.
                    int count = praiseFriend.getBeSupport();
                    praiseFriend.setBeSupport(++count);
                    rankAdapter.notifyDataSetChanged();
                    atteAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
