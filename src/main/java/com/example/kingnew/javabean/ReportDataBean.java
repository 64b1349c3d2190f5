/*
 * Read-only sale record plus one UI flag: selected is the only field with a setter and is not part
 * of the sale data. Implementing Serializable lets a list of them be passed whole with Java
 * serialization.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

/**
 * One not-yet-reported sale of a registered farm input.
 */
public class ReportDataBean implements Serializable {
    private long dataId;
    private String goodsName;
    private String registrationNo;//登记证号
    /**
     * Text, not a number; parse it before summing.
     */
    private String quantity;
    private String customerName;
    private long saleDate;//销售时间(毫秒)
    private boolean selected;

    public long getDataId() {
        return dataId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getSaleDate() {
        return saleDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
