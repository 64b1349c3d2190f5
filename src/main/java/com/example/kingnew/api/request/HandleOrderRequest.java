/*
 * Wraps the handle-order endpoints: add, revoke, update, fetch detail, list, and query the types
 * that can be handled. Each method copies its arguments into a JSONObject under keys that match
 * the parameter names. It then posts the object with the listener to a path under handle/, and no
 * method reads shared state. A JSONException while building the body is reported to the listener
 * as ToastUtils.networkError.
 */
package com.example.kingnew.api.request;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import io.reactivex.annotations.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleOrderRequest {
    /**
     * 添加办理单
     */
    public void addHandleOrder(@NonNull Object handleOrgId, @NonNull Object handleOrgName, @NonNull Object orderDate, @NonNull Object storeId, @NonNull Object totalAmount, @NonNull Object description, @NonNull Object handleTypeList, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null argument removes its key rather than sending a JSON null, because
            // JSONObject.put drops the mapping for a null value.
            jsonObject.put("handleOrgId", handleOrgId);
            jsonObject.put("handleOrgName", handleOrgName);
            jsonObject.put("orderDate", orderDate);
            jsonObject.put("storeId", storeId);
            jsonObject.put("totalAmount", totalAmount);
            jsonObject.put("description", description);
            jsonObject.put("handleTypeList", handleTypeList);
            NetworkRequest.post("handle/addHandle", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 撤销办理单
     */
    public void revokeHandleOrder(@NonNull Object handleOrderId, @NonNull Object storeId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Revoke, detail and update all identify the order by the same pair of keys,
            // handleOrderId and storeId.
            jsonObject.put("handleOrderId", handleOrderId);
            jsonObject.put("storeId", storeId);
            NetworkRequest.post("handle/revokeHandleOrder", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 查询可办理类型
     */
    public void getCanHandleTypes(@NonNull Object storeId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", storeId);
            NetworkRequest.post("handle/canHandleTypes", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 查询办理单详情
     */
    public void getHandleOrderDetail(@NonNull Object handleOrderId, @NonNull Object storeId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("handleOrderId", handleOrderId);
            jsonObject.put("storeId", storeId);
            NetworkRequest.post("handle/handleOrderDetail", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 办理列表查询
     */
    public void getHandleOrderList(@NonNull Object storeId, @NonNull Long handleEndDate, @NonNull Long handleStartDate, @NonNull Object keyword, @NonNull Object pageNo, @NonNull Object pageSize, @NonNull Object showRevoke, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", storeId);
            // handleEndDate and handleStartDate must be non-null, because they are unboxed here. A
            // value of 0 or below leaves that key out of the body. For example, handleEndDate = 0
            // with handleStartDate = 5 sends only handleStartDate.
            if (handleEndDate > 0) {
                jsonObject.put("handleEndDate", handleEndDate);
            }
            if (handleStartDate > 0) {
                jsonObject.put("handleStartDate", handleStartDate);
            }
            // keyword, pageNo, pageSize and showRevoke are put unconditionally, unlike the two
            // dates.
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("showRevoke", showRevoke);
            NetworkRequest.post("handle/handleOrderList", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 修改办理单
     */
    public void updateHandleOrder(@NonNull Object handleOrderId, @NonNull Object storeId, @NonNull Object description, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("handleOrderId", handleOrderId);
            jsonObject.put("storeId", storeId);
            jsonObject.put("description", description);
            NetworkRequest.post("handle/updateHandleOrder", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }
}
