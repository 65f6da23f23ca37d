/*
 * Shows text in a dialog anchored at the bottom of the screen, spanning the full width and three
 * quarters of the screen height.
 */
package com.zalvetec.search.ui.game.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvetec.library.utils.ui.DisplayUtils;
import com.zalvetec.search.R;

public class GameInfoDialog extends Dialog {

    public GameInfoDialog(Context context) {
        this(context, 0);
    }

    public GameInfoDialog(Context context, int theme) {
        super(context, R.style.StyleAnimationDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.layout_game_info_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // For example, a screen 1920 px tall gives a dialog 1440 px tall.
        int height = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.75f);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Null or empty content clears the text. show runs only if the dialog is not already visible,
     * so repeated calls just update the text.
     */
    public void showWithContent(String content) {
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(TextUtils.isEmpty(content) ? "" : content);
        if (!isShowing()) {
            show();
        }
    }
}
