/*
 * Resource lookups: drawable ids by name in the app's own package, and strings by id.
 */
package com.zalvetec.library.utils.ui;

import android.content.Context;

public class ResourceUtils {

	/** 按名字查drawable的id, 没有时为0 */
	public static int getDrawableResourceId(Context context, String name) {
		// The name has no extension, for example "ic_launcher".
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}
}
