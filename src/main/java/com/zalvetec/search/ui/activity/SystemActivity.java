/*
 * Settings screen offering language selection, a display of the image disk cache size, and logout.
 * initView finds the cache size text view and bindDataToView fills it from GlideDisplay, so
 * bindDataToView must not run before initView. onClick routes by view id: the language row opens
 * LanguageActivity, and the exit button hands off to LoginHelper.exitLogin.
 */
package com.zalvetec.search.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.comm.GlideDisplay;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.ui.base.BaseActivity;

/**
 * 系统设置：语言、图片缓存大小、退出登录
 */
public class SystemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until initView assigns it.
     */
    private TextView tv_cache_size;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_system;
    }

    @Override
    public void initView() {
        setTitle(R.string.system_title);
        tv_cache_size = getView(R.id.tv_cache_size);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        getView(R.id.system_language).setOnClickListener(this);
        getView(R.id.btn_exit_login).setOnClickListener(this);
    }

    @Override
    public void bindDataToView() {
        // The size text comes straight from GlideDisplay, with no formatting here.
        tv_cache_size.setText(GlideDisplay.getDiskCacheSize());
    }

    @Override
    public void onClick(View v) {
        // Only the two views wired in initListener reach this switch; any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.system_language:
                CommIntent.getInstance(this, LanguageActivity.class).start(false);
                break;
            case R.id.btn_exit_login:
                LoginHelper.exitLogin(this);
                break;
        }
    }
}
