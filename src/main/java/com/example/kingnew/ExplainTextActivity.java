/*
 * Static screen: onCreate only inflates the explanation layout and loads no data.
 */
package com.example.kingnew;

import android.os.Bundle;

/**
 * Shows the explanation of the stocktake form.
 */
public class ExplainTextActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain_text);
    }
}
