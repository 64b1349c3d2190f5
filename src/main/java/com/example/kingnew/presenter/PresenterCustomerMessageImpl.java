/*
 * Implements PresenterCustomerMessage over GoodsRequest. Each call posts AppConfig.groupId with
 * the customer id, and the inner Listener checks the reply before handing it on. A valid detail
 * reply goes raw to showCustomerInfo, and a valid status reply triggers onModifySuccess. Every
 * error reply, exception or network failure reaches the view as showError text.
 */
package com.example.kingnew.presenter;

import android.content.Context;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.present.PresenterCustomerMessage;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.view.CustomerMessageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Customer detail and status change through the "customer" service. Errors reach the view as
 * text through showError.
 */
public class PresenterCustomerMessageImpl implements PresenterCustomerMessage {
    private final Context context;
    /**
     * Must be set through setView before any reply arrives, since every callback uses it.
     */
    private CustomerMessageView view;

    public PresenterCustomerMessageImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setView(CustomerMessageView view) {
        this.view = view;
    }

    @Override
    public void onGetCustomerMes(String customerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("customerId", customerId);
        GoodsRequest.request("customer", "get-customer-detail", params, new Listener() {
            @Override
            void onChecked(String body) {
                view.showCustomerInfo(body);
            }
        });
    }

    @Override
    public void onModifyStatus(String customerId, boolean enabled) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("customerId", customerId);
        // The server receives 1 for enabled and 0 for disabled.
        params.put("status", enabled ? 1 : 0);
        GoodsRequest.request("customer", "update-customer-status", params, new Listener() {
            @Override
            void onChecked(String body) {
                view.onModifySuccess();
            }
        });
    }

    /**
     * Holds the shared reply handling, so subclasses supply only onChecked, which runs after
     * ResponseException.check passes. A throw from check goes to onError.
     */
    private abstract class Listener implements CommonOkhttpReqListener {
        abstract void onChecked(String body);

        @Override
        public void onSuccess(String body) {
            try {
                ResponseException.check(body, context);
                onChecked(body);
            } catch (Exception e) {
                onError(e.getMessage());
            }
        }

        @Override
        public void onError(String msg) {
            view.showError(ToastUtils.getErrorMessage(msg, context));
        }
    }
}
