/*
 * Shows a clear icon in the end compound-drawable slot only while the field holds text, and
 * empties the field when a touch ends over that icon. A text watcher calls updateClearIcon after
 * every edit. onTouchEvent decides from the touch's x position whether the icon was hit, and lets
 * EditText handle the event as usual either way.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.kingnew.util.text.SimpleTextWatcher;

/**
 * EditText with a clear (×) icon at its end while it holds text. Tapping the icon empties the
 * field and calls the OnClearListener.
 */
public class ClearableEditText extends EditText {

    private Drawable clearIcon;
    private OnClearListener onClearListener;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.2 times the text size in pixels; for example, 40 px text gives 48
        // px. Bounds must be set because setCompoundDrawables does not size the drawable.
        int size = (int) (getTextSize() * 1.2f);
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable end = length() > 0 ? clearIcon : null;
        // Index 2 is the right-hand slot in getCompoundDrawables order (left, top, right, bottom),
        // and the other three slots are passed back unchanged. The call is skipped when the slot
        // already holds the wanted drawable, which avoids a needless relayout.
        if (drawables[2] != end) setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
    }

    public void setOnClearListener(OnClearListener listener) {
        onClearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is everything right of width minus right padding minus icon width, so the
        // right padding counts too. For example, width 300, padding 10 and icon 48 give x >= 242.
        // It counts only while the icon is shown and the view is enabled.
        boolean onIcon = isEnabled() && getCompoundDrawables()[2] == clearIcon
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width();
        // The event goes to EditText first so that focus and cursor handling stay unchanged; the
        // clear is applied on top of that.
        boolean handled = super.onTouchEvent(event);
        if (onIcon && event.getAction() == MotionEvent.ACTION_UP) clear();
        return handled;
    }

    private void clear() {
        setText("");
        if (onClearListener != null) onClearListener.onClear();
    }

    public interface OnClearListener {
        void onClear();
    }
}
