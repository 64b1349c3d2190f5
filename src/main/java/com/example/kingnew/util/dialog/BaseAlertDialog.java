/*
 * A template for confirm dialogs. A subclass supplies the message through getMessage and may do
 * its work in onConfirm, while the base class wires both buttons to one onClick.
 */
package com.example.kingnew.util.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;

/**
 * A small confirm dialog (activity): its message, "取消" closes it, "确定" returns RESULT_OK.
 */
public abstract class BaseAlertDialog extends BaseActivity {

    /**
     * Called once from onCreate, after the layout is set.
     */
    protected abstract String getMessage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_alert);
        ((TextView) findViewById(R.id.message_tv)).setText(getMessage());
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any button other than ok just finishes, leaving the result at its default,
        // RESULT_CANCELED.
        if (v.getId() == R.id.ok_btn) {
            // onConfirm runs before the result is set and before the activity finishes.
            onConfirm();
            setResult(RESULT_OK);
        }
        finish();
    }

    protected void onConfirm() {
    }
}
