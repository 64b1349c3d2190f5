/*
 * Builds a horizontal row in code from a search icon and a ClearableEditText that takes the
 * remaining width, and forwards hint, text, editor-action and clear listeners straight to that
 * field. A single line together with IME_ACTION_SEARCH makes the keyboard offer a search key,
 * whose press reaches the listener given to setOnEditorActionListener. The keyboard methods call
 * InputMethodManager against the inner field, so showSoftInput first requests that field's focus.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search box: a search icon and a one-line ClearableEditText whose keyboard action is "search".
 */
public class CustomSearchEditTextNew extends LinearLayout {

    private final ClearableEditText editText;

    public CustomSearchEditTextNew(Context context) {
        this(context, null);
    }

    public CustomSearchEditTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new ClearableEditText(context);
        // Single-line mode is needed for the keyboard to offer the search action instead of a
        // new-line key.
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setOnClearListener(ClearableEditText.OnClearListener listener) {
        editText.setOnClearListener(listener);
    }

    public Editable getText() {
        // Returns the field's own Editable, so changes made through it change the box.
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** Takes the focus from the field and hides the keyboard. */
    public void clearInputFocus() {
        editText.clearFocus();
        hideSoftInput();
    }

    public void showSoftInput() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system service can be null, in which case the call is skipped.
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was shown explicitly or implicitly.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
