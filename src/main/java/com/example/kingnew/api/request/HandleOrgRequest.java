/*
 * Adds handle organisations and lists those of a store. Each method puts its arguments into a
 * JSONObject and posts it with the listener to a path under handleorg/. A JSONException while
 * building the body reports ToastUtils.networkError to the listener.
 */
package com.example.kingnew.api.request;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import io.reactivex.annotations.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleOrgRequest {
    /**
     * 添加办理机构
     */
    public void addHandleOrg(@NonNull Object handleOrgName, @NonNull Object name, @NonNull Object screenName, @NonNull Object storeId, @NonNull Object businessLicenseNo, @NonNull Object city, @NonNull Object cityCode, @NonNull Object district, @NonNull Object county, @NonNull Object countyCode, @NonNull Object creditCode, @NonNull Object province, @NonNull Object provinceCode, @NonNull Object addressDetail, @NonNull Object street, @NonNull Object town, @NonNull Object townCode, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys match the parameter names except street, which is sent as street1. The address
            // comes as name and code pairs for province, city, county and town. district, street
            // and addressDetail are sent without codes.
            jsonObject.put("handleOrgName", handleOrgName);
            jsonObject.put("name", name);
            jsonObject.put("screenName", screenName);
            jsonObject.put("storeId", storeId);
            jsonObject.put("businessLicenseNo", businessLicenseNo);
            jsonObject.put("city", city);
            jsonObject.put("cityCode", cityCode);
            jsonObject.put("district", district);
            jsonObject.put("county", county);
            jsonObject.put("countyCode", countyCode);
            jsonObject.put("creditCode", creditCode);
            jsonObject.put("province", province);
            jsonObject.put("provinceCode", provinceCode);
            jsonObject.put("addressDetail", addressDetail);
            jsonObject.put("street1", street);
            jsonObject.put("town", town);
            jsonObject.put("townCode", townCode);
            // The path is handleorg/addHandle, under the organisation module, which is a different
            // path from the handle/addHandle used for orders.
            NetworkRequest.post("handleorg/addHandle", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 查询门店的办理机构列表
     */
    public void getStoreHandles(@NonNull Object storeId, @NonNull Object keyword, @NonNull Object pageNo, @NonNull Object pageSize, @NonNull Object status, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", storeId);
            jsonObject.put("keyword", keyword);
            // pageNo and pageSize are sent exactly as given, and no paging defaults are applied
            // here.
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("status", status);
            NetworkRequest.post("handleorg/selectStoreHandles", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }
}
