/*
 * Loads the report history once in onCreate and shows it in a RecyclerView. The region name in
 * extra type becomes a platform code through sourceOf, and the store id comes from AppConfig. The
 * reply's data array is parsed with Gson into beans for the adapter. The whole history arrives in
 * one reply, so the adapter goes straight to its end state.
 */
package com.example.kingnew.accountreport.guangdong;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.javabean.GetReportHistoryGDBean;
import com.example.kingnew.myadapter.ReportHistoryGuangDongAdapter;
import com.example.kingnew.network.apiInterface.CheckedReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.refresh.LoadStateHolder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报记录: the past reports of the region in extra "type".
 */
public class ReportHistoryGuangDongActivity extends BaseActivity {

    private ReportHistoryGuangDongAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_history_gd);
        RecyclerView listRv = findViewById(R.id.list_rv);
        listRv.setLayoutManager(new LinearLayoutManager(context));
        // Created empty; onChecked fills it once the reply arrives.
        adapter = new ReportHistoryGuangDongAdapter(0);
        listRv.setAdapter(adapter);
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", AppConfig.storeId);
        params.put("source", ReportInfoOfGuangDongActivity410.sourceOf(getIntent().getStringExtra("type")));
        params.put("type", 0);
        showLoading();
        GoodsRequest.request("report", "get-report-history", params, new CheckedReqListener(this) {
            @Override
            protected void onChecked(String body) throws Exception {
                // data is read as a string and parsed again with a TypeToken, because the generic
                // list type would otherwise be lost at runtime.
                List<GetReportHistoryGDBean> list = JsonUtils.fromJson(new JSONObject(body).getString("data"),
                        new TypeToken<List<GetReportHistoryGDBean>>() {
                        }.getType());
                // An empty list shows the no-data label in place of the empty list.
                findViewById(R.id.no_data_tv).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.setData(list);
                // Set to TheEnd right after the data is set, because this screen never makes a
                // second request.
                adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
            }
        });
    }
}
