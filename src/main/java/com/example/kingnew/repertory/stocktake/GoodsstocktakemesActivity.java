package com.example.kingnew.repertory.stocktake;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;

/**
 * A stocktake record, from the detail JSON it is handed.
 */
public class GoodsstocktakemesActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("盘点单", getIntent().getStringExtra("goodsstocktakemes"));
    }
}
