/*
 * Builds a purchase dialog in code for one market item: a title, a minus and plus pair around the
 * quantity, the running total, and cancel and confirm buttons. quantity is the only changing
 * state; every change goes through setQuantity, which rewrites both the quantity and the total
 * text. show and dismiss pass straight to the wrapped Dialog.
 */
package com.zalvetec.search.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvetec.search.bean.UserMarket;
import com.zalvetec.search.interfaces.DialogCallback;

/**
 * 购买数量: picks a quantity of one market item (at least 1) and shows its total. 确定 calls
 * back with the item, the quantity (Integer) and the total cost (String).
 */
public class AlertDialog {

    private final Dialog dialog;
    private final UserMarket item;
    /**
     * Starts at 1 and never drops below it, because the minus button only acts above 1.
     */
    private int quantity = 1;
    private final TextView tvQuantity;
    private final TextView tvTotal;

    public AlertDialog(Activity context, final UserMarket item, final DialogCallback callback) {
        this.item = item;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView tvName = new TextView(context);
        tvName.setText(item.getPropName());
        tvName.setTextSize(18);
        layout.addView(tvName);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        Button btnMinus = new Button(context);
        btnMinus.setText("-");
        tvQuantity = new TextView(context);
        tvQuantity.setGravity(Gravity.CENTER);
        // A minimum width of 3 ems keeps the buttons from shifting as the number gains digits.
        tvQuantity.setMinEms(3);
        Button btnPlus = new Button(context);
        btnPlus.setText("+");
        row.addView(btnMinus);
        row.addView(tvQuantity);
        row.addView(btnPlus);
        layout.addView(row);

        tvTotal = new TextView(context);
        layout.addView(tvTotal);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button btnCancel = new Button(context);
        btnCancel.setText("取消");
        Button btnOk = new Button(context);
        btnOk.setText("确定");
        buttons.addView(btnCancel);
        buttons.addView(btnOk);
        layout.addView(buttons);

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantity > 1) setQuantity(quantity - 1);
            }
        });
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(quantity + 1);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming does not close the dialog; the callback decides, for example by
                // calling dismiss. quantity is boxed to Integer here.
                callback.onClick(item, quantity, getTotal());
            }
        });
        // Fills the quantity and total text before the dialog is shown, so it never opens blank.
        setQuantity(1);
        dialog.setContentView(layout);
    }

    private String getTotal() {
        // The total is quantity times price at the moment of the call, e.g. quantity 3 at price 5
        // gives 15.
        return String.valueOf(quantity * item.getPrice());
    }

    private void setQuantity(int quantity) {
        this.quantity = quantity;
        tvQuantity.setText(String.valueOf(quantity));
        // The same total string is shown here and sent to the callback, so both agree.
        tvTotal.setText("合计: " + getTotal() + " 经遇");
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
