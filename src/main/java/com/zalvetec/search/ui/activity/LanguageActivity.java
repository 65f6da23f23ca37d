/*
 * Shows the language settings screen by setting its layout and title; the data, listener and
 * binding hooks are left empty.
 */
package com.zalvetec.search.ui.activity;

import com.zalvetec.search.R;
import com.zalvetec.search.ui.base.BaseActivity;

/**
 * 设置语言
 */
public class LanguageActivity extends BaseActivity {

    @Override
    public int getLayoutContent() {
        return R.layout.activity_language;
    }

    @Override
    public void initView() {
        setTitle(R.string.set_language);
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
}
