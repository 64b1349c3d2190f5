package com.example.kingnew.goodsin.order;

import android.os.Bundle;

import com.example.kingnew.BillRecordActivity;
import com.example.kingnew.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the bill (进货单) fetched by the id it is handed.
 */
public class GoodsInmessageActivity extends BillRecordActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("goodsInOrderId", getIntent().getLongExtra("goodsInOrderId", 0));
        load("进货单", "goodsinorder", "get-goods-in-order-detail", params);
    }
}
