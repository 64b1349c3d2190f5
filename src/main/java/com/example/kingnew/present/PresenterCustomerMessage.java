/*
 * Contract between a customer-detail view and its presenter: set the view first, then ask for the
 * detail or a status change.
 */
package com.example.kingnew.present;

import com.example.kingnew.view.CustomerMessageView;

/**
 * Loads one customer's detail and changes its enabled state.
 */
public interface PresenterCustomerMessage {
    void setView(CustomerMessageView view);

    void onGetCustomerMes(String customerId);

    void onModifyStatus(String customerId, boolean enabled);
}
