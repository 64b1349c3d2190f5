/*
 * Opens a sales bill: after the base setup it passes load the string extra orderId, which is null
 * when missing.
 */
package com.example.kingnew.goodsout.order;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;

/**
 * Shows the bill (销售单) fetched by the id it is handed.
 */
public class GoodsoutmessageActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("销售单", "goodsoutorder", "get-goods-out-order-detail", "orderId", getIntent().getStringExtra("orderId"));
    }
}
