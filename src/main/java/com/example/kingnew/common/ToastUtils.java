/*
 * Shows short toasts and turns backend error texts into a message for the user.
 */
package com.example.kingnew.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.kingnew.DaggerApplication;

import org.json.JSONObject;

public class ToastUtils {
    public static final String DEFAULT_ERROR_MESSAGE = "服务器繁忙，请稍后再试";
    public static final String networkError = "网络异常";

    public static void show(Context context, String message) {
        // The application context keeps the toast from holding on to the calling activity.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message) {
        // Uses the context held in DaggerApplication.appContext, so that must be set before the
        // first call.
        show(DaggerApplication.appContext, message);
    }

    public static String getErrorMessage(String error, Context context) {
        return getErrorMessage(error, context, DEFAULT_ERROR_MESSAGE);
    }

    /**
     * The user's text for an error: the "msg" of a JSON error reply, the text itself, or the default
     * when there is none.
     */
    public static String getErrorMessage(String error, Context context, String defaultMessage) {
        if (TextUtils.isEmpty(error)) {
            return defaultMessage;
        }
        // '{"msg":"x"}' gives "x"; '{"code":1}' and '{bad' give the default; "timeout" is returned
        // as it is.
        if (error.trim().startsWith("{")) {
            try {
                String msg = new JSONObject(error).optString("msg");
                return TextUtils.isEmpty(msg) ? defaultMessage : msg;
            } catch (Exception e) {
                return defaultMessage;
            }
        }
        return error;
    }
}
