/*
 * Serializable goods record whose text fields start as empty strings, so unset values read as
 * empty text, except batchNumber. Only bagSale, choiceNum and beginningOfPeriod have setters; the
 * other fields keep the values they were filled with.
 */
package me.kingnew.dian;

import java.io.Serializable;

/**
 * A goods item of the store (read from the server's goods list, kept in the local goods table).
 * bagSale: the unit it is sold in, 0 primary, 1 accessory (拆), 2 bulk (整).
 */
public class GoodsItemBean implements Serializable {
    private String itemId = "";
    private String name = "";
    private String primaryUnit = "";
    private String accessoryUnit = "";
    /**
     * Quantities and prices in this class are kept as text and must be parsed before any
     * arithmetic.
     */
    private String packingQuantity = "";
    private String bulkUnit = "";
    private String bulkQuantity = "";
    private String bulkPrice = "";
    private String salesGuidancePrice = "";
    /**
     * Defaults to 0, the primary unit.
     */
    private int bagSale;
    /**
     * Unlike the other text fields it has no initial value, so it stays null until filled.
     */
    private String batchNumber;
    private String barCode = "";
    private String inputCode = "";
    private String qrCode = "";
    private String traceCode = "";
    private String registerCode = "";
    private String categoryName = "";
    private String categoryDescription = "";
    /**
     * Starts as the text 1, not a number.
     */
    private String status = "1";
    /**
     * A long that starts at 0 and changes only through setChoiceNum.
     */
    private long choiceNum;
    /**
     * Kept as the text false rather than a boolean, and replaced whole by its setter.
     */
    private String beginningOfPeriod = "false";

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryUnit() {
        return primaryUnit;
    }

    public String getAccessoryUnit() {
        return accessoryUnit;
    }

    public String getPackingQuantity() {
        return packingQuantity;
    }

    public String getBulkUnit() {
        return bulkUnit;
    }

    public String getBulkQuantity() {
        return bulkQuantity;
    }

    public String getBulkPrice() {
        return bulkPrice;
    }

    public String getSalesGuidancePrice() {
        return salesGuidancePrice;
    }

    public int getBagSale() {
        return bagSale;
    }

    public void setBagSale(int bagSale) {
        this.bagSale = bagSale;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getInputCode() {
        return inputCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public String getRegisterCode() {
        return registerCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public String getStatus() {
        return status;
    }

    public long getChoiceNum() {
        return choiceNum;
    }

    public void setChoiceNum(long choiceNum) {
        this.choiceNum = choiceNum;
    }

    public void setBeginningOfPeriod(String beginningOfPeriod) {
        this.beginningOfPeriod = beginningOfPeriod;
    }
}
