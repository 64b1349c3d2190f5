/*
 * Callbacks an MvpView receives: customer JSON, errors, a successful modify and the disable-tip
 * flag.
 */
package com.example.kingnew.view;

import android.content.Context;

import com.example.kingnew.presenter.MvpView;

public interface CustomerMessageView extends MvpView {
    void showCustomerInfo(String json);

    void showError(String msg);

    void onModifySuccess();

    void updateDisableTip(boolean useDefault);

    Context getContext();
}
