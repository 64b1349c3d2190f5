package com.example.kingnew.repertory.stocktake;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;
import com.example.kingnew.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the bill (库存调整单) fetched by the id it is handed.
 */
public class AdjustRepertoryDetailActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("relationId", getIntent().getLongExtra("relationId", 0));
        load("库存调整单", "goodsstocktake", "get-adjust-repertory-detail", params);
    }
}
