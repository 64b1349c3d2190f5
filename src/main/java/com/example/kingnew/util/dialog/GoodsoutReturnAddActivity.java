/*
 * Activity that loads the sold goods from the goodsmes JSON extra, shows the most that may be
 * returned, and prefills the return price with the goods' price. On confirm it checks the quantity
 * and price text. It then returns them with the caller's position and groupPosition and the goods'
 * return bag-sale value. Cancel, back and a JSON build failure all return RESULT_OK with backnull,
 * so callers must test that flag rather than the result code.
 */
package com.example.kingnew.util.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.javabean.GoodsoutListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns one good of a sales order: the quantity (at most the "quantity" extra, what was sold)
 * and the price. The result carries "goodsoutmes" {price, quantity}, "position", "bagSale" and
 * "groupPosition", or "backnull" true when closed without a return.
 */
public class GoodsoutReturnAddActivity extends BaseActivity {
    private GoodsoutListBean.GoodsBean goods;
    private double maxQuantity;
    private EditText priceEt;
    private EditText quantityEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsout_return_add);
        goods = JsonUtils.fromJson(getIntent().getStringExtra("goodsmes"), GoodsoutListBean.GoodsBean.class);
        maxQuantity = NumberFormatUtils.toDouble(getIntent().getStringExtra("quantity"));
        // A null out unit shows as nothing after the number, not as the word null.
        String unit = goods.getOutUnit() == null ? "" : goods.getOutUnit();
        ((TextView) findViewById(R.id.goods_name_tv)).setText(goods.getGoodsName());
        ((TextView) findViewById(R.id.sold_tv)).setText("最多可退 " + NumberFormatUtils.formatQuantity(maxQuantity) + unit);
        priceEt = (EditText) findViewById(R.id.price_et);
        quantityEt = (EditText) findViewById(R.id.quantity_et);
        priceEt.setText(NumberFormatUtils.formatPrice(goods.getPrice()));
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            onBackPressed();
            return;
        }
        String quantityText = quantityEt.getText().toString().trim();
        String priceText = priceEt.getText().toString().trim();
        // The pattern accepts only plain non-negative decimals such as 3 or 2.5, with no sign,
        // leading dot or comma. The second test rejects zero, so 0 and 0.0 both get the quantity
        // prompt.
        if (!quantityText.matches("\\d+(\\.\\d+)?") || NumberFormatUtils.toDouble(quantityText) <= 0) {
            showToast("请输入退货数量");
            return;
        }
        // Equal to the cap passes: with 5 sold, 5 is accepted and 5.5 refused.
        if (NumberFormatUtils.toDouble(quantityText) > maxQuantity) {
            showToast("退货数量不能大于销售数量");
            return;
        }
        // The price uses the same pattern with no lower bound, so 0 is an accepted price.
        if (!priceText.matches("\\d+(\\.\\d+)?")) {
            showToast("请输入退货单价");
            return;
        }
        try {
            Intent result = new Intent();
            // Price and quantity go back as the trimmed strings typed, not as numbers.
            result.putExtra("goodsoutmes", new JSONObject().put("price", priceText).put("quantity", quantityText).toString());
            result.putExtra("position", getIntent().getIntExtra("position", 0));
            // groupPosition defaults to -1 when the caller passed none, while position defaults to
            // 0.
            result.putExtra("groupPosition", getIntent().getIntExtra("groupPosition", -1));
            result.putExtra("bagSale", goods.getReturnBagSale());
            setResult(RESULT_OK, result);
        } catch (JSONException e) {
            setResult(RESULT_OK, new Intent().putExtra("backnull", true));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("backnull", true));
        finish();
    }
}
