/*
 * Confirmation dialog whose message quotes the current and last goods-in prices, both read as
 * string extras of the launching intent.
 */
package com.example.kingnew.util.dialog;

/**
 * The goods-in price differs from the last goods-in price by more than 20%.
 */
public class GoodsInPriceAlertDialog extends BaseAlertDialog {
    @Override
    protected String getMessage() {
        return "进货单价 " + getIntent().getStringExtra("currentGoodsInPrice") + " 元与上次进货价 "
                + getIntent().getStringExtra("lastGoodsInPrice") + " 元相差超过20%，确定使用此价格吗？";
    }
}
