/*
 * Composes one SMS for the customers passed in the intent, checks the remaining quota and the
 * signature before sending, and lists the store's sent messages. onCreate reads the extras, builds
 * the receiver line and loads the history. onClick checks the text and receivers, then
 * MessageManager.checkQuota refreshes AppConfig.smsCount. send hands the customer ids to
 * MessageManager.sendMessage, and a reply clears the text and reloads the history.
 * AppConfig.groupId and AppConfig.smsSign are read as shared state set elsewhere.
 */
package com.example.kingnew.other.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.javabean.CustomerSimpleBean;
import com.example.kingnew.javabean.SMSHistoryBean;
import com.example.kingnew.myadapter.SMSHistoryAdapter;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes one SMS to the customers in "customerList" (extra "smsType") and shows the store's sent
 * history. Sending needs quota: with none left the recharge screen opens.
 */
public class MessageSendActivity extends BaseActivity {
    private EditText contentEt;
    private SMSHistoryAdapter historyAdapter;
    private ArrayList<CustomerSimpleBean> customers;
    private int smsType;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_send);
        setTitle("短信通知");
        // When the extra is absent the type is MessageManager.SMS_TYPE_NOTICE; the value goes
        // unchanged to sendMessage in send.
        smsType = getIntent().getIntExtra("smsType", MessageManager.SMS_TYPE_NOTICE);
        customers = (ArrayList<CustomerSimpleBean>) getIntent().getSerializableExtra("customerList");
        // A missing list becomes empty, so the loops and the isEmpty check in onClick never see
        // null; onClick then refuses to send.
        if (customers == null) {
            customers = new ArrayList<>();
        }
        StringBuilder names = new StringBuilder();
        for (CustomerSimpleBean customer : customers) {
            // The separator goes only between entries: customers A and B give "A(p1)、B(p2)", and
            // an empty list leaves the line with no names.
            names.append(names.length() > 0 ? "、" : "").append(customer.getName()).append("(").append(customer.getPhone()).append(")");
        }
        ((TextView) findViewById(R.id.receivers_tv)).setText("收信人: " + names);
        contentEt = findViewById(R.id.sms_content_et);
        findViewById(R.id.sms_send_btn).setOnClickListener(this);
        RecyclerView historyRv = findViewById(R.id.sms_history_rv);
        historyRv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new SMSHistoryAdapter(this);
        historyRv.setAdapter(historyAdapter);
        // The history loads once here and again after each send reply.
        loadHistory();
    }

    private void loadHistory() {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        GoodsRequest.request("message", "get-sms-history", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                try {
                    // check throws on an error reply; the catch sends that, and any parse failure,
                    // to onError, so both end as a toast.
                    ResponseException.check(body, context);
                    List<SMSHistoryBean> list = JsonUtils.fromJson(body, new TypeToken<List<SMSHistoryBean>>() {
                    }.getType());
                    // The whole history replaces the adapter's list; there is no paging.
                    historyAdapter.setData(list);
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
    public void onClick(View v) {
        // The text is trimmed, so whitespace-only content counts as empty and is refused.
        final String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(context, "请输入短信内容");
            return;
        }
        if (customers.isEmpty()) {
            ToastUtils.show(context, "请选择收信人");
            return;
        }
        showLoading();
        MessageManager.checkQuota(context, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                // A negative quantity is clamped to 0 before it is stored in the shared
                // AppConfig.smsCount.
                AppConfig.smsCount = Math.max(0, new JSONObject(body).getLong("quantity"));
                // Each receiver costs one message. A quantity of 3 with 5 customers opens the
                // recharge screen and sends nothing; a quantity of 5 with 5 customers goes on.
                if (AppConfig.smsCount < customers.size()) {
                    startActivity(new Intent(context, MessageChargeActivity.class));
                    ToastUtils.show(context, "短信条数不足，请充值");
                } else if (MessageManager.checkSign(AppConfig.smsSign)) {
                    send(content);
                } else {
                    MessageManager.showSignTip(context, new MessageManager.ChargeConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // content is the value captured at click time, so edits made while the
                            // tip is open don't change what is sent.
                            send(content);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
    }

    private void send(String content) {
        // The ids keep the same order as the customer list.
        List<String> ids = new ArrayList<>();
        for (CustomerSimpleBean customer : customers) {
            ids.add(customer.getId());
        }
        showLoading();
        // AppConfig.smsSign is read at send time; login's fillConfig sets it from the reply's
        // smsSign, or empty when that is absent.
        MessageManager.sendMessage(smsType, 1, context, ids, AppConfig.smsSign, content, new MessageManager.SendMessageListener() {
            @Override
            public void onSuccess() {
                // onSuccess only hides the loading; the message for the user arrives through
                // onResponse.
                hideLoading();
            }

            @Override
            public void onResponse(String msg) {
                ToastUtils.show(context, msg);
                // The input is cleared and the history reloaded so the new message appears in the
                // list.
                contentEt.setText("");
                loadHistory();
            }

            @Override
            public void onError(String msg) {
                // Error and failure only show the message, and the text is kept for another try.
                ToastUtils.show(context, msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(context, msg);
            }
        });
    }
}
