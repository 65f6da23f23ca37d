/*
 * Checks that ImageUtils turns an activity result carrying a picture Uri into a square avatar only
 * for request code 803 with RESULT_OK. Native graphics mode makes the bitmaps really encode and
 * decode, so the saved file's pixel size can be checked.
 */
package com.zalvetec.search.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void albumPictureBecomesASquareAvatarOnRequest803Only() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 1200×800 source is not square, so a 300×300 result shows the picture was both made
        // square and scaled down.
        String picture = ImageUtils.saveCroppedImage(Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888));
        Intent data = new Intent().setData(Uri.fromFile(new File(picture)));

        Uri avatar = ImageUtils.onActivityResultFile(activity, 803, Activity.RESULT_OK, data);
        // The returned Uri is resolved to a path and decoded from disk, so the size checked is
        // that of the written file.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(ImageUtils.getRealFilePath(activity, avatar)));
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());

        // The same Intent must give null when the result is cancelled or the request code differs.
        assertNull(ImageUtils.onActivityResultFile(activity, 803, Activity.RESULT_CANCELED, data));
        assertNull(ImageUtils.onActivityResultFile(activity, 802, Activity.RESULT_OK, data));
    }
}
