/*
 * One OkHttpClient, with a 15 s connect timeout and a 30 s read timeout, serves every request: the
 * direct JSON posts here and the Retrofit services made by getService. post runs asynchronously
 * and sends every outcome through deliver, which switches to the main thread so listeners may
 * touch views. execute blocks the calling thread, so it cannot be called from the main thread on
 * Android.
 */
package com.example.kingnew.api.client;

import android.os.Handler;
import android.os.Looper;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Posts JSON to the backend (AppConfig.API_URL plus a path) and hands the reply to the listener
 * on the main thread: the body unchanged on a 2xx answer, the error text otherwise.
 */
public class NetworkRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared, so all calls reuse one connection pool and one dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getBaseUrl() {
        return AppConfig.API_URL;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static <T> T getService(Class<T> service) {
        // A new Retrofit is built on each call, but every one of them uses the shared client
        // above.
        return new Retrofit.Builder().baseUrl(getBaseUrl()).client(client).build().create(service);
    }

    static Request buildPost(String relPath, JSONObject body) {
        // relPath is joined to the root with no separator, so any slash between them has to come
        // from one of the two strings.
        return new Request.Builder().url(getBaseUrl() + relPath)
                .post(RequestBody.create(body.toString(), JSON)).build();
    }

    public static void post(String relPath, JSONObject body, final CommonOkhttpReqListener listener) {
        client.newCall(buildPost(relPath, body)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and timeouts reach the listener as the fixed networkError
                // text, not as the exception message.
                deliver(listener, null, ToastUtils.networkError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read here into a string for both
                // branches.
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    deliver(listener, text, null);
                } else {
                    // Example: a 500 with body {"msg":"x"} delivers that raw body as the error; a
                    // 404 with an empty body delivers the status message instead.
                    deliver(listener, null, text.isEmpty() ? response.message() : text);
                }
            }
        });
    }

    /** Posts synchronously; an HTTP error is thrown with its text. */
    public static String execute(String relPath, JSONObject body) throws IOException {
        // try-with-resources closes the response even when the error is thrown.
        try (Response response = client.newCall(buildPost(relPath, body)).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(text.isEmpty() ? response.message() : text);
            }
            return text;
        }
    }

    private static void deliver(final CommonOkhttpReqListener listener, final String body, final String error) {
        // With a null listener the reply is read and then dropped.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null error selects success, so a successful reply always arrives with a
                // non-null body, which may be empty.
                if (error == null) {
                    listener.onSuccess(body);
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
