/*
 * Wraps one ranking page: a count, the ranked rows and the requested range. Only startTime and
 * endTime have setters, so the caller can stamp the range on after parsing.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the customer sales ranking; startTime and endTime are the range it was asked for.
 */
public class UserSalesStatementListBean {
    private int customerNum;
    /**
     * May be null if the reply omits it; CustomerRankListAdapter renders these rows.
     */
    private List<CustomerSalesRankBean> userArray;
    private long startTime;
    private long endTime;

    public int getCustomerNum() {
        return customerNum;
    }

    public List<CustomerSalesRankBean> getUserArray() {
        return userArray;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * One ranked customer. CustomerRankListAdapter passes the money figures (strings) to
     * NumberFormatUtils.formatPrice and shows orderNum with String.valueOf. Unlike the page, this
     * class is Serializable, so a single row can be passed on alone.
     */
    public static class CustomerSalesRankBean implements Serializable {
        private String customerId;
        private String customerName;
        private String saleAmount;
        private String saleProfit;
        private int orderNum;
        private String arrears;
        private String balance;

        public String getCustomerId() {
            return customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getSaleAmount() {
            return saleAmount;
        }

        public String getSaleProfit() {
            return saleProfit;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public String getArrears() {
            return arrears;
        }

        public String getBalance() {
            return balance;
        }
    }
}
