/*
 * Static helpers for Android views: sizing a view's height as a fraction of a width, typed lookup
 * by id, setting compound drawables from resource ids on TextView-based widgets with one branch
 * per API level, and estimating a list's vertical scroll offset. The methods share no state, and
 * each null-checks only where shown.
 */
package com.zalvetec.library.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class ViewUtils {

	//==============================================================================================

	/**
	 * 空实现，不改变透明度
	 *
	 * @param v
	 * @param alpha
	 */
	public static void setAlpha(View v, float alpha) {
	}

	//==============================================================================================

	/**
	 * 根据百分比自动设定VIEW高度
	 * v hegiht=  w * rate%
	 *
	 * @param v
	 * @param isScreen true ? 屏幕大小 : v.getwidth
	 * @param rate
	 */
	public static void setViewHeight(@NonNull View v, boolean isScreen, float rate) {
		if (v != null) {
			// With isScreen false the view's own width is used, which is 0 before the view has
			// been laid out, giving a height of 0.
			int w = isScreen ? DisplayUtils.getScreenWidth(v.getContext()) : v.getWidth();
			setViewHeight(v, w, rate);
		}
	}

	/**
	 * 根据百分比自动设定VIEW高度
	 * v hegiht=  w * rate%
	 *
	 * @param v
	 * @param w
	 * @param rate
	 */
	public static void setViewHeight(@NonNull View v, int w, float rate) {
		if (v != null) {
			ViewGroup.LayoutParams LayoutParams = v.getLayoutParams();
			// rate is a fraction, not a percent: w 1080 and rate 0.5 give 540, and the cast
			// truncates, so rate 0.33 gives 356 from 356.4. The view must already have layout
			// params, since they are read and changed in place.
			LayoutParams.height = (int) (w * rate);
			v.setLayoutParams(LayoutParams);
		}
	}

	//==============================================================================================

	/**
	 * 根据ID查找view
	 *
	 * @param v
	 * @param id
	 * @return
	 */
	public static <T extends View> T findViewById(View v, @IdRes int id) {
		// The cast is unchecked, so a mismatched target type fails with ClassCastException where
		// the caller assigns the result; an id that is not found yields null.
		return (T) v.findViewById(id);
	}

	public static <T extends View> T findViewById(Activity v, @IdRes int id) {
		return (T) v.findViewById(id);
	}

	//==============================================================================================

	/**
	 * 设置TEXTVIEW EDITTEXT BUTTON  左、上、右、下 的图片
	 *
	 * @param context
	 * @param view
	 * @param start   左边drawable
	 * @param top     上
	 * @param end     右边
	 * @param bottom  下边
	 */
	public static void setCompoundDrawable(Context context, View view, @DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {

		if (context != null && view != null) {
			// setCompoundDrawablesRelativeWithIntrinsicBounds 需要 API 17
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// In the relative variant, start and end follow the layout direction, so in
				// right-to-left layouts start is drawn on the right, and a resource id of 0 leaves
				// that side empty. Views that are not TextViews are left unchanged.
				if (view instanceof TextView) {
					((TextView) view)
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									start, top, end, bottom);
				} else if (view instanceof Button) {
					((Button) view)
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									start, top, end, bottom);
				} else if (view instanceof RadioButton) {
					((RadioButton) view)
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									start, top, end, bottom);
				} else if (view instanceof EditText) {
					((EditText) view)
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									start, top, end, bottom);
				} else if (view instanceof CheckBox) {
					((CheckBox) view)
							.setCompoundDrawablesRelativeWithIntrinsicBounds(
									start, top, end, bottom
							);
				}
			} else {
				Drawable sD = null;
				Drawable tD = null;
				Drawable eD = null;
				Drawable bD = null;

				// Below API 17 only absolute sides exist, so start maps to left and end to right;
				// an id of 0 or less keeps that side null, meaning no drawable.
				if (start > 0) {
					sD = context.getResources().getDrawable(start);
				}
				if (top > 0) {
					tD = context.getResources().getDrawable(top);
				}
				if (end > 0) {
					eD = context.getResources().getDrawable(end);
				}
				if (bottom > 0) {
					bD = context.getResources().getDrawable(bottom);
				}
				if (view instanceof TextView) {
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(sD, tD, eD, bD);
				} else if (view instanceof Button) {
					((Button) view).setCompoundDrawablesWithIntrinsicBounds(sD, tD, eD, bD);
				} else if (view instanceof RadioButton) {
					((RadioButton) view).setCompoundDrawablesWithIntrinsicBounds(sD, tD, eD, bD);
				} else if (view instanceof EditText) {
					((EditText) view).setCompoundDrawablesWithIntrinsicBounds(sD, tD, eD, bD);
				} else if (view instanceof CheckBox) {
					((CheckBox) view).setCompoundDrawablesWithIntrinsicBounds(sD, tD, eD, bD);
				}
			}
		}
	}

	//==============================================================================================

	public static int getScrollY(AbsListView listView) {
		int firstVisibleItem = 0;
		int scrollY = 0;
		if (listView != null && listView.getChildAt(0) != null) {
			firstVisibleItem = listView.getFirstVisiblePosition();
			View childAt = listView.getChildAt(0);
			int top = childAt.getTop();
			int height = childAt.getHeight();
			// Assumes every row is as tall as the first visible child: first visible position 3,
			// row height 100 and top -40 give 40 + 300 = 340. An empty list returns 0.
			scrollY = -top + height * firstVisibleItem;
		}
		return scrollY;
	}
}
