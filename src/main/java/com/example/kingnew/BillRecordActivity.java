/*
 * Abstract screen that shows one bill as indented "key: value" text. Subclasses call load to fetch
 * the bill from the backend, or show when they already hold its JSON. Both set the title and pass
 * the parsed object to describe, and both write to views that onCreate finds, so they must run
 * after it. load shows the loading dialog, and every reply path hides it before the views are
 * touched.
 */
package com.example.kingnew;

import android.os.Bundle;
import android.widget.TextView;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.timearea.DateFormats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bill shown as its fields, one per line, fetched by id or handed over as JSON.
 */
public abstract class BillRecordActivity extends BaseActivity {
    private TextView titleText, recordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        titleText = (TextView) findViewById(R.id.record_title_tv);
        recordText = (TextView) findViewById(R.id.record_tv);
    }

    /** Fetches the bill of the store's group whose idKey is id. */
    protected void load(String title, String module, String action, String idKey, Object id) {
        titleText.setText(title);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put(idKey, id);
        showLoading();
        GoodsRequest.request(module, action, params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                hideLoading();
                try {
                    ResponseException.check(body, context);
                    // describe starts at an empty indent and adds four spaces for each level of
                    // nested object or array.
                    recordText.setText(describe(new JSONObject(body), ""));
                } catch (ResponseException e) {
                    showToast(e.getMessage());
                } catch (JSONException e) {
                    // A parse failure goes through onError, so it gets the same toast handling as
                    // a network error.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                showToast(ToastUtils.getErrorMessage(error, context));
            }
        });
    }

    protected void show(String title, String json) {
        titleText.setText(title);
        try {
            recordText.setText(describe(new JSONObject(json), ""));
        } catch (JSONException e) {
            showToast(e.getMessage());
        }
    }

    /**
     * Walks the keys in the order JSONObject.keys yields them and recurses into nested objects.
     * Example: {"no":"A1","items":[{"qty":2}]} gives "no: A1", then "items:", then "    qty: 2".
     * Array items that are not objects print on their own line at the deeper indent.
     */
    private static String describe(JSONObject object, String indent) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value instanceof JSONArray) {
                builder.append(indent).append(key).append(":\n");
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.opt(i);
                    builder.append(item instanceof JSONObject ? describe((JSONObject) item, indent + "    ") : indent + "    " + item + "\n");
                }
            } else if (value instanceof JSONObject) {
                builder.append(indent).append(key).append(":\n").append(describe((JSONObject) value, indent + "    "));
            } else if (key.endsWith("Date") && value instanceof Number) {
                // Bill dates are stored in seconds.
                builder.append(indent).append(key).append(": ").append(DateFormats.DATE_TIME_FORMAT.format(((Number) value).longValue() * 1000)).append("\n");
            } else {
                // Every other value, a JSONObject.NULL included, is appended in its string form,
                // so a null field prints as null.
                builder.append(indent).append(key).append(": ").append(value).append("\n");
            }
        }
        return builder.toString();
    }
}
