/*
 * Subclasses implement only onChecked. onSuccess hides the loading dialog, lets
 * ResponseException.check reject an error body, and routes any exception to onError. onError hides
 * the dialog again and shows a toast built from the message.
 */
package com.example.kingnew.network.apiInterface;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;

/**
 * Reply of a call made behind the activity's loading dialog: the dialog is hidden, an error reply
 * (or an exception of onChecked) is shown as a toast, any other body goes to onChecked.
 */
public abstract class CheckedReqListener implements CommonOkhttpReqListener {
    private final BaseActivity activity;

    protected CheckedReqListener(BaseActivity activity) {
        this.activity = activity;
    }

    protected abstract void onChecked(String body) throws Exception;

    @Override
    public void onSuccess(String body) {
        activity.hideLoading();
        try {
            ResponseException.check(body, activity);
            onChecked(body);
        } catch (Exception e) {
            // A subclass that overrides onError changes both failure paths, because exceptions
            // from check and from onChecked also arrive here.
            onError(e.getMessage());
        }
    }

    @Override
    public void onError(String msg) {
        activity.hideLoading();
        ToastUtils.show(activity, ToastUtils.getErrorMessage(msg, activity));
    }
}
