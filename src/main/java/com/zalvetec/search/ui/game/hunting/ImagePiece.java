/*
 * Pairs a bitmap with an integer index; both fields are public and start unset.
 */
package com.zalvetec.search.ui.game.hunting;

import android.graphics.Bitmap;

/**
 * 图片
 */

public class ImagePiece {
    public int index = 0;
    public Bitmap bitmap = null;
}
