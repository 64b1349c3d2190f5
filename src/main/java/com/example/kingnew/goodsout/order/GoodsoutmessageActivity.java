package com.example.kingnew.goodsout.order;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;
import com.example.kingnew.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the bill (销售单) fetched by the id it is handed.
 */
public class GoodsoutmessageActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("orderId", getIntent().getStringExtra("orderId"));
        load("销售单", "goodsoutorder", "get-goods-out-order-detail", params);
    }
}
