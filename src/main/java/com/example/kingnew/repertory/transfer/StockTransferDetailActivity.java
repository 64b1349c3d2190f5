package com.example.kingnew.repertory.transfer;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;
import com.example.kingnew.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the bill (调拨单) fetched by the id it is handed.
 */
public class StockTransferDetailActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("relationId", getIntent().getLongExtra("relationId", 0));
        load("调拨单", "stocktransfer", "get-stock-transfer-detail", params);
    }
}
