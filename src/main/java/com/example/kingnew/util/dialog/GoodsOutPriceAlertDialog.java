/*
 * Confirmation dialog whose message quotes the entered sale price and the standard price, both
 * string extras of the launching intent.
 */
package com.example.kingnew.util.dialog;

/**
 * The sale price is far from the standard price (under half or over double).
 */
public class GoodsOutPriceAlertDialog extends BaseAlertDialog {
    @Override
    protected String getMessage() {
        return "销售单价 " + getIntent().getStringExtra("inputGoodsPrice") + " 元与标准售价 "
                + getIntent().getStringExtra("originGoodsPrice") + " 元相差较大，确定使用此价格吗？";
    }
}
