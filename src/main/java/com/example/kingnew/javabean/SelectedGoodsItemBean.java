/*
 * Builds a serializable line for a selected goods item, copying data from a GoodsItemBean and
 * choosing the unit price by the source's bagSale mode. The copying constructor sets quantity "1"
 * and type 1, takes outUnit from the primary unit, and keeps the unaltered guidance price in
 * primaryPrice beside the derived price. Text fields default to "" so an empty bean reads without
 * nulls.
 */
package com.example.kingnew.javabean;

import com.example.kingnew.common.span.NumberFormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import me.kingnew.dian.GoodsItemBean;

public class SelectedGoodsItemBean implements Serializable {
    /**
     * Starts at 1, and the copying constructor falls back to this same 1 when the source status is
     * not an integer string.
     */
    private int status = 1;
    private String itemId = "";
    private String outUnit = "";
    private String price = "";
    private String quantity = "";
    private int type = 0;
    private String goodsName = "";
    private String packingQuantity = "";
    private String primaryUnit = "";
    private String primaryPrice = "";
    private String accessoryUnit = "";
    private String bulkPrice = "";
    private String bulkUnit = "";
    private String bulkQuantity = "";
    /**
     * The only String field without a "" default, so it is null after the no-arg constructor and
     * whenever the source has none.
     */
    private String batchNumber;
    /**
     * Chooses how the copying constructor derives price: 0 uses the guidance price, 1 divides it
     * by the packing quantity, 2 uses the bulk price.
     */
    private int bagSale = 0;
    private String barCode = "";
    private String inputCode = "";
    private String qrCode = "";
    private String traceCode = "";
    private String registerCode = "";
    private String categoryName = "";
    private String categoryDescription = "";

    /**
     * Leaves every field at its default: status 1, type 0, bagSale 0, and "" text except
     * batchNumber, which stays null.
     */
    public SelectedGoodsItemBean() {
    }

    /**
     * The source must not be null, since every field is read through its getters.
     */
    public SelectedGoodsItemBean(GoodsItemBean bean) {
        String price="";
        // This 0 is later replaced by the source's own mode, so the final bagSale always equals
        // bean.getBagSale().
        setBagSale(0);
        setItemId(bean.getItemId());
        setOutUnit(bean.getPrimaryUnit());
        // Mode 0 and any unlisted value both take the guidance price unchanged; only mode 1
        // computes a new figure.
        switch (bean.getBagSale()) {
            case 0:
                price = bean.getSalesGuidancePrice();
                break;
            case 1:
                // unit price = sales guidance price / packing quantity
                String salesGuidancePrice = bean.getSalesGuidancePrice();
                String packingText = bean.getPackingQuantity();
                // Non-numeric guidance text counts as 0, so the price becomes 0 instead of the
                // BigDecimal constructor throwing NumberFormatException.
                BigDecimal guidancePriceValue = NumberFormatUtils.isNumber(salesGuidancePrice) ? new BigDecimal(salesGuidancePrice) : new BigDecimal(0);
                // Non-numeric packing text counts as 1, which passes the guidance price through
                // undivided.
                BigDecimal packingValue = NumberFormatUtils.isNumber(packingText) ? new BigDecimal(packingText) : new BigDecimal(1);
                // BigDecimal.divide throws ArithmeticException on a zero divisor, so a zero
                // packing count is replaced by 1.
                if(packingValue.doubleValue()==0){
                    packingValue= new BigDecimal(1);
                }
                // Divides to four decimal places with half-even rounding: "10" over "3" gives
                // 3.3333, "1" over "8" gives 0.1250, and "1.00005" over "1" rounds to 1.0000 while
                // "1.00015" rounds to 1.0002.
                price = guidancePriceValue.divide(packingValue, 4, BigDecimal.ROUND_HALF_EVEN).toString();
                // The four-place text is reformatted by NumberFormatUtils.formatDecimal before it
                // is stored.
                price = NumberFormatUtils.formatDecimal(price);
                break;
            case 2:
                price = bean.getBulkPrice();
                break;
            default:
                price = bean.getSalesGuidancePrice();
                break;
        }
        // price holds the mode-dependent unit price, while primaryPrice always gets the raw
        // guidance price, so the two differ in mode 1.
        setPrice(price);
        setPrimaryPrice(bean.getSalesGuidancePrice());
        // A newly selected item starts at quantity "1" and type 1, overriding the "" and 0 field
        // defaults.
        setQuantity("1");
        setType(1);
        setGoodsName(bean.getName());
        setPackingQuantity(bean.getPackingQuantity());
        setPrimaryUnit(bean.getPrimaryUnit());
        setAccessoryUnit(bean.getAccessoryUnit());

        // Bulk values are copied whatever the mode, so they are present even when price came from
        // the guidance price.
        setBulkPrice(bean.getBulkPrice());
        setBulkQuantity(bean.getBulkQuantity());
        setBulkUnit(bean.getBulkUnit());
        setBagSale(bean.getBagSale());
        setBatchNumber(bean.getBatchNumber());
        setBarCode(bean.getBarCode());
        setInputCode(bean.getInputCode());
        setQrCode(bean.getQrCode());
        setTraceCode(bean.getTraceCode());
        setRegisterCode(bean.getRegisterCode());
        setCategoryName(bean.getCategoryName());
        setCategoryDescription(bean.getCategoryDescription());
        // A status that isInteger accepts is parsed, so "0" gives 0; anything it rejects keeps 1.
        setStatus(NumberFormatUtils.isInteger(bean.getStatus()) ? Integer.parseInt(bean.getStatus()) : 1);
    }

    public String getAccessoryUnit() {
        return accessoryUnit;
    }

    public int getBagSale() {
        return bagSale;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public String getBulkPrice() {
        return bulkPrice;
    }

    public String getBulkQuantity() {
        return bulkQuantity;
    }

    public String getBulkUnit() {
        return bulkUnit;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Returns the same field as getGoodsName, so both spellings always agree.
     */
    public String getGoodsname() {
        return goodsName;
    }

    public String getInputCode() {
        return inputCode;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOutUnit() {
        return outUnit;
    }

    public String getPackingQuantity() {
        return packingQuantity;
    }

    public String getPrice() {
        return price;
    }

    public String getPrimaryPrice() {
        return primaryPrice;
    }

    public String getPrimaryUnit() {
        return primaryUnit;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRegisterCode() {
        return registerCode;
    }

    public int getStatus() {
        return status;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public int getType() {
        return type;
    }

    public void setAccessoryUnit(String accessoryUnit) {
        this.accessoryUnit = accessoryUnit;
    }

    public void setBagSale(int bagSale) {
        this.bagSale = bagSale;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setBulkPrice(String bulkPrice) {
        this.bulkPrice = bulkPrice;
    }

    public void setBulkQuantity(String bulkQuantity) {
        this.bulkQuantity = bulkQuantity;
    }

    public void setBulkUnit(String bulkUnit) {
        this.bulkUnit = bulkUnit;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setInputCode(String inputCode) {
        this.inputCode = inputCode;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOutUnit(String outUnit) {
        this.outUnit = outUnit;
    }

    public void setPackingQuantity(String packingQuantity) {
        this.packingQuantity = packingQuantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrimaryPrice(String primaryPrice) {
        this.primaryPrice = primaryPrice;
    }

    public void setPrimaryUnit(String primaryUnit) {
        this.primaryUnit = primaryUnit;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints every field, with bagSale and status first and text values in quotes; a null
     * batchNumber appears as null.
     */
    @Override
    public String toString() {
        return "SelectedGoodsItemBean{" +
                "bagSale=" + bagSale +
                ", status=" + status +
                ", itemId='" + itemId + '\'' +
                ", outUnit='" + outUnit + '\'' +
                ", price='" + price + '\'' +
                ", quantity='" + quantity + '\'' +
                ", type=" + type +
                ", goodsName='" + goodsName + '\'' +
                ", packingQuantity='" + packingQuantity + '\'' +
                ", primaryUnit='" + primaryUnit + '\'' +
                ", primaryPrice='" + primaryPrice + '\'' +
                ", accessoryUnit='" + accessoryUnit + '\'' +
                ", bulkPrice='" + bulkPrice + '\'' +
                ", bulkUnit='" + bulkUnit + '\'' +
                ", bulkQuantity='" + bulkQuantity + '\'' +
                ", batchNumber='" + batchNumber + '\'' +
                ", barCode='" + barCode + '\'' +
                ", inputCode='" + inputCode + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", traceCode='" + traceCode + '\'' +
                ", registerCode='" + registerCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", categoryDescription='" + categoryDescription + '\'' +
                '}';
    }
}
