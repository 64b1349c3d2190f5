package com.example.kingnew.repertory.transfer;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;

/**
 * Shows the bill (调拨单) fetched by the id it is handed.
 */
public class StockTransferDetailActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("调拨单", "stocktransfer", "get-stock-transfer-detail", "relationId", getIntent().getLongExtra("relationId", 0));
    }
}
