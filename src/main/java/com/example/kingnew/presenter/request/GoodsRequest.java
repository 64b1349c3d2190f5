/*
 * Joins module and action into one path and passes it, with a JSON body, to NetworkRequest. The
 * two static forms post asynchronously to a listener, the Map form converting first. The instance
 * form waits for the reply and checks it itself.
 */
package com.example.kingnew.presenter.request;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * The backend's module/action calls: POST JSON to {base}{module}/{action}.
 */
public class GoodsRequest {

    public static void request(String module, String action, Map<String, Object> params,
                               CommonOkhttpReqListener listener) {
        // Serialised now: callers may change the map after the call.
        request(module, action, new JSONObject(params), listener);
    }

    public static void request(String module, String action, JSONObject params,
                               CommonOkhttpReqListener listener) {
        NetworkRequest.post(module + "/" + action, params, listener);
    }

    /** The synchronous form: returns the reply, throws on a failed call or an error reply. */
    public String request(String module, String action, JSONObject params) throws Exception {
        String response = NetworkRequest.execute(module + "/" + action, params);
        // Unlike the listener forms, this form does the error check itself, so callers only ever
        // get replies that passed.
        ResponseException.check(response, null);
        return response;
    }
}
