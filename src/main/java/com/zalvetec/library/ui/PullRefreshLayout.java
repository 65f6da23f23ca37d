/*
 * PtrClassicFrameLayout under this package's name. Each constructor passes its arguments unchanged
 * to the parent, so creating it from XML or from code works the same way as the parent.
 */
package com.zalvetec.library.ui;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新布局, 带经典的"下拉刷新/释放刷新/正在刷新"头部
 */
public class PullRefreshLayout extends PtrClassicFrameLayout {

	public PullRefreshLayout(Context context) {
		super(context);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
