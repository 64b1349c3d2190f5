/*
 * Serializable record of one receive entry holding a date, a name, an amount and a product name,
 * each exposed through a plain getter and setter.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

public class RecycleStreamBean implements Serializable{
    /**
     * The date is kept as raw text, so nothing here enforces a format or parses it.
     */
    private String receiveDate;
    private String receiveName;
    /**
     * Boxed Double, so it is null until set, and unboxing that null throws.
     */
    private Double receiveAmount;
    private String receiveProductName;

    public Double getReceiveAmount() {
        return receiveAmount;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveProductName() {
        return receiveProductName;
    }

    public void setReceiveAmount(Double receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setReceiveProductName(String receiveProductName) {
        this.receiveProductName = receiveProductName;
    }
}
