package com.zalvetec.library.base;

import android.os.Bundle;

/**
 * These are the hooks a base screen implements: layout ids, then view, data, binding and listener
 * setup. getAppTitle may return either a string or a string resource id.
 */
public interface BaseInterface {

    /**
     * 设置根布局
     * @return
     */
    int getLayoutRoot();

    /**
     * 设置布局
     * @return
     */
    int getLayoutContent();

    /**
     * 初始化View
     */
    void initView();

    /**
     * 加入初始化数据事件，应该在数据放在第一个控件初始化之后
     */
    void initData();

    /**
     * 将数据绑定到view
     */
    void bindDataToView();

    /**
     * 加入控件事件监听器
     */
    void initListener();

    /**
     * 获取标题，可以是字符串也可以是对应字符串的资源id
     * @return
     */
    Object getAppTitle();

    /**
     * activity 生命周期
     * @param savedInstanceState
     */
    void onBaseCreate(Bundle savedInstanceState);

}
