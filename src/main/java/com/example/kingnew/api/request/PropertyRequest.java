/*
 * Fetches package properties: all of them with an empty body, or the children of one parent by
 * sending parentPropertyId. Both methods post through NetworkRequest with the listener.
 */
package com.example.kingnew.api.request;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import org.json.JSONObject;

public class PropertyRequest {
    /**
     * 获取所有属性
     */
    public void getAllProperty(@Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both methods catch Exception, not only JSONException, so failures thrown by post
            // itself also reach the listener as ToastUtils.networkError.
            NetworkRequest.post("packproperty/getAllProperty", jsonObject, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 获取子级属性
     */
    public void getChildProperty(Object parentPropertyId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parentPropertyId", parentPropertyId);
            NetworkRequest.post("packproperty/getChildProperty", jsonObject, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }
}
