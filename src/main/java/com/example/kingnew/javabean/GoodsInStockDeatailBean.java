/*
 * Read-only record of one stock movement. GoodsInStockDeatailAdapter shows one per row and formats
 * both quantities in the item's units.
 */
package com.example.kingnew.javabean;

/**
 * One stock movement of an item: the bill behind it, its change and the stock after it.
 */
public class GoodsInStockDeatailBean {
    private long billId;
    private int type;
    private String typeName;
    private String userId;
    private String userName;
    /**
     * GoodsInStockDeatailAdapter passes this straight to new Date(long), so it is read as epoch
     * milliseconds.
     */
    private long billDate;
    /**
     * Signed change. The adapter adds "+" only above zero, so a negative gets no added sign and
     * zero shows bare.
     */
    private double quantity;
    private double repertoryQuantity;

    public long getBillId() {
        return billId;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getBillDate() {
        return billDate;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRepertoryQuantity() {
        return repertoryQuantity;
    }
}
