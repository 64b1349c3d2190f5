/*
 * Two static setters that always give a TextView a non-null string, so a null never reaches the
 * view.
 */
package com.example.kingnew.common.span;

import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Null-safe text setters.
 */
public class TextViewUtils {

    /** Sets the text, or empties the view for null or "null". */
    public static void setText(TextView view, String text) {
        view.setText(TextUtils.isEmpty(text) || "null".equals(text) ? "" : text);
    }

    /** Sets the text as a spannable, so long text (address, note) wraps and keeps its spans. */
    public static void setSpanText(TextView view, String text) {
        // Unlike setText, the literal string "null" is shown as is here; only a null reference
        // becomes empty.
        view.setText(new SpannableString(text == null ? "" : text));
    }
}
