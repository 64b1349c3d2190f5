/*
 * Builds JSON bodies for the two bonus calls and passes each, with the caller's listener, to
 * NetworkRequest.post: getBonus for a given order type and openBonus for a bonus stream. Both read
 * the group id from the shared AppConfig when the call is made, and getBonus also adds the
 * operator user id from it. If building the body throws JSONException, the listener gets
 * ToastUtils.networkError instead of a post.
 */
package com.example.kingnew.api.request;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import io.reactivex.annotations.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusRequest {
    /**
     * 获取奖励
     */
    public void getBonus(@NonNull Object orderType, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", AppConfig.groupId);
            jsonObject.put("orderType", orderType);
            jsonObject.put("operatorUserId", AppConfig.operatorUserId);
            NetworkRequest.post("bonus/getBonus", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 打开奖励
     */
    public void openBonus(@NonNull Object bonusStreamId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", AppConfig.groupId);
            // openBonus identifies the bonus only by bonusStreamId and groupId, and sends no
            // operator id.
            jsonObject.put("bonusStreamId", bonusStreamId);
            NetworkRequest.post("bonus/openBonus", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }
}
