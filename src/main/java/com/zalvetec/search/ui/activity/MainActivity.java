/*
 * Hosts four tab fragments in one container and switches between them from a bottom RadioGroup.
 * Each fragment is created the first time its tab is shown and is only hidden afterwards. The
 * checked tab's view id is saved in instance state and read back on create. Before the saved tab
 * is rebuilt, fragments that the FragmentManager restored are removed, so that the four fields are
 * the only instances. On create it also logs in to IM, and it handles an exit-login intent, a
 * double back press to exit, and forwarding activity results to the tabs.
 */
package com.zalvetec.search.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalvetec.search.R;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.base.BaseFragment;
import com.zalvetec.search.ui.fragment.FriendFragment;
import com.zalvetec.search.ui.fragment.RankFragment;
import com.zalvetec.search.ui.fragment.SpotFragment;
import com.zalvetec.search.ui.fragment.UserFragment;
import com.zalvetec.search.ui.im.YWIMHelper;

public class MainActivity extends BaseActivity {
    private RadioGroup rgBottomBar;
    private SpotFragment spotFragmentOld;
    private RankFragment rankFragment;
    private FriendFragment friendFragment;
    private UserFragment userFragment;
    /**
     * Holds the checked RadioButton's view id, not a position, and is saved under
     * "currentFragmentIndex".
     */
    private int currentFragmentIndex = R.id.rb_spot;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        if (savedInstanceState != null)
            currentFragmentIndex = savedInstanceState.getInt("currentFragmentIndex");
        else
            currentFragmentIndex = R.id.rb_spot;
        // Fragments restored by the manager are new instances that the null fields know nothing
        // about; removing them first prevents duplicates in flv_container. commitNow finishes each
        // removal before changeFragment adds fresh ones.
        for (Fragment fragment : fgManager.getFragments()) fgManager.beginTransaction().remove(fragment).commitNow();
        changeFragment(currentFragmentIndex);

        // IM login runs on every create, using the credentials stored by LoginHelper.
        YWIMHelper.loginIM(LoginHelper.getIMUserId(), LoginHelper.getIMPassword());

    }

    @Override
    public int getLayoutRoot() {
        return 0;
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        showLeftRightButton(false, true);
        rgBottomBar = getView(R.id.rg_bottom_bar);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        rgBottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the button's view id, which matches the cases in changeFragment.
                changeFragment(checkedId);
            }
        });
    }

    @Override
    public void bindDataToView() {
    }

    /**
     * Hides every existing tab, then adds the chosen one if needed and shows it. For example, the
     * first tap on rank creates and adds rankFragment and calls updateFragment(false); later taps
     * only show it and call updateFragment(true). An id outside the four cases leaves everything
     * hidden but is still recorded.
     */
    private void changeFragment(int index) {
        FragmentTransaction ft = fgManager.beginTransaction();
        hideFrament(ft);
        boolean isFirst = false;
        BaseFragment currFragment = null;
        switch (index) {
            case R.id.rb_spot:
                if (spotFragmentOld == null) {
                    isFirst = true;
                    spotFragmentOld = new SpotFragment();
                    ft.add(R.id.flv_container, spotFragmentOld);
                }
                ft.show(spotFragmentOld);
                currFragment = spotFragmentOld;
                break;
            case R.id.rb_rank:
                if (rankFragment == null) {
                    isFirst = true;
                    rankFragment = new RankFragment();
                    ft.add(R.id.flv_container, rankFragment);
                }
                ft.show(rankFragment);
                currFragment = rankFragment;
                break;
            case R.id.rb_friend:
                if (friendFragment == null) {
                    isFirst = true;
                    friendFragment = new FriendFragment();
                    ft.add(R.id.flv_container, friendFragment);
                }
                ft.show(friendFragment);
                currFragment = friendFragment;
                break;
            case R.id.rb_user:
                if (userFragment == null) {
                    isFirst = true;
                    userFragment = new UserFragment();
                    ft.add(R.id.flv_container, userFragment);
                }
                ft.show(userFragment);
                currFragment = userFragment;
                break;
        }
        currentFragmentIndex = index;
        // This commit does not throw if state has already been saved, but the switch may then be
        // lost.
        ft.commitAllowingStateLoss();
        if (currFragment != null) currFragment.updateFragment(!isFirst);
    }

    private void hideFrament(FragmentTransaction ft) {
        if (spotFragmentOld != null) ft.hide(spotFragmentOld);
        if (rankFragment != null) ft.hide(rankFragment);
        if (friendFragment != null) ft.hide(friendFragment);
        if (userFragment != null) ft.hide(userFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab id for onBaseCreate and onRestoreInstanceState.
        if (outState != null) outState.putInt("currentFragmentIndex", currentFragmentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("currentFragmentIndex");
            // getInt returns 0 when the key is absent, and the check skips that case. After
            // onBaseCreate has already built this tab, this second call finds the fragment and
            // calls updateFragment(true).
            if (index > 0) changeFragment(index);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("ExitLogin")) {
            // Reached when an already running MainActivity receives an intent carrying the
            // "ExitLogin" extra; it opens the login screen.
            CommIntent.getInstance(this, UserLoginActivity.class).start(true);
        }
    }

    /**
     * Time of the last back press that showed the exit Toast; 0 means no press is pending.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms shows the Toast; a press at 11500 ms is within 2000
            // ms, so it clears the login and exits, while one at 12500 ms would show the Toast
            // again. Back always returns true, so the default back handling never runs.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast toast = Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                exitTime = System.currentTimeMillis();
            } else {
                exitTime = 0;
                LoginHelper.clearLoginUser();
                exitApp();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 to 4 go to spot, rank, friend and user in that order. The matching
        // fragment must already exist, since its field stays null until its tab has been shown.
        switch (requestCode) {
            case 1:
                spotFragmentOld.onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                rankFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                friendFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 4:
                userFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
