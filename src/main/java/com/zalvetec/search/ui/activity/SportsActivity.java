/*
 * Hosts two fragment tabs, all and run, switched by a radio group. Each fragment is created once
 * on first selection and then only hidden or shown, so it keeps its state between switches.
 * currentFragmentIndex holds the checked radio id and is carried across recreation in the saved
 * state bundle under "currentFragmentIndex".
 */
package com.zalvetec.search.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvetec.search.R;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.ui.fragment.SportsAllFragment;
import com.zalvetec.search.ui.fragment.SportsRunFragment;

public class SportsActivity extends BaseActivity{

    private RadioGroup rg_sports;
    private RadioButton rb_all;
    private RadioButton rb_run;

    /**
     * Holds a radio button id, not a position, and switch cases compare against it directly.
     */
    private int currentFragmentIndex = R.id.rb_all;

    private SportsAllFragment sportsAllFragment;
    private SportsRunFragment sportsRunFragment;
    @Override
    public int getLayoutRoot() { return 0; }
    @Override
    public int getLayoutContent() { return R.layout.activity_sports; }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        if (savedInstanceState != null){
            currentFragmentIndex = savedInstanceState.getInt("currentFragmentIndex");
        }else {
            currentFragmentIndex = R.id.rb_all;
        }
        // After recreation the fragment fields are null while the manager still holds restored
        // copies; removing those with commitNow, which runs at once, stops old copies overlapping
        // the new ones that changeFragment adds to fly_container.
        for (Fragment fragment : fgManager.getFragments()) fgManager.beginTransaction().remove(fragment).commitNow();
        changeFragment(currentFragmentIndex);
    }

    @Override
    public void initView() {
        setTitle(R.string.user_sports);
        showLeftRightButton(true, false);
        rg_sports = getView(R.id.rg_sports);
        rb_all = getView(R.id.rb_all);
        rb_run = getView(R.id.rb_run);
    }
    @Override
    public void initData() { }
    @Override
    public void initListener() {
        rg_sports.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked radio id is passed straight through as the tab to show.
                changeFragment(checkedId);
            }
        });
    }
    @Override
    public void bindDataToView() { }

    /**
     * Both fragments are hidden first, then the chosen one is added if new and shown; an unknown
     * id leaves both hidden but is still recorded.
     */
    private void changeFragment(int id) {
        FragmentTransaction ft = fgManager.beginTransaction();
        hideChange(ft);
        switch (id) {
            case R.id.rb_all:
                if (sportsAllFragment == null) {
                    sportsAllFragment = new SportsAllFragment();
                    ft.add(R.id.fly_container, sportsAllFragment);
                }
                // The selected tab's text is coloured rgb(84, 79, 185) and the other white.
                rb_all.setTextColor(Color.rgb(84, 79, 185));
                rb_run.setTextColor(Color.WHITE);
                ft.show(sportsAllFragment);
                break;
            case R.id.rb_run:
                if (sportsRunFragment == null) {
                    sportsRunFragment = new SportsRunFragment();
                    ft.add(R.id.fly_container, sportsRunFragment);
                }
                rb_run.setTextColor(Color.rgb(84, 79, 185));
                rb_all.setTextColor(Color.WHITE);
                ft.show(sportsRunFragment);
                break;
        }
        currentFragmentIndex = id;
        // commitAllowingStateLoss lets the switch go through even after state has been saved,
        // where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }
    private void hideChange(FragmentTransaction ft) {
        if (sportsAllFragment != null) { ft.hide(sportsAllFragment); }
        if (sportsRunFragment != null) { ft.hide(sportsRunFragment); }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null){
            outState.putInt("currentFragmentIndex",currentFragmentIndex);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null){
            int index = savedInstanceState.getInt("currentFragmentIndex");
            // getInt returns 0 when the key is missing, and resource ids are positive, so 0 means
            // nothing was saved.
            if (index > 0)
                changeFragment(index);
        }

    }
}
