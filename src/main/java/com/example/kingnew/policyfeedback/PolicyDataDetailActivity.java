/*
 * Shows one policy item. onCreate binds the views, wires the back button, configures the WebView,
 * reads the item id from the launching intent and then fetches the item. The reply fills the
 * title, time and view-count labels and loads the item's HTML body into the WebView. A failed call
 * or an unparsable reply hides the loading indicator and shows a toast.
 */
package com.example.kingnew.policyfeedback;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.HttpRequests;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyDataDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.policy_title_tv)
    TextView title;
    @Bind(R.id.policy_time_tv)
    TextView time;
    @Bind(R.id.policy_pageview_tv)
    TextView pageView;

    private String policyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_data_detail);
        // Must come before initEvent and initWeb, which use the bound backBtn and webView fields.
        ButterKnife.bind(this);
        initEvent();
        initWeb();
        // readPolicyId has to run before getPolicyData, which sends policyId; if the
        // "policydetailid" extra is missing, policyId becomes null.
        readPolicyId();
        getPolicyData();
    }

    private void readPolicyId(){
        policyId = (String) getIntent().getSerializableExtra("policydetailid");
        Log.i("mrx"," ====== policyId: "+policyId);
    }

    private void initWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        // 不使用缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 出现弹窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void getPolicyData(){

        HttpRequests.api.getPolicyDetail(AppConfig.API_URL,policyId, new CommonOkhttpReqListener(){

            @Override
            public void onError(String jsonErrorInfo) {
                dismissLoading();
                ToastUtils.show(context, ToastUtils.getErrorMessage(jsonErrorInfo,context));
            }

            @Override
            public void onSuccess(String strResult) {
                try {
                    JSONObject data = new JSONObject(strResult);
                    // The fields are read from the nested "data" object; getJSONObject and
                    // getString throw JSONException when a key is missing, and that lands in the
                    // catch below.
                    data = data.getJSONObject("data");
                    if(data != null){
                        title.setText(data.getString("title"));
                        time.setText(data.getString("createTime"));
                        pageView.setText("浏览量: "+data.getString("pageView"));
                        // contentRemark holds the HTML body; with a null base URL it is loaded
                        // against about:blank.
                        webView.loadDataWithBaseURL(null, data.getString("contentRemark"), "text/html", "UTF-8", null);
                    }
                    dismissLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    // Sends the parse failure through this listener's own onError, so it takes the
                    // same dismiss-and-toast path as a network error.
                    onError(ToastUtils.DEFAULT_ERROR_MESSAGE);
                }
            }
        });
    }

    private void initEvent(){
        backBtn.setOnClickListener(this);
    }

    private void dismissLoading() {
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int  id = v.getId();
        if(id == R.id.back_btn){
            finish();
        }
    }
}
