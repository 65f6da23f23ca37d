package com.zalvetec.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvetec.library.ui.pickerview.OptionsPickerView;

import java.util.ArrayList;

/**
 * 选项选择: a tap opens the options picker over the lists given; the listener gets the indices
 * chosen and sets the text.
 */
public class PickerViewOption extends TextView implements View.OnClickListener {

    private final OptionsPickerView pickerView;
    private ArrayList<String> options;
    private OptionsPickerView.OnOptionsSelectListener listener;

    public PickerViewOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        pickerView = new OptionsPickerView(context);
        setOnClickListener(this);
    }

    public <T> void setOptionPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                                    ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        pickerView.setPicker(options1, options2, options3, linkage);
    }

    public void setOptionPicker(ArrayList<String> options) {
        this.options = options;
        pickerView.setPicker(options);
    }

    public void setOnOptionSelectListener(OptionsPickerView.OnOptionsSelectListener listener) {
        this.listener = listener;
        pickerView.setOnoptionsSelectListener(listener);
    }

    /** Shows the option as well, as a pick of it would. */
    public void setSelectOptions(int option1) {
        pickerView.setSelectOptions(option1);
        setText(options.get(option1));
    }

    /** Tells the listener as well, as a pick of the options would, so the screen shows and keeps them. */
    public void setSelectOptions(int option1, int option2, int option3) {
        pickerView.setSelectOptions(option1, option2, option3);
        listener.onOptionsSelect(option1, option2, option3);
    }

    @Override
    public void onClick(View v) {
        pickerView.show();
    }
}
