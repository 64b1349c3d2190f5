/*
 * Shows one customer's sales orders for a date range, grouped into day sections. onCreate reads
 * the ranking bean, the range and customerId from the intent, fills the header, binds days to a
 * SectionListAdapter and makes one request. The reply is walked once: a new section starts
 * whenever an order's day differs from the last section, each order becomes a row, and the adapter
 * is then notified.
 */
package com.example.kingnew.report.operationstate;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.javabean.UserSalesStatementListBean.CustomerSalesRankBean;
import com.example.kingnew.myadapter.GoodsSection;
import com.example.kingnew.myadapter.SectionListAdapter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.timearea.DateFormats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sales orders of one customer in the range of the ranking it was opened from.
 */
public class CustomerSalesDetailActivity extends BaseActivity {
    /**
     * The list is shared with the adapter and filled in place, so notifyDataSetChanged must follow
     * the filling.
     */
    private final ArrayList<GoodsSection> days = new ArrayList<>();
    private SectionListAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_sales_detail);
        // The bean must be present, because its name and sale amount fill the header.
        CustomerSalesRankBean bean = (CustomerSalesRankBean) getIntent().getSerializableExtra("CustomerSalesRankBean");
        // Missing times default to 0, and the same values serve both the header and the request.
        long startTime = getIntent().getLongExtra("startTime", 0);
        long endTime = getIntent().getLongExtra("endTime", 0);
        ((TextView) findViewById(R.id.customer_name_tv)).setText(bean.getCustomerName());
        ((TextView) findViewById(R.id.range_tv)).setText(DateFormats.DATE_FORMAT.format(startTime) + " ~ " + DateFormats.DATE_FORMAT.format(endTime)
                + "  销售额 " + NumberFormatUtils.formatPrice(bean.getSaleAmount()));
        orderAdapter = new SectionListAdapter(context, days);
        ((ListView) findViewById(R.id.order_lv)).setAdapter(orderAdapter);

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", AppConfig.groupId);
        // customerId comes from its own extra, not from the bean.
        params.put("customerId", getIntent().getStringExtra("customerId"));
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        showLoading();
        GoodsRequest.request("goodsrelation", "get-user-sales-order-list", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                hideLoading();
                try {
                    ResponseException.check(body, context);
                    JSONArray orders = new JSONArray(body);
                    // The orders grouped by day, newest first as the stand-in sends them.
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        // Bill dates are stored in seconds.
                        String time = DateFormats.DATE_TIME_FORMAT.format(order.getLong("orderDate") * 1000);
                        // This relies on DATE_TIME_FORMAT putting the day in the first ten
                        // characters and hour:minute in characters 11 to 16. Only the last section
                        // is compared, so a day that comes back after another day gets a second
                        // section.
                        if (days.isEmpty() || !days.get(days.size() - 1).getTitle().equals(time.substring(0, 10))) {
                            days.add(new GoodsSection(time.substring(0, 10)));
                        }
                        Map<String, Object> row = new HashMap<>();
                        row.put("orderDate", time.substring(11, 16));
                        row.put("Name", "单号 " + order.optString("orderId"));
                        row.put("totalAmount", NumberFormatUtils.formatPrice(order.optString("totalAmount")) + " 元");
                        // A missing status counts as 1 and gets R.drawable.kongbai; any other
                        // value gets R.drawable.yichexiao.
                        row.put("show_pic", order.optInt("status", 1) == 1 ? R.drawable.kongbai : R.drawable.yichexiao);
                        days.get(days.size() - 1).addItem(row);
                    }
                    // One notify covers the whole reply once the loop ends.
                    orderAdapter.notifyDataSetChanged();
                } catch (ResponseException e) {
                    showToast(e.getMessage());
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                showToast(ToastUtils.getErrorMessage(error, context));
            }
        });
    }
}
