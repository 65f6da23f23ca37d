/*
 * Shows a modal loading indicator built in code: a spinner and an optional text on a translucent
 * dark panel over a transparent window. The constructor lays out the views once; showLoading
 * restyles them and shows the dialog, so the same dialog can be reused with different text.
 */
package com.zalvetec.search.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框: a spinner with an optional line of text on a dark panel.
 */
public class CurveProgressDialog extends Dialog {

    private final LinearLayout panel;
    private final ProgressBar progressBar;
    private final TextView textView;

    public CurveProgressDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, which is why the title is
        // dropped first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        panel.addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        panel.addView(textView);
        setContentView(panel);
        // A transparent window background leaves only the panel's own drawable visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the panel do not close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * icon 0 keeps the default spinner, another drawable id spins that drawable; isRound gives
     * the panel round corners; null or empty text shows the spinner alone.
     */
    public void showLoading(int icon, boolean isRound, String text) {
        // A custom drawable stays set for later calls that pass 0, since nothing restores the
        // default spinner.
        if (icon != 0) progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(icon));
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        // The corner radius reuses the 16dp padding, e.g. 48 px at density 3.
        background.setCornerRadius(isRound ? panel.getPaddingLeft() : 0);
        panel.setBackgroundDrawable(background);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        show();
    }
}
