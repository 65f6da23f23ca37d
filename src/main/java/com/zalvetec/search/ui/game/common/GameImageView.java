/*
 * A plain ImageView subclass with only the two standard constructors; GamePintuLayout builds its
 * puzzle tiles from it.
 */
package com.zalvetec.search.ui.game.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 游戏中的图块
 */
public class GameImageView extends ImageView {

    public GameImageView(Context context) {
        super(context);
    }

    public GameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
