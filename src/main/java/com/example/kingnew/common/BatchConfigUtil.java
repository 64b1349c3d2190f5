/*
 * Caches one server flag in a static field. refreshConfig fires an asynchronous request and
 * updates the flag when the reply arrives, while isBatchRequired just returns the cached value,
 * which reads false until the first reply.
 */
package com.example.kingnew.common;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The store's setting "batch numbers are required" (for pesticides), read from the server.
 */
public class BatchConfigUtil {
    private static boolean batchRequired;

    public static boolean isBatchRequired() {
        return batchRequired;
    }

    public static void refreshConfig() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", AppConfig.groupId);
        GoodsRequest.request("goodsitem", "get-batch-config", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                try {
                    // A reply without "batchRequired" sets false; only an unparsable body keeps
                    // the old value.
                    batchRequired = new JSONObject(body).optBoolean("batchRequired");
                } catch (Exception e) {
                    // keeps the last known setting
                }
            }

            // Request errors also keep the cached value.
            @Override
            public void onError(String error) {
            }
        });
    }
}
