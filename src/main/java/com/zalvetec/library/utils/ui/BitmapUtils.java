/*
 * Decodes a drawable resource at reduced size and then scales it to exact pixel dimensions.
 */
package com.zalvetec.library.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * 按目标大小采样解码资源图片, 再缩放为width x height像素
	 */
	public static Bitmap compressedBitmap(Context context, int resId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		int sampleSize = 1;
		// The sample size doubles while both sides, halved once more, still reach the target. For
		// 2000x1500 with a target of 400x300 it stops at 4, which decodes about 500x375.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		// The output is exactly width by height, so a different aspect ratio stretches the image.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
