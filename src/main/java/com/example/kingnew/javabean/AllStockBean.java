/*
 * Plain data holder for one stock-list row. It has no setters and no constructor that takes
 * values, so its fields can only be filled by reflection, such as the JSON parsing used elsewhere.
 * Being Serializable, it can be carried in an intent extra.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

/**
 * One goods item of the stock list with its stock, warning level and cost.
 */
public class AllStockBean implements Serializable {
    private String itemId;
    private String name;
    /**
     * Packing and bulk quantities are kept as strings exactly as received, so callers must parse
     * them before doing arithmetic.
     */
    private String packingQuantity;
    private String accessoryUnit;
    private String primaryUnit;
    private String bulkUnit;
    private String bulkQuantity;
    /**
     * Up to three image addresses, each null when never set.
     */
    private String oneImageUrl;
    private String twoImageUrl;
    private String threeImageUrl;
    /**
     * Stock on hand, the warning level and the stock cost are also strings; compare them only
     * after parsing.
     */
    private String repertoryQuantity;
    private String stockWarning;
    private String repertoryCost;
    private String beginningOfPeriod;
    /**
     * The only numeric field; it stays 0 when never set.
     */
    private int status;

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getPackingQuantity() {
        return packingQuantity;
    }

    public String getAccessoryUnit() {
        return accessoryUnit;
    }

    public String getPrimaryUnit() {
        return primaryUnit;
    }

    public String getBulkUnit() {
        return bulkUnit;
    }

    public String getBulkQuantity() {
        return bulkQuantity;
    }

    public String getOneImageUrl() {
        return oneImageUrl;
    }

    public String getTwoImageUrl() {
        return twoImageUrl;
    }

    public String getThreeImageUrl() {
        return threeImageUrl;
    }

    public String getRepertoryQuantity() {
        return repertoryQuantity;
    }

    public String getStockWarning() {
        return stockWarning;
    }

    public String getRepertoryCost() {
        return repertoryCost;
    }

    public String getBeginningOfPeriod() {
        return beginningOfPeriod;
    }

    public int getStatus() {
        return status;
    }
}
