/*
 * Keeps the message given to the constructor and puts it into dialog_loading's text view when the
 * dialog is first created, which happens on the first show.
 */
package com.example.kingnew.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.kingnew.R;

/**
 * A modal spinner with a message.
 */
public class LoadingDialog extends Dialog {
    private final String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.loading_text)).setText(message);
        // Outside taps can't dismiss it, but the back key still can, because the Dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }
}
