/*
 * Opens a purchase bill: after the base setup it passes load the long extra goodsInOrderId, which
 * is 0 when the extra is missing.
 */
package com.example.kingnew.goodsin.order;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;

/**
 * Shows the bill (进货单) fetched by the id it is handed.
 */
public class GoodsInmessageActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load("进货单", "goodsinorder", "get-goods-in-order-detail", "goodsInOrderId", getIntent().getLongExtra("goodsInOrderId", 0));
    }
}
