/*
 * Slides a Toolbar off or onto the screen and recolours the status bar to match. Showing switches
 * to the primary dark colour as the slide starts, and hiding switches to a half-transparent colour
 * once the slide ends.
 */
package com.zalvetec.search.comm;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.zalvetec.search.R;

public class CommUtils {

	/**
	 * 标题栏动画
	 */
	public static void handToolbar(final Activity activity, Toolbar toolbar,final boolean isShow) {
		if (activity == null || toolbar == null) {
			return;
		}
		ObjectAnimator mToolBarAnim;
		if (!isShow) {
			// Starts from the current translation, so an interrupted slide continues from where it
			// stopped and moves up by the full toolbar height.
			mToolBarAnim = ObjectAnimator.ofFloat(toolbar, "translationY",toolbar.getTranslationY(), -toolbar.getHeight());// 隐藏
		} else {
			mToolBarAnim = ObjectAnimator.ofFloat(toolbar, "translationY",toolbar.getTranslationY(), 0.0F);// 显示
		}
		mToolBarAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				if (isShow) {
					CommUtils.setStatusColor(activity,R.color.colorPrimaryDark);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(!isShow){
					CommUtils.setStatusColor(activity, R.color.halftransparent);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		mToolBarAnim.setDuration(120);
		mToolBarAnim.start();
		mToolBarAnim.setInterpolator(AnimationUtils.loadInterpolator(activity,android.R.interpolator.linear));
	}

	/**
	 * 改变状态栏颜色
	 */
	public static void setStatusColor(@NonNull Activity activity, @ColorRes int id) {
		// setStatusBarColor exists only from Lollipop, so older devices are left unchanged. The
		// window flag is needed for the window to draw the system bar background in that colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(id));
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

}
