/*
 * Hosts the chat view for one conversation partner, named by the TARGET_ID and TARGET_NAME extras.
 * The chat view is a ChattingFragment obtained from the YWIMHelper kit. initView adds that
 * fragment to the container. The activity then forwards activity results, back presses and the
 * first window focus to it.
 */
package com.zalvetec.search.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.zalvetec.search.R;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.im.YWIMHelper;

/**
 * 好友聊天
 */

public class FriendChatActivity extends BaseActivity {

    private ChattingFragment mCurrentFrontFragment;
    private boolean visible;
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_NAME = "targetName";
    /**
     * Stays true until the fragment has been told it is shown, so onShow fires at most once.
     */
    private boolean mIsOnCreateGuard = true;
    private boolean mHasFocus;
    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(TARGET_NAME));
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_friend_chat;
    }

    @Override
    public void initView() {
        String targetId = getIntent().getStringExtra(TARGET_ID);
        mCurrentFrontFragment = (ChattingFragment) YWIMHelper.getIMKit().getChattingFragment(targetId);
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved, where a plain commit would throw.
        fgManager.beginTransaction().add(R.id.rly_chat_container, mCurrentFrontFragment).commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCurrentFrontFragment != null) {
            // Results from screens opened by the chat fragment come back to the activity, so they
            // are passed on here.
            mCurrentFrontFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onBackPressed() {
        // Let the chat fragment consume the back press first
        if (mCurrentFrontFragment != null && mCurrentFrontFragment.isVisible() && mCurrentFrontFragment.onBackPressed()) {

        } else {
            // Reached when the fragment is missing, hidden or did not handle the press.
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first gain of focus counts, but the guard is cleared only once a fragment
        // exists, so with a null fragment a later focus gain tries again.
        if (hasFocus && mIsOnCreateGuard) {
            mHasFocus = true;
            if(mCurrentFrontFragment != null){
                mIsOnCreateGuard = false;
                mCurrentFrontFragment.onShow();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }
}
