/*
 * Lays out four equally weighted text tabs in a row and keeps the index of the checked one in
 * checked. Taps and the public check methods all go through check, which recolours every tab and
 * then maps the index to a single listener callback. The custom tab maps to onClearDates, and
 * today can be reached only by a tap. No tab is checked until the first call.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kingnew.R;

/**
 * Tabs for today, the last 7 days, the last 30 days and a custom range. Checking a tab, by a tap
 * or by a check method, tells the listener.
 */
public class CustomDateTab extends LinearLayout {
    private static final String[] TITLES = {"今天", "近7天", "近30天", "自定义"};
    private static final int TODAY = 0, LAST_WEEK = 1, LAST_MONTH = 2, CUSTOM = 3;
    private final TextView[] tabs = new TextView[TITLES.length];
    /**
     * -1 means nothing is checked yet, so isCustomChecked returns false until a tab is checked.
     */
    private int checked = -1;
    private OnDateTabChangeListener listener;

    public CustomDateTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            tabs[i] = new TextView(context);
            tabs[i].setText(TITLES[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(index);
                }
            });
            // Width 0 with weight 1 gives each of the four tabs a quarter of the row.
            addView(tabs[i], new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public boolean isCustomChecked() {
        return checked == CUSTOM;
    }

    public void checkLastWeek() {
        check(LAST_WEEK);
    }

    public void checkLastMonth() {
        check(LAST_MONTH);
    }

    public void checkCustom() {
        check(CUSTOM);
    }

    public void setOnCheckChangeListener(OnDateTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Checking the tab that is already checked still fires the listener, so a repeated tap repeats
     * the callback.
     */
    private void check(int index) {
        checked = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.the_theme_color : R.color.list_text_normal_color));
        }
        if (listener == null) {
            return;
        }
        if (index == TODAY) {
            listener.onSelectToday();
        } else if (index == LAST_WEEK) {
            listener.onSelectLastWeek();
        } else if (index == LAST_MONTH) {
            listener.onSelectLastMonth();
        } else {
            listener.onClearDates();
        }
    }

    public interface OnDateTabChangeListener {
        void onSelectLastWeek();

        void onSelectToday();

        void onSelectLastMonth();

        void onClearDates();
    }
}
