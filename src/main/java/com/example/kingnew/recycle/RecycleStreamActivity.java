/*
 * Shows one recycling device's stream entries and its monthly and daily totals. onCreate inflates
 * the layout, lets ButterKnife fill the view fields, then initView reads the device passed as JSON
 * in the "device" extra, keeps its virtualId and sends two server requests: one for the totals and
 * one for the first list page. The list is paged: page and pageSize go into each list request, and
 * applyStreamList replaces or appends entries and then advances page. Pull-to-refresh resets page
 * to 1, and the scroll listener asks for the next page unless the adapter's load state is Loading
 * or TheEnd.
 */
package com.example.kingnew.recycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.javabean.RecycleDeviceBean;
import com.example.kingnew.javabean.RecycleStreamBean;
import com.example.kingnew.myadapter.RecycleStreamAdapter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.refresh.LoadMoreScrollListener;
import com.example.kingnew.util.refresh.LoadStateHolder;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import widget.refresh.RefreshHeaderView;
import widget.refresh.RefreshUiHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleStreamActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.id_btnback)
    Button idBtnback;
    @Bind(R.id.device_name_tv)
    TextView deviceNameTv;
    @Bind(R.id.device_status_iv)
    ImageView deviceStatusIv;
    @Bind(R.id.no_stream_iv)
    ImageView noDataIv;
    @Bind(R.id.recycle_month_amount_tv)
    TextView recycleMonthAmountTv;
    @Bind(R.id.recycle_month_number_tv)
    TextView recycleMonthNumberTv;
    @Bind(R.id.today_amount_tv)
    TextView todayAmountTv;
    @Bind(R.id.recycle_month_users_tv)
    TextView recycleMonthUsersTv;
    @Bind(R.id.recycle_refresh_layout)
    PtrFrameLayout recycleRefreshLayout;
    @Bind(R.id.recycle_stream_list_rv)
    RecyclerView recycleStreamListRv;

    /**
     * Set once in initView from the passed device and sent with both the list and the totals
     * requests.
     */
    private Long virtualId;
    /**
     * One-based number of the next list page to request. A refresh resets it to 1, and
     * applyStreamList raises it after each parsed response. With pageSize 20, a page of fewer than
     * 20 entries marks the end of the list.
     */
    private int page = 1;
    private int pageSize = 20;


    private RecycleStreamAdapter streamAdapter;


    /**
     * On a status-200 reply, copies four values from the "data" object as strings; any other
     * status shows zeros. getJSONObject and getString throw when a key is missing or has the wrong
     * type. The catch only prints the trace, so fields set before the failure keep their new text
     * and the rest keep the old.
     */
    private void bindDeviceStats(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int status = object.optInt("status");
            if (status == 200) {
                JSONObject dataObj = object.getJSONObject("data");
                if (dataObj != null) {
                    recycleMonthAmountTv.setText(dataObj.getString("monthTotalAmount"));
                    recycleMonthNumberTv.setText(dataObj.getString("monthTotalCount"));
                    recycleMonthUsersTv.setText(dataObj.getString("monthTotalPeople"));
                    todayAmountTv.setText(dataObj.getString("todayTotalAmount"));
                }else {
                    recycleMonthAmountTv.setText("0.0");
                    recycleMonthNumberTv.setText("0");
                    recycleMonthUsersTv.setText("0");
                    todayAmountTv.setText("0.0");
                }
            }else {
                recycleMonthAmountTv.setText("0.0");
                recycleMonthNumberTv.setText("0");
                recycleMonthUsersTv.setText("0");
                todayAmountTv.setText("0.0");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Raises page once the response has been read, so until then page still names the page this
     * response answers. Page 1 replaces the list and later pages append to it.
     */
    private void applyStreamList(String response){
        try {
            JSONObject object = new JSONObject(response);
            int status = object.optInt("status");
            if (status == 200) {
                JSONArray array = object.optJSONArray("data");
                // A missing "data" array and an empty one both go to showEmptyState.
                if (array != null) {
                    if (array.length() > 0) {
                        recycleStreamListRv.setVisibility(View.VISIBLE);
                        noDataIv.setVisibility(View.GONE);
                        List<RecycleStreamBean> streamBeanList = JsonUtils.fromJson(array.toString(), new TypeToken<List<RecycleStreamBean>>() {}.getType());
                        if(page==1){
                            streamAdapter.setData(streamBeanList);
                        }else {
                            streamAdapter.addData(streamBeanList);
                        }
                        // Example: page 1 returning 20 entries sets Normal, so scrolling can fetch
                        // page 2. Page 2 returning 7 entries sets TheEnd, and the scroll listener
                        // stops requesting.
                        if(array.length() < pageSize){
                            streamAdapter.setLoadState(this,LoadStateHolder.LoadState.TheEnd);
                        }else {
                            streamAdapter.setLoadState(this,LoadStateHolder.LoadState.Normal);
                        }
                    }else {
                        showEmptyState();
                    }
                }else {
                    showEmptyState();
                }
            }else {
                // Shows the server's "msg" if present, else a message ToastUtils derives from the
                // whole response, then treats the reply like an empty page.
                String msg=object.optString("msg");
                ToastUtils.show(TextUtils.isEmpty(msg)?ToastUtils.getErrorMessage(response,this):msg);
                showEmptyState();
            }
            // Reached after every parsed response, whatever its status or size, so the next
            // load-more asks for the following page number.
            page++;
        }catch (JSONException e){
            e.printStackTrace();
            ToastUtils.show(ToastUtils.DEFAULT_ERROR_MESSAGE);
            // A parse failure leaves page unchanged. On a load-more, the footer returns to Normal
            // so the same page can be requested again.
            if (page > 1) streamAdapter.setLoadState(this, LoadStateHolder.LoadState.Normal);
        }
    }

    private void bindClickListeners() {
        idBtnback.setOnClickListener(this);
    }

    /**
     * Expects the launching intent to carry a "device" string holding a RecycleDeviceBean as JSON.
     * Without extras, getExtras returns null and the next line throws.
     */
    private void initView() {
        Log.i("mrx","RecycleStreamActivity initView");
        Bundle bundle = getIntent().getExtras();
        RecycleDeviceBean recycleDeviceBean = JsonUtils.fromJson(bundle.getString("device"), RecycleDeviceBean.class);
        virtualId = recycleDeviceBean.getVirtualId();
        deviceNameTv.setText(recycleDeviceBean.getDeviceName());
        // A deployStatus of 0 shows the off image; any other value shows the on image.
        if (recycleDeviceBean.getDeployStatus() == 0) {
            deviceStatusIv.setImageDrawable(context.getResources().getDrawable(R.drawable.im_washou_off));
        }else {
            deviceStatusIv.setImageDrawable(context.getResources().getDrawable(R.drawable.im_washou_on));
        }

        recycleRefreshLayout.setHeaderView(new RefreshHeaderView(this));
        recycleRefreshLayout.addPtrUIHandler(new RefreshUiHandler(this, recycleRefreshLayout));
        try {
            // applyStreamList uses streamAdapter, which is only assigned further down, so this
            // relies on the response arriving after initView has returned.
            getRecycleStreamList(false, true);
            getRecycleDeviceInfo(false, true);
        }catch (JSONException e){
            e.printStackTrace();
        }
        recycleRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Ignores the content argument and tests the RecyclerView itself, so a pull starts
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recycleStreamListRv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                try {
                    // A pull reloads only the list, from page 1 and without the loading dialog;
                    // the device totals are not requested again.
                    getRecycleStreamList(true, false);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        streamAdapter = new RecycleStreamAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycleStreamListRv.setLayoutManager(mLayoutManager);
        recycleStreamListRv.setItemAnimator(new DefaultItemAnimator());
        recycleStreamListRv.setAdapter(streamAdapter);
        //上拉加载更多
        recycleStreamListRv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(View view) {
                super.onLoadMore(view);
                // The adapter's load state is the guard against overlapping requests. TheEnd means
                // the last page was short or empty. Loading means a request is already out.
                LoadStateHolder.LoadState state = streamAdapter.getLoadState(RecycleStreamActivity.this);
                Log.i("mrx","recycleStreamListRv onLoadNextPage state " + state + " ====== " + state.name());
                if (state == LoadStateHolder.LoadState.TheEnd) {
                    Log.i("mrx","recycleStreamListRv onLoadNextPage LoadingFooter.State.TheEnd ");
                    return;
                }
                if (state == LoadStateHolder.LoadState.Loading) {
                    Log.i("mrx","recycleStreamListRv onLoadNextPage LoadingFooter.State.Loading ");
                    return;
                }
                // Set before the request so that scroll events arriving meanwhile return at the
                // Loading check. The reply later sets the state to Normal or TheEnd.
                streamAdapter.setLoadState(RecycleStreamActivity.this,LoadStateHolder.LoadState.Loading);
                try {
                    getRecycleStreamList(false, true);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Decides by page, which applyStreamList has not yet raised for this response. Beyond the
     * first page, an empty reply only ends paging. On the first page, the list is hidden and the
     * empty-data image is shown.
     */
    private void showEmptyState() {
        if(page > 1) {
            streamAdapter.setLoadState(RecycleStreamActivity.this,LoadStateHolder.LoadState.TheEnd);
        }else {
            recycleStreamListRv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_btnback){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must precede ButterKnife.bind, which searches the inflated layout.
        // initView must follow bind because it uses the bound fields.
        setContentView(R.layout.activity_recycle_stream_list);
        ButterKnife.bind(this);
        bindClickListeners();
        initView();
    }

    /**
     * Builds the body from the user's phone, virtualId, page and pageSize and sends it
     * asynchronously; the UI updates happen later in the listener. When isRefresh is true, page is
     * first set back to 1, so applyStreamList replaces the list instead of appending.
     */
    private void getRecycleStreamList(boolean isRefresh,boolean showDialog) throws JSONException{
        Log.i("mrx","RecycleStreamActivity getRecycleStreamList");
        if(showDialog) showLoading();
        page=isRefresh?1:page;

        JSONObject object = new JSONObject();
        object.put("phone", AppConfig.userPhone);
        object.put("virtualId", virtualId);
        object.put("page", page);
        object.put("pageSize", pageSize);
        GoodsRequest.request("weixin", "myDeviceStreamList", object, new CommonOkhttpReqListener() {
            @Override
            public void onError(String error) {
                Log.i("mrx","RecycleStreamActivity getRecycleStreamList onError " + error);
                // Both callbacks end any running pull refresh and hide the loading dialog, whether
                // or not this call showed one.
                recycleRefreshLayout.refreshComplete();
                hideLoading();
                // A failed load-more leaves Loading, so the next scroll asks for the same page.
                if (!isRefresh) streamAdapter.setLoadState(RecycleStreamActivity.this, LoadStateHolder.LoadState.Normal);
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(String response) {
                Log.i("mrx","RecycleStreamActivity getRecycleStreamList return " + response);
                recycleRefreshLayout.refreshComplete();
                hideLoading();
                applyStreamList(response);
            }
        });
    }

    /**
     * Sends only phone and virtualId, with no paging, and passes the reply to bindDeviceStats.
     * Only initView calls it, so the totals reflect the moment the screen opened.
     */
    private void getRecycleDeviceInfo(boolean isRefresh, boolean showDialog) throws JSONException{
        Log.i("mrx","RecycleActivity getRecycleDeviceInfo");
        if (showDialog) {
            showLoading();
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("phone", AppConfig.userPhone);
        jsonObj.put("virtualId", virtualId);
        GoodsRequest.request("weixin", "myDeviceStreamInfo", jsonObj, new CommonOkhttpReqListener() {
            @Override
            public void onError(String error) {
                Log.i("mrx","RecycleActivity getRecycleDeviceInfo onError " + error);
                recycleRefreshLayout.refreshComplete();
                hideLoading();
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(String response) {
                Log.i("mrx","RecycleActivity getRecycleDeviceInfo return " + response);
                recycleRefreshLayout.refreshComplete();
                hideLoading();
                bindDeviceStats(response);
            }
        });
    }
}
