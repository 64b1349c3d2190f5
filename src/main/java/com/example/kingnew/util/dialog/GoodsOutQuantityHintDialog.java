/*
 * Confirmation dialog that warns stock will go negative and shows the no_more_cb check box.
 * Confirming with the box ticked stores a flag in preferences.
 */
package com.example.kingnew.util.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.example.kingnew.R;

/**
 * The quantity is over the stock and negative stock is allowed; "不再提示" stops this hint.
 */
public class GoodsOutQuantityHintDialog extends BaseAlertDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.no_more_cb).setVisibility(View.VISIBLE);
    }

    @Override
    protected String getMessage() {
        return "商品库存不足，开单后库存将为负数，确定继续吗？";
    }

    @Override
    protected void onConfirm() {
        if (((CheckBox) findViewById(R.id.no_more_cb)).isChecked()) {
            // An unticked box writes nothing, so an earlier true value is never reset here.
            preferences.putBoolean("GoodsOutQuantityHintDialogCheckBox", true);
        }
    }
}
