/*
 * Builds a full-width sheet dialog from items collected one by one: getInstance starts a menu,
 * addMenu adds items, inflate turns them into rows and show opens it. Each item row closes the
 * sheet and then reports its tag and item to the listener; a last cancel row only closes it.
 * inflate must run before show, since the dialog exists only from then on.
 */
package com.zalvetec.search.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单: a sheet of rows and a cancel row. A tapped row closes the sheet and reports its
 * item.
 */
public class CurveMenu {

    private final Activity activity;
    private final List<CurveMenuItem> items = new ArrayList<>();
    private Dialog dialog;
    private OnCurveMenuListener onCurveMenuListener;

    public interface OnCurveMenuListener {
        void onItemClick(int tag, CurveMenuItem item);
    }

    private CurveMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Gives a new menu on each call; no menu is shared between calls.
     */
    public static CurveMenu getInstance(Activity activity) {
        return new CurveMenu(activity);
    }

    public CurveMenu addMenu(CurveMenuItem item) {
        items.add(item);
        return this;
    }

    /**
     * Builds the sheet from the items added so far. themeResId is the dialog theme (0 for the
     * default) and gravity where the sheet sits, e.g. Gravity.BOTTOM (80).
     */
    public CurveMenu inflate(int themeResId, int gravity) {
        // Items added after this call do not appear unless inflate runs again, which builds a new
        // dialog.
        dialog = new Dialog(activity, themeResId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (final CurveMenuItem item : items) {
            addRow(layout, item.text, item.icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes first, then the listener hears of the tap.
                    dialog.dismiss();
                    // The listener is read at tap time, so it may be set before or after inflate.
                    if (onCurveMenuListener != null) onCurveMenuListener.onItemClick(item.tag, item);
                }
            });
        }
        // Added last, so cancel is always the bottom row; it reports nothing to the listener.
        addRow(layout, "取消", 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        // MATCH_PARENT width stretches the sheet across the screen; the height wraps its rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView addRow(LinearLayout layout, String text, int icon) {
        // 14dp of padding around each row, e.g. 42 px at density 3.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.DKGRAY);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        // An icon id of 0 puts no drawable on the left.
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        layout.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return row;
    }

    public void setOnCurveMenuListener(OnCurveMenuListener onCurveMenuListener) {
        this.onCurveMenuListener = onCurveMenuListener;
    }

    public void show() {
        dialog.show();
    }
}
