/*
 * Serializable customer holder with an id and a display name, so it can travel in an intent extra;
 * both fields are read only through getters.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

/**
 * A customer of the store, as the customer list returns it.
 */
public class CustomerListBean implements Serializable {
    private String customerId;
    private String screenName;

    public String getCustomerId() {
        return customerId;
    }

    public String getScreenName() {
        return screenName;
    }
}
