/*
 * Registers itself as its own click listener and keeps status as its only state. The text is a row
 * of three marks with the filled one at the status index.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A switch of three states (0, 1, 2); a tap moves to the next one and tells the listener.
 * setStatus only shows a state.
 */
public class ThreeStatusToggleBtn extends TextView implements View.OnClickListener {
    private static final String[] MARKS = {"●○○", "○●○", "○○●"};
    private int status;
    private OnStateChangeListener listener;

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    public ThreeStatusToggleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        setStatus(0);
    }

    public void setStatus(int status) {
        this.status = status;
        // Only 0 to 2 are valid, since status indexes MARKS directly.
        setText(MARKS[status]);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Wraps with modulo 3, so 2 goes back to 0. The text changes before the listener is told.
        setStatus((status + 1) % 3);
        if (listener != null) {
            listener.onStateChange(status);
        }
    }
}
