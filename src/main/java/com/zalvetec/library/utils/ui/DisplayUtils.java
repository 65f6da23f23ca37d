/*
 * Converts dp to pixels and reads the screen and status bar sizes from the context's resources.
 */
package com.zalvetec.library.utils.ui;

import android.content.Context;

public class DisplayUtils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds positive values to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5, which is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 状态栏高度, 没有时为0 */
	public static int getStatusHeight(Context context) {
		// The platform's status_bar_height dimension is looked up by name; an id of 0 means it was
		// not found.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
