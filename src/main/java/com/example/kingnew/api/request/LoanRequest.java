/*
 * Posts the three loan calls: the entry point, whether a loan is open, and the loan list. Each
 * puts its arguments into a JSONObject and hands it with the listener to NetworkRequest.post under
 * loan/. A JSONException while building the body gives the listener ToastUtils.networkError.
 */
package com.example.kingnew.api.request;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import io.reactivex.annotations.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanRequest {
    /**
     * 获取贷款入口
     */
    public void openLoanEntry(@NonNull Object bankAccountPhoneNo, @NonNull Object merchantSn, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // openLoanEntry and isLoanOpen send the same two keys, bankAccountPhoneNo and
            // merchantSn, and differ only in path.
            jsonObject.put("bankAccountPhoneNo", bankAccountPhoneNo);
            jsonObject.put("merchantSn", merchantSn);
            NetworkRequest.post("loan/entryPoint", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 查询贷款是否开通
     */
    public void isLoanOpen(@NonNull Object bankAccountPhoneNo, @NonNull Object merchantSn, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bankAccountPhoneNo", bankAccountPhoneNo);
            jsonObject.put("merchantSn", merchantSn);
            NetworkRequest.post("loan/isOpen", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 查询贷款列表
     */
    public void getLoanList(@NonNull Object fundsAccountId, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The list is keyed by a funds account id alone, not by the bankAccountPhoneNo and
            // merchantSn pair used above.
            jsonObject.put("fundsAccountId", fundsAccountId);
            NetworkRequest.post("loan/loanList", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }
}
