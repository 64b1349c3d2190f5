/*
 * Lists the sales orders the backend offers for return, one row per order showing customer, bill
 * date and total, and passes the tapped order on. orders and the adapter rows are rebuilt together
 * on each response, so a row's position is the index of its order. choose decides the outcome from
 * the launching intent's extras and always finishes this screen.
 */
package com.example.kingnew.goodsout.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.goodsout.orderreturn.GoodsOutOrderReturnActivity;
import com.example.kingnew.javabean.GoodsoutListBean;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.timearea.DateFormats;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks one of the store's sales orders. Started for a result with finishAfterChoose, it returns
 * the order as "goodsoutmes" (JSON); started with flag 1015 from the sales-return list, it opens
 * the sales-return screen with it.
 */
public class GoodsoutListActivity extends BaseActivity {
    /**
     * Value of the flag extra that makes a choice open the sales-return screen.
     */
    public static final int FLAG_SALES_RETURN = 1015;

    private final List<GoodsoutListBean> orders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsout_list);
        // A missing title extra falls back to the default heading.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title_tv)).setText(title != null ? title : "选择销售单");
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        ListView listView = (ListView) findViewById(R.id.order_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes orders directly, which holds because both lists are filled
                // in the same loop.
                choose(orders.get(position));
            }
        });
        loadOrders();
    }

    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        showLoading();
        GoodsRequest.request("goodsoutorder", "get-goods-out-order-for-return", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                List<GoodsoutListBean> list = JsonUtils.fromJson(body, new TypeToken<List<GoodsoutListBean>>() {
                }.getType());
                // Both lists are cleared before they are filled, so a repeated response replaces
                // the rows instead of adding to them.
                orders.clear();
                orders.addAll(list);
                adapter.clear();
                for (GoodsoutListBean order : orders) {
                    adapter.add(order.getCustomerName() + "  " + DateFormats.DATE_FORMAT.format(order.getBillDate())
                            + "  " + NumberFormatUtils.formatPrice(order.getTotalAmount()) + " 元");
                }
                // The empty label shows only when the response holds no orders.
                emptyTv.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void choose(GoodsoutListBean order) {
        String json = JsonUtils.toJson(order);
        // finishAfterChoose takes precedence over the flag: with both set, the order is only
        // returned as a result and the return screen is not opened.
        if (getIntent().getBooleanExtra("finishAfterChoose", false)) {
            setResult(RESULT_OK, new Intent().putExtra("goodsoutmes", json));
        } else if (getIntent().getIntExtra("flag", 0) == FLAG_SALES_RETURN) {
            startActivity(new Intent(this, GoodsOutOrderReturnActivity.class).putExtra("goodsoutmes", json));
        }
        // The screen finishes in every case; with neither extra set, the choice does nothing else
        // and no result is set.
        finish();
    }
}
