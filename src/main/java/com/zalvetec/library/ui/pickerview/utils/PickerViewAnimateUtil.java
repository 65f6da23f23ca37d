/*
 * Maps a gravity to the slide animation resource for showing or hiding. Only Gravity.BOTTOM has
 * animations; every other gravity yields INVALID (-1).
 */
package com.zalvetec.library.ui.pickerview.utils;

import android.view.Gravity;

import com.zalvetec.library.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }

}
