/*
 * Fetches the store's already-reported sales for one region and lists them as plain text, one row
 * per line: date, goods name, quantity and customer name. The static sourceOf turns the region
 * name from extra type into the platform code sent to the backend, and the history screen reuses
 * it for its own request. No loading dialog is shown, so the text view stays as inflated until the
 * reply arrives.
 */
package com.example.kingnew.accountreport.guangdong;

import android.os.Bundle;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.timearea.DateFormats;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 已上报内容: the store's reported rows for the region in extra "type".
 */
public class ReportInfoOfGuangDongActivity410 extends BaseActivity {

    /**
     * The platform code of a region: guangdong 1, guangxi 2, jiangsu 4, hebei 5, other 0.
     */
    public static int sourceOf(String type) {
        // Example: "jiangsu" gives 4. A null or unknown name gives 0, because equals is called on
        // the literals and never on type.
        return "guangdong".equals(type) ? 1 : "guangxi".equals(type) ? 2 : "jiangsu".equals(type) ? 4 : "hebei".equals(type) ? 5 : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_info);
        final TextView infoTv = findViewById(R.id.info_tv);
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", AppConfig.storeId);
        params.put("source", sourceOf(getIntent().getStringExtra("type")));
        GoodsRequest.request("report", "get-reported-data", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                try {
                    ResponseException.check(body, context);
                    JSONArray data = new JSONObject(body).getJSONArray("data");
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        // saleDate goes to the formatter as a millisecond value, without the
                        // seconds conversion that BillRecordActivity applies.
                        text.append(DateFormats.DATE_FORMAT.format(row.getLong("saleDate"))).append("  ")
                                .append(row.getString("goodsName")).append("  ").append(row.getString("quantity"))
                                .append("  ").append(row.getString("customerName")).append('\n');
                    }
                    // An empty array shows the no-data text rather than a blank view.
                    infoTv.setText(data.length() == 0 ? "暂无已上报数据" : text.toString());
                } catch (Exception e) {
                    // Any failure here, whether from check or from a missing field, is shown
                    // through onError as a toast, and the rows built so far are discarded.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                showToast(ToastUtils.getErrorMessage(error, context));
            }
        });
    }
}
