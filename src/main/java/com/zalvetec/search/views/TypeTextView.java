package com.zalvetec.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 打字效果: start(text) shows the text one character at a time.
 */
public class TypeTextView extends TextView {

    private static final long TYPE_DELAY = 60;

    private String text = "";
    private int typed;

    private final Runnable typer = new Runnable() {
        @Override
        public void run() {
            setText(text.substring(0, ++typed));
            if (typed < text.length()) postDelayed(this, TYPE_DELAY);
        }
    };

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts over with the new text; a text still being typed is dropped.
     */
    public void start(String text) {
        removeCallbacks(typer);
        this.text = text;
        typed = 0;
        setText("");
        if (text.length() > 0) postDelayed(typer, TYPE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(typer);
        super.onDetachedFromWindow();
    }
}
