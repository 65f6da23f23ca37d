/*
 * Starts the camera or the album picker and turns the picture either returns into a 300-pixel
 * square avatar file. The caller passes its onActivityResult arguments to onActivityResultFile,
 * which picks the source, decodes it scaled down, crops the centre and saves it through
 * saveCroppedImage. Camera shots and avatars go to the external cache directory, or the internal
 * cache when there is none.
 */
package com.zalvetec.search.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalvetec.search.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera and album share the request code 803. The picture they return is cut to a square
 * avatar here and saved as PNG; onActivityResultFile returns that file.
 */
public class ImageUtils {

    public static final int REQUEST_IMAGE = 803;

    /**
     * Edge length in pixels of the saved avatar and the size the decode sample is chosen against.
     */
    private static final int AVATAR_SIZE = 300;

    private static File getCameraFile(Context context) {
        // A fixed name, so each camera shot overwrites the previous one and onActivityResultFile
        // can find it again without a Uri.
        return new File(getImageDir(context), "camera.jpg");
    }

    private static File getImageDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static void getByCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to this file, which is why its result carries no Uri to read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile(activity)));
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    public static void getByAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * The album answers with the picture's Uri; the camera with no Uri, having written the file
     * given to it. Any other request, a cancel or an unreadable picture gives null.
     */
    public static Uri onActivityResultFile(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK) return null;
        // A result Uri means the album; without one the file handed to the camera is read.
        Uri source = data != null && data.getData() != null ? data.getData() : Uri.fromFile(getCameraFile(activity));
        ContentResolver resolver = activity.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set this decode only fills outWidth and outHeight; an
            // unreadable picture leaves them at -1, the sample becomes 1 and the second decode
            // returns null.
            decode(resolver, source, options);
            // Example: a 1200×900 picture gives 900 / 300 = 3, a read at roughly a third of the
            // size that keeps the shorter side at 300 or more; a picture narrower than 300 gives
            // 0, raised to 1 (no sampling).
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / AVATAR_SIZE);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(resolver, source, options);
            if (bitmap == null) return null;
            // extractThumbnail scales and crops the centre to 300×300, so the saved avatar is
            // square whatever the picture's aspect.
            String path = saveCroppedImage(ThumbnailUtils.extractThumbnail(bitmap, AVATAR_SIZE, AVATAR_SIZE));
            return path != null ? Uri.fromFile(new File(path)) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static String getRealFilePath(Context context, Uri uri) {
        // A content Uri is looked up in the media store's DATA column and gives null when there is
        // no row; any other scheme gives the Uri's path as it is.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
        return uri.getPath();
    }

    /**
     * 保存图片 as a PNG file of its own; returns its path, or null when it cannot be written.
     */
    public static String saveCroppedImage(Bitmap bitmap) {
        // The timestamp in the name gives each save its own file instead of overwriting the last
        // avatar.
        File file = new File(getImageDir(AppApplication.getInstance()), "image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
