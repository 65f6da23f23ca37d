/*
 * About screen: underlines one text view, and when the website view is tapped it opens
 * WebViewActivity with that view's hint text as the "url" extra.
 */
package com.zalvetec.search.ui.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.zalvetec.search.R;
import com.zalvetec.search.comm.CommIntent;
import com.zalvetec.search.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    private TextView about_web;
    private TextView website;

    @Override
    public int getLayoutContent() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        setTitle(R.string.user_about);
        website = getView(R.id.website);
        about_web = getView(R.id.about_web);

        showLeftRightButton(true,false);
        //设置下划线
        about_web.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        //TextView里url点击事件
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the view's hint, not its text. The layout must set a hint,
                // because toString is called on it directly.
                String webSiteStr = website.getHint().toString();

                CommIntent.getInstance(AboutActivity.this, WebViewActivity.class)
                        .with("url",webSiteStr)
                        .start(false);
            }
        });
    }

    @Override
    public void bindDataToView() {

    }

}
