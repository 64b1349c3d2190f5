/*
 * Opens a stock adjustment bill by passing its title, the goodsstocktake module and action, and
 * the relationId extra to BillRecordActivity.load; a missing extra sends id 0.
 */
package com.example.kingnew.repertory.stocktake;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;

/**
 * Shows the bill (库存调整单) fetched by the id it is handed.
 */
public class AdjustRepertoryDetailActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("库存调整单", "goodsstocktake", "get-adjust-repertory-detail", "relationId", getIntent().getLongExtra("relationId", 0));
    }
}
