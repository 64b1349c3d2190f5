/*
 * Static helpers that post to the server's message module through GoodsRequest.request, always
 * passing AppConfig.groupId. They keep AppConfig.smsSign and AppConfig.smsCount in step with the
 * replies. checkSign tests a sign for emptiness, and showSignTip saves a sign and reports through
 * ChargeConfirmListener. checkQuota forwards its reply untouched, and sendMessage updates the
 * count from its reply before reporting through SendMessageListener.
 */
package com.example.kingnew.other.message;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.dialog.CommonDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SMS sent by the server on the store's behalf: the store's sign, the paid quota (a count of
 * messages) and sending.
 */
public class MessageManager {
    public static final int SMS_TYPE_NOTICE = 1;

    public static boolean checkSign(String sign) {
        // Null and a zero-length string both count as no sign; a string of spaces counts as a
        // sign.
        return !TextUtils.isEmpty(sign);
    }

    /**
     * Tells the user the store has no sign yet; confirming saves the store name as its sign and
     * then calls onConfirm.
     */
    public static void showSignTip(final Context context, final ChargeConfirmListener listener) {
        final CommonDialogFragment dialog = CommonDialogFragment.newInstance();
        dialog.setTitle("短信签名");
        dialog.setContent("还没有设置短信签名，确认后将以店名【" + AppConfig.storeName + "】作为签名");
        dialog.setListener(new CommonDialogFragment.CommonDialogListener() {
            @Override
            public void commonDialogBtnCancelListener(int dialogId, int requestId) {
                // Cancel makes no request; it only calls onCancel.
                listener.onCancel();
            }

            @Override
            public void commonDialogBtnOkListener(int dialogId, int requestId) {
                Map<String, Object> params = new HashMap<>();
                params.put("groupId", AppConfig.groupId);
                // The sign sent is the current store name, the same text the dialog shows.
                params.put("sign", AppConfig.storeName);
                GoodsRequest.request("message", "save-sms-sign", params, new CommonOkhttpReqListener() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            ResponseException.check(body, context);
                            // The stored sign comes from the reply, not from storeName. optString
                            // yields a blank sign when the key is absent, which checkSign still
                            // reports as no sign.
                            AppConfig.smsSign = new JSONObject(body).optString("sign");
                            listener.onConfirm();
                        } catch (Exception e) {
                            // A rejected body or a JSON failure both end here, so onConfirm is not
                            // called and only a toast is shown.
                            onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.show(context, ToastUtils.getErrorMessage(msg, context));
                    }
                });
            }
        });
        // The cast requires context to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        FragmentUtils.showDialog(((FragmentActivity) context).getSupportFragmentManager(), dialog, CommonDialogFragment.TAG);
    }

    /** Asks the server for the messages left; the body carries "quantity". */
    public static void checkQuota(Context context, CommonOkhttpReqListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        // The listener gets the raw body with no ResponseException check, so callers parse and
        // validate it themselves.
        GoodsRequest.request("message", "get-sms-quantity", params, listener);
    }

    /**
     * Sends one text to the given customers. The listener hears onSuccess when the request has
     * ended (either way), then onResponse with the result text, onError with the server's refusal
     * or onFailure when the server could not be reached.
     */
    public static void sendMessage(int smsType, int messageType, final Context context, List<String> customerIds,
                                   String sign, String content, final SendMessageListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("smsType", smsType);
        params.put("messageType", messageType);
        // The id list becomes a JSON array inside the params map; an empty list is still sent.
        params.put("customerIds", new JSONArray(customerIds));
        params.put("sign", sign);
        params.put("content", content);
        GoodsRequest.request("message", "send-sms", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                // onSuccess fires first on both paths, so a caller can end its progress display
                // before the outcome arrives.
                listener.onSuccess();
                try {
                    ResponseException.check(body, context);
                    // If the reply has no quantity, the previous count is kept; for example, 50
                    // stays 50.
                    AppConfig.smsCount = new JSONObject(body).optLong("quantity", AppConfig.smsCount);
                    listener.onResponse("发送成功");
                } catch (Exception e) {
                    // A refused or unparsable reply becomes onError, with the send-failed text as
                    // fallback.
                    listener.onError(ToastUtils.getErrorMessage(e.getMessage(), context, "发送失败"));
                }
            }

            @Override
            public void onError(String msg) {
                listener.onSuccess();
                listener.onFailure(ToastUtils.getErrorMessage(msg, context, "发送失败"));
            }
        });
    }

    public interface ChargeConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public interface SendMessageListener {
        void onSuccess();

        void onResponse(String msg);

        void onError(String msg);

        void onFailure(String msg);
    }
}
