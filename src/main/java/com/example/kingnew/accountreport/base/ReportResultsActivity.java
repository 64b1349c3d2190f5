/*
 * Result screen that reads the integer extras source and type and shows one line naming the region
 * and whether the report succeeded.
 */
package com.example.kingnew.accountreport.base;

import android.os.Bundle;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;

/**
 * Shows the outcome of a report: extra "type" (1 = success) and "source" (the platform).
 */
public class ReportResultsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_results);
        int source = getIntent().getIntExtra("source", 0);
        // The codes are the ones ReportInfoOfGuangDongActivity410.sourceOf produces: 1, 2, 4 and
        // 5. Any other value leaves the region name empty. Example: source 2 with type 0 shows the
        // guangxi name with the failure text.
        String platform = source == 1 ? "广东" : source == 2 ? "广西" : source == 4 ? "江苏" : source == 5 ? "河北" : "";
        String result = getIntent().getIntExtra("type", 0) == 1 ? "上报成功" : "上报失败";
        ((TextView) findViewById(R.id.result_tv)).setText(platform + "农资上报: " + result);
    }
}
