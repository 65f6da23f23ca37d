/*
 * Shows a date in a text view and edits it through the platform date picker; the text itself is
 * the only state, read when the picker opens and rewritten when a date is set.
 */
package com.zalvetec.search.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择: a tap opens a date picker at the shown date and writes the chosen one as
 * yyyy-MM-dd.
 */
public class PickerViewTime extends TextView implements View.OnClickListener {

    /**
     * One format both reads the shown text and writes the chosen date, so the two stay in step.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public PickerViewTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Text that does not parse, such as an empty view, throws ParseException and leaves
            // the calendar at the current date.
            calendar.setTime(format.parse(getText().toString()));
        } catch (ParseException e) {
            // No date yet: the picker opens at today.
        }
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // DatePicker months count from 0, like Calendar's, so they pass straight in; March
                // arrives as 2 and is written as 03.
                chosen.set(year, month, dayOfMonth);
                setText(format.format(chosen.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
