/*
 * Turns a backend error reply into a checked exception: check parses the response text and throws
 * with the reply's code and message.
 */
package com.example.kingnew.exception;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An error reply of the backend: a JSON object whose "code" is 400 or more, with its "msg".
 */
public class ResponseException extends Exception {
    private final int code;

    public ResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static void check(String response, Context context) throws ResponseException, JSONException {
        // nextValue accepts any JSON value, so an array, string or number passes without a check;
        // malformed or empty text throws JSONException.
        Object value = new JSONTokener(response).nextValue();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // A missing or non-numeric code defaults to 200 and counts as success; for example
            // code 401 throws, while 399 passes.
            int code = object.optInt("code", 200);
            if (code >= 400) {
                throw new ResponseException(code, object.optString("msg"));
            }
        }
    }
}
