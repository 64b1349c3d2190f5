/*
 * Edit screen for one customer. onCreate fetches the customer's details and fills the three
 * fields, and the save button sends the trimmed fields back with update-customer. Both requests
 * carry the group from AppConfig and the customerId from the intent. The save and back paths both
 * return RESULT_OK, and the caller tells them apart by the isCancel extra.
 */
package com.example.kingnew.basis.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a customer's name, phone and note (extra "customerId"). Returns RESULT_OK with "isCancel":
 * false after a save, true when left without saving.
 */
public class CustomerAddActivity extends BaseActivity {
    private EditText nameEt, phoneEt, noteEt;
    private String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        setTitle("编辑客户");
        nameEt = findViewById(R.id.customer_name_et);
        phoneEt = findViewById(R.id.customer_phone_et);
        noteEt = findViewById(R.id.customer_note_et);
        // The activity itself is the listener, so onClick below handles only this button.
        findViewById(R.id.customer_save_btn).setOnClickListener(this);
        customerId = getIntent().getStringExtra("customerId");
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("customerId", customerId);
        GoodsRequest.request("customer", "get-customer-detail", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                JSONObject customer = new JSONObject(body);
                // The phone number is stored under screenName, the same key the save sends.
                // optString turns a missing field into empty text rather than failing.
                nameEt.setText(customer.optString("storeUserName"));
                phoneEt.setText(customer.optString("screenName"));
                noteEt.setText(customer.optString("note"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        String name = nameEt.getText().toString().trim();
        // Only the name is required; an empty phone number or note is sent as an empty string.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(context, "请输入客户姓名");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("customerId", customerId);
        params.put("storeUserName", name);
        params.put("screenName", phoneEt.getText().toString().trim());
        params.put("note", noteEt.getText().toString().trim());
        // onChecked does not hide this dialog itself; finish leads to onDestroy, which does.
        showLoading();
        GoodsRequest.request("customer", "update-customer", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) {
                ToastUtils.show(context, "保存成功");
                setResult(RESULT_OK, new Intent().putExtra("isCancel", false));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the cancel result is set before finishing. Unsaved
        // edits are dropped without a prompt.
        setResult(RESULT_OK, new Intent().putExtra("isCancel", true));
        finish();
    }
}
