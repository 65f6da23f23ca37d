/*
 * Wraps a styled Dialog that shows the volume layout; it is built once in the constructor at 70%
 * of screen width, and show and dismiss act only when the current visibility calls for it.
 */
package com.zalvetec.search.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.zalvetec.library.utils.ui.DisplayUtils;
import com.zalvetec.search.R;

public class VolumeDialog {
    private Context mContext = null;
    private Dialog dialog = null;

    public VolumeDialog(Context context) {
        this.mContext = context;
        init();
    }

    public void init() {
        dialog = new Dialog(mContext, R.style.StyleDialog);
        dialog.setContentView(LayoutInflater.from(mContext).inflate(R.layout.layout_volume_dialog, null));

        Window w = dialog.getWindow();
        // Keeps the soft keyboard hidden when the dialog window gains focus.
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        // The width is truncated to an int, so a 1080-pixel screen gives 756; the height wraps the
        // content.
        w.setLayout((int) (screenWidth * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
