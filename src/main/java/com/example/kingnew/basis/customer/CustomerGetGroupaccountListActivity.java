/*
 * Read-only ledger for one customer. onCreate posts get-customer-accounts once, then shows the
 * account total above a plain ListView with one text row per entry. The total is kept in a field
 * so that leaving with back can hand it to the caller.
 */
package com.example.kingnew.basis.customer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.timearea.DateFormats;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A customer's account entries (extra "customerId"): each bill's debt (positive) or payment
 * (negative) and the running total. Back returns RESULT_OK with "customeraccountval", the total.
 */
public class CustomerGetGroupaccountListActivity extends BaseActivity {
    /**
     * Raw account string from the reply; it is null until the reply is parsed, and onBackPressed
     * sends it only once it is set.
     */
    private String total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_accounts);
        setTitle("客户账目");
        final TextView totalTv = findViewById(R.id.account_total_tv);
        final ListView listView = findViewById(R.id.account_lv);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("customerId", getIntent().getStringExtra("customerId"));
        showLoading();
        GoodsRequest.request("customer", "get-customer-accounts", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                JSONObject result = new JSONObject(body);
                // optString gives an empty string when account is missing, so total is then
                // non-null and an empty value goes back to the caller.
                total = result.optString("account");
                totalTv.setText("合计 " + NumberFormatUtils.formatPrice(total) + " 元");
                JSONArray entries = result.getJSONArray("entries");
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    // Each row joins the date, note and formatted amount with two spaces. date is
                    // read as milliseconds, and a missing note leaves an empty gap.
                    rows.add(DateFormats.DATE_FORMAT.format(entry.getLong("date")) + "  " + entry.optString("note")
                            + "  " + NumberFormatUtils.formatPrice(entry.optString("amount")) + " 元");
                }
                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Leaving before the reply arrives returns an intent without the extra, still with
        // RESULT_OK.
        if (total != null) {
            data.putExtra("customeraccountval", total);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
