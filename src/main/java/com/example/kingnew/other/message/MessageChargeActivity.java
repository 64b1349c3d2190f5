/*
 * Shows AppConfig.smsCount on creation. A tap on the buy button posts a buy-sms-package request
 * for a package of 100 behind the loading dialog. Once the purchase passes CheckedReqListener's
 * check, it asks MessageManager.checkQuota for the new balance, stores it in AppConfig.smsCount
 * and rewrites the label. The activity is itself the click listener, and onClick does not look at
 * which view was tapped.
 */
package com.example.kingnew.other.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * SMS recharge: shows the messages left and buys a package of 100 through the payment service.
 */
public class MessageChargeActivity extends BaseActivity {
    private TextView countTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_charge);
        setTitle("短信充值");
        countTv = findViewById(R.id.sms_count_tv);
        countTv.setText("剩余短信 " + AppConfig.smsCount + " 条");
        // This button is the only view that uses the activity as its click listener.
        findViewById(R.id.sms_buy_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("packageSize", 100);
        showLoading();
        GoodsRequest.request("message", "buy-sms-package", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) {
                // CheckedReqListener has already hidden the loading dialog, so this second request
                // runs without it. If it fails, a toast appears and the old count stays on screen.
                MessageManager.checkQuota(context, new CommonOkhttpReqListener() {
                    @Override
                    public void onSuccess(String quota) {
                        try {
                            // Unlike sendMessage, a missing quantity key throws here and ends in
                            // the toast.
                            AppConfig.smsCount = new org.json.JSONObject(quota).getLong("quantity");
                            countTv.setText("剩余短信 " + AppConfig.smsCount + " 条");
                        } catch (Exception e) {
                            onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.show(context, ToastUtils.getErrorMessage(msg, context));
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // This override keeps hideLoading but swaps in a purchase-specific fallback text.
                // It also receives exceptions from the check and from onChecked.
                hideLoading();
                ToastUtils.show(context, ToastUtils.getErrorMessage(msg, context, "购买失败"));
            }
        });
    }
}
