package com.example.kingnew.repertory.reportedloss;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;
import com.example.kingnew.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the bill (报损单) fetched by the id it is handed.
 */
public class GoodsfrmlossmesActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("frmLossId", getIntent().getLongExtra("frmLossId", 0));
        load("报损单", "goodsfrmloss", "get-goods-frm-loss-detail-by-frmloss-id", params);
    }
}
