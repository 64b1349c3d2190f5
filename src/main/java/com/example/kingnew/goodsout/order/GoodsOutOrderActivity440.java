/*
 * Keeps sales-order state in static fields, so another screen can read it without an intent. The
 * fields live as long as the process and are shared by every instance of the screen.
 */
package com.example.kingnew.goodsout.order;

import com.example.kingnew.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** The sales order screen; here only the order state that the printer connection screen reads. */
public class GoodsOutOrderActivity440 extends BaseActivity {

    /** Category codes of the goods on the current order. */
    public static List<String> orderCategories = new ArrayList<>();
    /** The order's customer; read only when the categories contain "nongyao". */
    public static Customer customer;

    /**
     * An immutable pair of a customer id and its verification status, both set once by the
     * constructor.
     */
    public static class Customer {
        private String customerId;
        /** 0: the customer has not completed real-name verification. */
        private int identityStatus;

        public Customer(String customerId, int identityStatus) {
            this.customerId = customerId;
            this.identityStatus = identityStatus;
        }

        public String getCustomerId() {
            return customerId;
        }

        public int getIdentityStatus() {
            return identityStatus;
        }
    }
}
