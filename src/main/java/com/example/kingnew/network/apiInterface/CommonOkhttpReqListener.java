/*
 * The single callback type taken by GoodsRequest.request and by the message classes for one
 * request.
 */
package com.example.kingnew.network.apiInterface;

/**
 * Reply of a backend call, delivered on the main thread: the body unchanged, or the error text.
 */
public interface CommonOkhttpReqListener {
    void onSuccess(String response);

    void onError(String error);
}
