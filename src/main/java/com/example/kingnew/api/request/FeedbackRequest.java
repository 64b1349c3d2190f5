/*
 * Builds the feedback JSON and posts it to policy/addFeedback through NetworkRequest, which hands
 * the reply back on the main thread.
 */
package com.example.kingnew.api.request;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a feedback entry.
 */
public class FeedbackRequest {
    /**
     * 添加意见反馈; feedbackType 2 咨询, 3 求助, 4 其他
     */
    public void addFeedback(String userId, String content, int feedbackType, String parentId, String pictureUrl, String title, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("content", content);
            jsonObject.put("feedbackType", feedbackType);
            // JSONObject.put with a null value removes the key, so a null parentId, pictureUrl or
            // title leaves that field out of the body.
            jsonObject.put("parentId", parentId);
            jsonObject.put("pictureUrl", pictureUrl);
            jsonObject.put("title", title);
            NetworkRequest.post("policy/addFeedback", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }
}
