/*
 * Requests "get-supplier-arrears" for the store's group and the "supplierId" extra as soon as it
 * is created. It then writes the reply's supplier name, arrears and prepaid amounts into three
 * text views. The views are looked up before the request is sent, because the reply callback
 * writes into them. Amounts go through formatPrice, so "1200" shows as "1200.00".
 */
package com.example.kingnew.basis.supplier;

import android.os.Bundle;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One supplier's arrears: what the store still owes it and what it holds as prepayment. Extras:
 * "supplierId" (String), "from" (2 = opened from a goods-in return) and "orderId".
 */
public class SupplierArrearsActivity extends BaseActivity {
    private TextView nameTv, arrearsTv, prepaidTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_arrears);
        setTitle("供应商欠款");
        nameTv = findViewById(R.id.supplier_name_tv);
        arrearsTv = findViewById(R.id.supplier_arrears_tv);
        prepaidTv = findViewById(R.id.supplier_prepaid_tv);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        // A missing extra sends a null supplierId.
        params.put("supplierId", getIntent().getStringExtra("supplierId"));
        showLoading();
        GoodsRequest.request("supplier", "get-supplier-arrears", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                JSONObject supplier = new JSONObject(body);
                nameTv.setText(supplier.optString("supplierName"));
                // A missing amount field gives an empty text, so the line reads "欠款  元"; a
                // non-numeric one shows "0.00".
                arrearsTv.setText("欠款 " + NumberFormatUtils.formatPrice(supplier.optString("arrears")) + " 元");
                prepaidTv.setText("预付款 " + NumberFormatUtils.formatPrice(supplier.optString("prepaid")) + " 元");
            }
        });
    }
}
