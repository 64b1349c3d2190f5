/*
 * Opens a loss-report bill by passing its title, the goodsfrmloss module and action, and the
 * frmLossId extra to BillRecordActivity.load; a missing extra sends id 0.
 */
package com.example.kingnew.repertory.reportedloss;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;

/**
 * Shows the bill (报损单) fetched by the id it is handed.
 */
public class GoodsfrmlossmesActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("报损单", "goodsfrmloss", "get-goods-frm-loss-detail-by-frmloss-id", "frmLossId", getIntent().getLongExtra("frmLossId", 0));
    }
}
