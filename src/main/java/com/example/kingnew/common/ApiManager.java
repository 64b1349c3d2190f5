/*
 * Holds at most one error, one data and one request listener in package-visible static fields,
 * which other code in this package reads; each setter overwrites the previous one.
 */
package com.example.kingnew.common;

import android.content.Context;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

/**
 * Listeners a screen registers for backend errors and data; a null clears them.
 */
public class ApiManager {
    public interface ErrorListener {
        void onError(String error);
    }

    public interface DataListener {
        void onData(String data);
    }

    static ErrorListener errorListener;
    static DataListener dataListener;
    static CommonOkhttpReqListener reqListener;

    /**
     * The context argument is not kept; only the listener is stored, so a later call from another
     * screen replaces this one.
     */
    public static void setListener(Context context, ErrorListener listener) {
        errorListener = listener;
    }

    public static void setListener(Context context, DataListener listener) {
        dataListener = listener;
    }

    public static void setListener(Context context, CommonOkhttpReqListener listener) {
        reqListener = listener;
    }
}
