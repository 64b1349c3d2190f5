/*
 * Array adapter for a dropdown that draws one chosen row in a fixed color with fake-bold text, and
 * every other row in another color without bold. The highlight index starts at 0, so the first row
 * is highlighted until setHighlightPosition is called.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 高亮指定位置的adapter
 */

public class HighlightArrayAdapter extends ArrayAdapter {
    private int highlightPosition;
    public HighlightArrayAdapter(@NonNull Context context, int resource, @NonNull Object[] objects) {
        super(context, resource, objects);
    }

    public HighlightArrayAdapter(@NonNull Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }


    /**
     * Takes effect on rows drawn after the call; no notify is made here.
     */
    public void setHighlightPosition(int position){
        this.highlightPosition = position;
    }
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View item = super.getDropDownView(position, convertView, parent);
        // The cast requires the row layout's root to be a TextView. Both branches reset color and
        // bold because dropdown rows are recycled.
        final TextView textView = (TextView) item;
        //高亮指定位置
        if (highlightPosition == position) {
            textView.setTextColor(Color.parseColor("#373741"));
            TextPaint textPaint = textView.getPaint();
            textPaint.setFakeBoldText(true);

        } else {
            textView.setTextColor(Color.parseColor("#6D6D6D"));
            TextPaint textPaint = textView.getPaint();
            textPaint.setFakeBoldText(false);
        }
        return item;
    }



}
