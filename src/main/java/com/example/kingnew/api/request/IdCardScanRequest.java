/*
 * Calls the ID-card scan service: checking and buying scan quota, listing and adding scan history,
 * uploading a card image, verifying a card number with a name, quick-saving a customer, and two
 * corporate lookups under corporate/. The JSON calls put their arguments into a JSONObject and
 * post it with the listener through NetworkRequest, reporting a JSONException as
 * ToastUtils.networkError. The image upload instead sends multipart data through the ApiService
 * Retrofit interface. It delivers either the parsed GetIdentifyBean or that error message to a
 * single ResultCallback.
 */
package com.example.kingnew.api.request;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.javabean.GetIdentifyBean;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.service.ApiService;
import com.example.kingnew.service.ResultCallback;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class IdCardScanRequest {
    /**
     * 查询该服务商未使用的剩余总次数
     */
    public void getUnusedTimes(@NonNull Object storeId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", storeId);
            NetworkRequest.post("idcardscan/unusedTimes", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 添加购买扫描次数订单(余额支付)
     */
    public void addScanOrderByWallet(@NonNull Object groupId, @NonNull Object storeId, @NonNull Object totalPrice, @NonNull Object quantity, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike addIdCardScanOrder, this order takes groupId and storeId from the caller
            // instead of AppConfig. quantity and totalPrice are sent as given, with no check here
            // that the price matches the quantity.
            jsonObject.put("groupId", groupId);
            jsonObject.put("storeId", storeId);
            jsonObject.put("quantity", quantity);
            jsonObject.put("totalPrice", totalPrice);
            NetworkRequest.post("idcardscan/addIdCardScanOrderByWallet", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 查询扫描身份证历史
     */
    public void getScanHistory(@NonNull Object storeId, @NonNull Object pageNo, @NonNull Object pageSize, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", storeId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            NetworkRequest.post("idcardscan/bdIdCardScanHistory", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 获取购买扫描次数的订单参数
     */
    public void getScanOrderParams(@Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        // The body is empty and no put can throw JSONException, so there is no try block, and
        // anything post throws reaches the caller.
        NetworkRequest.post("idcardscan/getIdCardScanOrderParams", jsonObject, listener);
    }

    /**
     * 上传图片
     */
    public void uploadIdCardScanImage(@NonNull Object storeId, @NonNull Object img1, @Nullable ResultCallback callback) {
        // img1 must be a File, because the cast below runs outside the try. The image goes as the
        // multipart part img1, and storeId goes as a text/plain part in the params map. execute()
        // blocks the calling thread until the response arrives.
        ApiService service = NetworkRequest.getService(ApiService.class);
        File file = (File) img1;
        RequestBody fileRequestBody = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        MultipartBody.Part part = MultipartBody.Part.createFormData("img1", file.getName(), fileRequestBody);
        Map<String, RequestBody> params = new HashMap<>();
        // String.valueOf turns the id into text, so a null storeId is sent as the four letters
        // null.
        params.put("storeId", toTextBody(String.valueOf(storeId)));

        try {
            Response response = service.uploadFile2(NetworkRequest.getBaseUrl(), "idcardscan/bdIdCardScan", part, params).execute();
            // A non-2xx response has a null body, so .string() throws NullPointerException, which
            // lands in the catch below.
            GetIdentifyBean getIdentifyBean = JsonUtils.fromJson(((ResponseBody) response.body()).string(), GetIdentifyBean.class);
            // The same onResult receives either a GetIdentifyBean or ToastUtils.networkError, so
            // the receiver has to tell them apart by type.
            callback.onResult(getIdentifyBean);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(ToastUtils.networkError);
        }
    }

    /**
     * Wraps a string as a text/plain body so it travels as a plain form field next to the file
     * part.
     */
    private static RequestBody toTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * 核验身份证号和姓名
     */
    public void verifyIdCard(@NonNull Object idCardNo, @NonNull Object name, @NonNull Object storeId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the card number, name and store id to idcardscan/jdwxIdCardScan.
            // quickSaveCustomer below sends the same three plus customerId.
            jsonObject.put("idCardNo", idCardNo);
            jsonObject.put("name", name);
            jsonObject.put("storeId", storeId);
            NetworkRequest.post("idcardscan/jdwxIdCardScan", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 快速保存客户
     */
    public void quickSaveCustomer(@NonNull Object customerId, @NonNull Object idCardNo, @NonNull Object name, @NonNull Object storeId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerId", customerId);
            jsonObject.put("idCardNo", idCardNo);
            jsonObject.put("name", name);
            jsonObject.put("storeId", storeId);
            NetworkRequest.post("idcardscan/jdwxIdCardScanQuickSaveCustomer", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 添加购买扫描次数订单
     */
    public void addIdCardScanOrder(@NonNull Object quantity, @NonNull Object totalPrice, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The group and store ids are read from the shared AppConfig when the call is made, so
            // they must be set before this is called.
            jsonObject.put("groupId", AppConfig.groupId);
            jsonObject.put("storeId", AppConfig.storeId);
            jsonObject.put("quantity", quantity);
            jsonObject.put("totalPrice", totalPrice);
            NetworkRequest.post("idcardscan/addIdCardScanOrder", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 添加扫描历史
     */
    public void addScanHistory(@NonNull Object storeId, @NonNull Object pageNo, @NonNull Object pageSize, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Puts the same storeId, pageNo and pageSize as getScanHistory, but posts to
            // idcardscan/addHistory.
            jsonObject.put("storeId", storeId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            NetworkRequest.post("idcardscan/addHistory", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 按 pid 查询企业信息
     */
    public void searchCorporateByPid(@NonNull Object pid, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both corporate lookups send a single key, pid here and keyword below, and include no
            // store id.
            jsonObject.put("pid", pid);
            NetworkRequest.post("corporate/aqcSearchByPid", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 按关键字查询企业信息
     */
    public void searchCorporateByName(@NonNull Object keyword, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
            NetworkRequest.post("corporate/aqcSearchByName", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }
}
