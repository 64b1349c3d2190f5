/*
 * Activity that sets its date picker from the dateTime extra. On confirm it rebuilds the chosen
 * day as local midnight and checks it against the today and order-day limits. It then returns the
 * times built with TimeUtils and DateFormats. A refused date shows a toast and keeps the activity
 * open.
 */
package com.example.kingnew.util.timearea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;

import java.util.Calendar;

/**
 * Picks a day. Extras in: dateTime (ms, 0 = today), orderTime (ms), beforeTodayLimit (no day after
 * today), orderTimeLimit (no day before orderTime's day), keepCurrentTime (timelong keeps the
 * current time of day). Result: timelong (start of the day, or the day at the current time),
 * timelongend (end of the day), resultymd ("yyyy-MM-dd").
 */
public class DataTimeSelect extends BaseActivity {

    private DatePicker datePicker;
    private boolean beforeTodayLimit;
    private boolean orderTimeLimit;
    private boolean keepCurrentTime;
    private long orderTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_activity_data_time_select);
        Intent intent = getIntent();
        beforeTodayLimit = intent.getBooleanExtra("beforeTodayLimit", false);
        orderTimeLimit = intent.getBooleanExtra("orderTimeLimit", false);
        keepCurrentTime = intent.getBooleanExtra("keepCurrentTime", false);
        orderTime = intent.getLongExtra("orderTime", 0);
        long dateTime = intent.getLongExtra("dateTime", 0);

        datePicker = findViewById(R.id.widgets_select_date_picker);
        Calendar calendar = Calendar.getInstance();
        // A dateTime of 0 or less leaves the calendar at now, so the picker opens on today.
        if (dateTime > 0) calendar.setTimeInMillis(dateTime);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.widgets_select_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time of day, so setting only the date yields local midnight
        // of that day.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        long dayStart = calendar.getTimeInMillis();
        // Today passes, since its midnight equals today's start; only later days are refused.
        if (beforeTodayLimit && dayStart > TimeUtils.getDayStartTime(System.currentTimeMillis())) {
            showToast(getString(R.string.widgets_date_after_today));
            return;
        }
        // An orderTime of 0 disables this check even with orderTimeLimit set. The order's own day
        // is allowed.
        if (orderTimeLimit && orderTime > 0 && dayStart < TimeUtils.getDayStartTime(orderTime)) {
            showToast(getString(R.string.widgets_date_before_order));
            return;
        }
        long time = dayStart;
        if (keepCurrentTime) {
            // Adds the milliseconds since today's midnight: picking 3 May at 14:30 gives 3 May
            // 14:30.
            time += System.currentTimeMillis() - TimeUtils.getDayStartTime(System.currentTimeMillis());
        }
        Intent result = new Intent();
        result.putExtra("timelong", time);
        // timelongend and resultymd use the picked day's midnight, so keepCurrentTime does not
        // affect them.
        result.putExtra("timelongend", TimeUtils.getDayEndTime(dayStart));
        result.putExtra("resultymd", DateFormats.DATE_FORMAT.format(dayStart));
        setResult(RESULT_OK, result);
        finish();
    }
}
