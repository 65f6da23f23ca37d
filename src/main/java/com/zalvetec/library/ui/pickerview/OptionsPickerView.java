/*
 * Bottom-aligned dialog with up to three NumberPicker columns. setPicker stores the option lists
 * and calls refill, which fills the wheels and hides any column that has no items. With linkage
 * on, a change in column 0 or 1 refills every column after it from the current indices. The
 * confirm button reports the three wheel values and both buttons dismiss the dialog. The wheels
 * get their ranges only through setPicker, so it should run before setSelectOptions or show.
 */
package com.zalvetec.library.ui.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zalvetec.library.ui.pickerview.utils.PickerViewAnimateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项选择器, 一到三列; 三列联动时第二列随第一列、第三列随前两列变化
 */
public class OptionsPickerView<T> {

	private final Context mContext;
	private final Dialog mDialog;
	private final LinearLayout mContent;
	/**
	 * Indexed by column number, 0 to 2.
	 */
	private final NumberPicker[] mWheels = new NumberPicker[3];
	private ArrayList<T> mOptions1;
	/**
	 * The outer index is the selected column 0 index; in mOptions3 the second index is the
	 * selected column 1 index.
	 */
	private ArrayList<ArrayList<T>> mOptions2;
	private ArrayList<ArrayList<ArrayList<T>>> mOptions3;
	private boolean mLinkage;
	private OnOptionsSelectListener mListener;

	public OptionsPickerView(Context context) {
		mContext = context;
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		bar.addView(button("取消", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(button("确定", true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mContent.addView(bar);
		LinearLayout wheels = new LinearLayout(context);
		for (int i = 0; i < 3; i++) {
			final int column = i;
			mWheels[i] = new NumberPicker(context);
			// Blocking descendant focus stops the picker's inner text field from taking focus, so
			// no keyboard opens.
			mWheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// Column 2 has no later column, so only changes in columns 0 and 1 trigger a
					// refill.
					if (mLinkage && column < 2) {
						refill(column + 1);
					}
				}
			});
			wheels.addView(mWheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mContent.addView(wheels);
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(mContent);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private Button button(String text, final boolean confirm) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirm && mListener != null) {
					// Hidden columns sit at 0, so a one-column picker reports (index, 0, 0).
					mListener.onOptionsSelect(mWheels[0].getValue(), mWheels[1].getValue(), mWheels[2].getValue());
				}
				mDialog.dismiss();
			}
		});
		return button;
	}

	public void setPicker(ArrayList<T> options1Items) {
		setPicker(options1Items, null, null, false);
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
						  ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		mOptions1 = options1Items;
		mOptions2 = options2Items;
		mOptions3 = options3Items;
		mLinkage = linkage;
		refill(0);
	}

	public void setSelectOptions(int option1) {
		setSelectOptions(option1, 0, 0);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		int[] options = {option1, option2, option3};
		for (int i = 0; i < 3; i++) {
			// NumberPicker.setValue does not call the change listener, so refill is called here
			// directly. Each value is set after the previous column's refill has rebuilt the
			// range. For example, (2, 1, 0) with linkage sets column 0 to 2 and loads
			// mOptions2.get(2). It then sets column 1 to 1 and loads mOptions3.get(2).get(1).
			// Values outside a range are clamped by NumberPicker.
			mWheels[i].setValue(options[i]);
			if (mLinkage && i < 2) {
				refill(i + 1);
			}
		}
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		mListener = listener;
	}

	public void show() {
		mDialog.show();
		// The slide-in animation runs on the content view after the dialog is shown.
		mContent.startAnimation(AnimationUtils.loadAnimation(mContext,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}

	/** 按前面各列的选择重新填充第column列及其后的列, 选中第一项 */
	private void refill(int column) {
		// Refilling a column also refills the columns after it, because their lists depend on the
		// index that was just reset to 0.
		for (int i = column; i < 3; i++) {
			// Without linkage the indices are 0, so columns 1 and 2 always show mOptions2.get(0)
			// and mOptions3.get(0).get(0).
			int option1 = mLinkage ? mWheels[0].getValue() : 0;
			int option2 = mLinkage ? mWheels[1].getValue() : 0;
			List<T> items = i == 0 ? mOptions1
					: i == 1 ? (mOptions2 == null ? null : mOptions2.get(option1))
					: (mOptions3 == null ? null : mOptions3.get(option1).get(option2));
			NumberPicker wheel = mWheels[i];
			// The old names are cleared before the range changes, so a smaller array never has to
			// cover a larger new range between the calls.
			wheel.setDisplayedValues(null);
			wheel.setMinValue(0);
			wheel.setValue(0);
			// A null or empty list hides the column and fixes its range at 0..0, so it reports 0.
			if (items == null || items.isEmpty()) {
				wheel.setVisibility(View.GONE);
				wheel.setMaxValue(0);
				continue;
			}
			String[] names = new String[items.size()];
			for (int j = 0; j < names.length; j++) {
				// Items are shown through toString; a null item shows as "null".
				names[j] = String.valueOf(items.get(j));
			}
			wheel.setMaxValue(names.length - 1);
			wheel.setDisplayedValues(names);
			// Wrapping is turned off after the range is set, so scrolling stops at the first and
			// last items.
			wheel.setWrapSelectorWheel(false);
			wheel.setVisibility(View.VISIBLE);
		}
	}

	public interface OnOptionsSelectListener {
		/**
		 * The indices are positions in the lists passed to setPicker; a hidden column reports 0.
		 */
		void onOptionsSelect(int options1, int option2, int options3);
	}
}
