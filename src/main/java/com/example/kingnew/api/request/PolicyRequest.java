/*
 * Wraps three policy endpoints. The two paged lists share postPage, which sends keyword, status,
 * pageNo and pageSize; the detail call sends only the id. Every call goes through
 * NetworkRequest.post, so listeners get the body or the error text on the main thread.
 */
package com.example.kingnew.api.request;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Policy documents and the feedback list. baseUrl is the backend root the callers pass
 * (AppConfig.API_URL), the same root NetworkRequest posts to.
 */
public class PolicyRequest {
    /**
     * 政策资料列表
     */
    public void getPolicyList(String baseUrl, String keyword, int status, int pageNo, int pageSize, @Nullable CommonOkhttpReqListener listener) {
        postPage("policy/getPolicyList", keyword, status, pageNo, pageSize, listener);
    }

    /**
     * 意见反馈列表
     */
    public void getFeedbackList(String baseUrl, String keyword, int status, int pageNo, int pageSize, @Nullable CommonOkhttpReqListener listener) {
        postPage("policy/getFeedbackList", keyword, status, pageNo, pageSize, listener);
    }

    /**
     * 政策资料详情
     */
    public void getPolicyDetail(String baseUrl, String policyId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is the only field the detail endpoint receives.
            jsonObject.put("id", policyId);
            NetworkRequest.post("policy/getPolicyDetail", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * One body shape serves both lists, so a field added here goes to both. Example: pageNo 2 and
     * pageSize 20 send "pageNo":2,"pageSize":20 beside keyword and status. A null keyword is left
     * out, since put with null removes the key.
     */
    private void postPage(String path, String keyword, int status, int pageNo, int pageSize, CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("status", status);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            NetworkRequest.post(path, jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }
}
