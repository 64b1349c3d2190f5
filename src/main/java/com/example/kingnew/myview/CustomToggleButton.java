/*
 * Sets the on and off labels in code and overrides toggle, which ToggleButton's click handling
 * calls, so the listener hears the new state after each user tap.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * An on/off switch ("启用"/"停用") that tells its listener the new state after each tap.
 */
public class CustomToggleButton extends ToggleButton {

    private ToggleListener listener;

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextOn("启用");
        setTextOff("停用");
        // Re-applying the current state makes ToggleButton redraw its text with the labels just
        // set.
        setChecked(isChecked());
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // setChecked called from code does not pass through here, so only toggles fire the
        // listener.
        super.toggle();
        if (listener != null) {
            listener.updateDisableTip(isChecked());
        }
    }

    public interface ToggleListener {
        /** Called with the new state: false means the switch was turned off. */
        void updateDisableTip(boolean checked);
    }
}
