/*
 * Confirmation dialog with a fixed message: stock is too low to make the order, so change the
 * stock?
 */
package com.example.kingnew.util.dialog;

/**
 * The quantity is over the stock and the store allows no negative stock (owner's version).
 */
public class GoodsOutQuantityAlertDialog extends BaseAlertDialog {
    @Override
    protected String getMessage() {
        return "商品库存不足，不能开单。确定去修改商品库存吗？";
    }
}
