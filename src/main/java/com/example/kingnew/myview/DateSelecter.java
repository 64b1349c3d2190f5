/*
 * Wraps a DatePicker and a 24-hour TimePicker from widgets_date_selecter and converts between them
 * and epoch milliseconds using Calendar in the default time zone. setDate splits a time into
 * picker fields. getDateYMD rebuilds midnight of the picked day, and getDate adds the picked hour
 * and minute on top of that.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.example.kingnew.R;

import java.util.Calendar;

/**
 * Date picker view (day spinners, then hour and minute spinners that setHideHM can hide).
 * Times are in ms; setDate(0) shows now.
 */
public class DateSelecter extends LinearLayout {

    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DateSelecter(Context context) {
        this(context, null);
    }

    public DateSelecter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widgets_date_selecter, this, true);
        datePicker = findViewById(R.id.widgets_date_picker);
        timePicker = findViewById(R.id.widgets_time_picker);
        timePicker.setIs24HourView(true);
        setDate(0);
    }

    public void setDate(long time) {
        Calendar calendar = Calendar.getInstance();
        // 0 is reserved to mean now, so the epoch instant itself cannot be shown.
        if (time != 0) calendar.setTimeInMillis(time);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /** The chosen day, hour and minute. */
    public long getDate() {
        Calendar calendar = Calendar.getInstance();
        // Building on getDateYMD zeroes seconds and milliseconds. For example, picking 14:35 gives
        // that day's midnight plus exactly 14 h 35 min.
        calendar.setTimeInMillis(getDateYMD());
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        return calendar.getTimeInMillis();
    }

    /** The start (00:00:00.000) of the chosen day. */
    public long getDateYMD() {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, including the current time that getInstance filled in, so only
        // year, month and day are set.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }

    public void setHideHM(boolean hide) {
        // GONE rather than INVISIBLE, so the hidden picker takes no space; getDate still reads its
        // last values.
        timePicker.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
