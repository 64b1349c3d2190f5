/*
 * Subclasses name their module once in getModuleName, and request forwards each action, with its
 * data and listener, to GoodsRequest under that module.
 */
package com.example.kingnew.api.request;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;

import java.util.Map;

/**
 * A backend module: its actions are posted as {module}/{action}.
 */
public abstract class BaseApiRequest {
    protected abstract String getModuleName();

    protected void request(String action, Map<String, Object> data, CommonOkhttpReqListener listener) {
        GoodsRequest.request(getModuleName(), action, data, listener);
    }
}
