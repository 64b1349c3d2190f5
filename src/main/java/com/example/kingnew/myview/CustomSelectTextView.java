/*
 * Colours its text from one boolean: the theme colour after setTextSelectStatus(true), the normal
 * text colour otherwise.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.kingnew.R;

/**
 * The "筛选" label of a list: drawn in the theme colour while a filter is applied.
 */
public class CustomSelectTextView extends TextView {
    public CustomSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the unselected colour at inflation, overriding any text colour set in the layout
        // XML.
        setTextSelectStatus(false);
    }

    public void setTextSelectStatus(boolean selected) {
        setTextColor(getResources().getColor(selected ? R.color.the_theme_color : R.color.textcolor));
    }
}
