/*
 * Dialog body with a time picker set to 24-hour mode and a done button, both given to callers
 * through getters.
 */
package com.developer.tingyuxuan.View.Time;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.developer.tingyuxuan.R;

/**
 * 选择时间: 时间选择器和确定按钮
 */
public class SelectTimeView extends LinearLayout {
    private TimePicker timePicker;
    private TextView doneButton;

    public SelectTimeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The picker and button are found among the children this inflate adds to the view.
        inflate(context, R.layout.view_selecttimeview, this);
        timePicker = (TimePicker) findViewById(R.id.select_time_picker);
        // Hours run from 0 to 23 with no AM or PM choice.
        timePicker.setIs24HourView(true);
        doneButton = (TextView) findViewById(R.id.select_time_done);
    }

    /**
     * Callers read the chosen hour and minute from the returned picker.
     */
    public TimePicker getTimePicker() {
        return timePicker;
    }

    public TextView getDoneButton() {
        return doneButton;
    }
}
