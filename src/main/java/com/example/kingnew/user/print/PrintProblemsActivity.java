/*
 * A static help screen that only inflates its layout and holds no logic.
 */
package com.example.kingnew.user.print;

import android.os.Bundle;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;

/** Help text for connecting and using a receipt printer. */
public class PrintProblemsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_problems);
    }
}
