/*
 * Fetches one sales-return bill by the string extra goodsOutOrderReturnId and fills the screen
 * from the JSON reply. onCreate sends the request, the listener parses the body into a JSONObject,
 * and showBill writes each text view through a small setText helper. Goods lines come first,
 * followed by package lines, in the same block of text.
 */
package com.example.kingnew.goodsout.orderreturn;

import android.os.Bundle;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.timearea.DateFormats;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sales-return bill (extra "goodsOutOrderReturnId"): customer, date, creator, status, the goods
 * and packages returned, the total and the note.
 */
public class GoodsoutorderreturnmesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_outorder_return_mes);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("goodsOutOrderReturnId", getIntent().getStringExtra("goodsOutOrderReturnId"));
        showLoading();
        GoodsRequest.request("goodsoutorderreturn", "get-goods-out-order-return-by-id", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                // A body that is not a JSON object makes this constructor throw JSONException
                // inside onChecked.
                showBill(new JSONObject(body));
            }
        });
    }

    private void showBill(JSONObject bill) {
        setText(R.id.customer_tv, "客户：" + bill.optString("customerName"));
        // optLong gives 0 when billDate is missing, so the start of the epoch is shown instead of
        // an error.
        setText(R.id.bill_date_tv, "开单日期：" + DateFormats.DATE_TIME_FORMAT.format(bill.optLong("billDate")));
        setText(R.id.creator_tv, "开单人：" + bill.optString("userName"));
        // Status "1" leaves the label empty; any other value, including a missing one, marks the
        // bill as revoked.
        setText(R.id.status_tv, "1".equals(bill.optString("orderStatus")) ? "" : "已撤销");
        StringBuilder goods = new StringBuilder();
        JSONArray goodsArray = bill.optJSONArray("goods");
        // The null check in the loop condition skips the loop when the goods array is missing;
        // each row adds name, quantity, unit and price, then a newline.
        for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
            JSONObject good = goodsArray.optJSONObject(i);
            goods.append(good.optString("goodsName")).append("  ")
                    .append(NumberFormatUtils.formatQuantity(good.optString("quantity"))).append(good.optString("outUnit"))
                    .append(" × ").append(NumberFormatUtils.formatPrice(good.optString("price"))).append(" 元\n");
        }
        JSONArray packages = bill.optJSONArray("packages");
        // Packages follow the goods in the same text, with the 套餐 suffix and no unit.
        for (int i = 0; packages != null && i < packages.length(); i++) {
            JSONObject pkg = packages.optJSONObject(i);
            goods.append(pkg.optString("packageName")).append("套餐  ")
                    .append(NumberFormatUtils.formatQuantity(pkg.optString("packageQuantity"))).append(" × ")
                    .append(NumberFormatUtils.formatPrice(pkg.optString("packagePrice"))).append(" 元\n");
        }
        // trim removes the last newline; with no goods and no packages the view stays empty.
        setText(R.id.goods_tv, goods.toString().trim());
        setText(R.id.total_tv, "退款总金额：" + NumberFormatUtils.formatPrice(bill.optString("totalAmount")) + " 元");
        // A missing description leaves the label with nothing after it, because optString falls
        // back to an empty string.
        setText(R.id.description_tv, "备注：" + bill.optString("description"));
    }

    /**
     * Looks the view up on every call, so each id passed must name a TextView in this layout.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
