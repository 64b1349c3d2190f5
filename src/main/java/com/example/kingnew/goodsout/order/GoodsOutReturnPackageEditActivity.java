/*
 * Package-return editor. onCreate shows the package name and the return limit, and prefills the
 * sold price. onClick validates the two fields and sends back the quantity, the price and their
 * product. Cancel finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.example.kingnew.goodsout.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kingnew.R;
import com.example.kingnew.common.span.NumberFormatUtils;

import java.math.BigDecimal;

/**
 * Returns a whole package of a sales order: how many (whole packages, at most the number sold)
 * and at what price. The result carries packageQuantity (int), packagePrice and totalAmount
 * (double).
 */
public class GoodsOutReturnPackageEditActivity extends GoodsOutPackageBaseActivity {
    private EditText quantityEt;
    private EditText priceEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_out_return_package_edit);
        ((TextView) findViewById(R.id.title_tv)).setText(packagesBean.getPackageName() + "套餐");
        ((TextView) findViewById(R.id.sold_tv)).setText("最多可退 " + NumberFormatUtils.formatQuantity(packagesBean.getPackageQuantity()) + " 套");
        quantityEt = (EditText) findViewById(R.id.quantity_et);
        priceEt = (EditText) findViewById(R.id.price_et);
        // Because the sold price is prefilled, confirming without editing returns the package at
        // that price.
        priceEt.setText(NumberFormatUtils.formatPrice(packagesBean.getPackagePrice()));
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            finish();
            return;
        }
        int quantity;
        try {
            // Any text that is not an integer, such as an empty field or "1.5", becomes 0 and is
            // then refused as a missing quantity.
            quantity = Integer.parseInt(quantityEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity <= 0) {
            showToast("请输入退货套数");
            return;
        }
        // The limit is the sold package quantity as a double; with 3 sold, 3 passes and 4 is
        // refused.
        if (quantity > NumberFormatUtils.toDouble(packagesBean.getPackageQuantity())) {
            showToast("退货套数不能大于销售套数");
            return;
        }
        String priceText = priceEt.getText().toString().trim();
        // Only plain digits with an optional decimal part pass: "12" and "12.50" do, while "",
        // "-1", ".5" and "12." do not.
        if (!priceText.matches("\\d+(\\.\\d+)?")) {
            showToast("请输入退货单价");
            return;
        }
        BigDecimal price = new BigDecimal(priceText);
        Intent result = new Intent();
        result.putExtra("packageQuantity", quantity);
        result.putExtra("packagePrice", price.doubleValue());
        // BigDecimal multiplies exactly and converts to double only once at the end, so 2 packages
        // at 12.35 give 24.7.
        result.putExtra("totalAmount", price.multiply(new BigDecimal(quantity)).doubleValue());
        setResult(RESULT_OK, result);
        finish();
    }
}
