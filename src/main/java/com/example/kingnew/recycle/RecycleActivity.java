/*
 * Shows the signed-in user's recycling devices in a paged list under a pull-to-refresh header,
 * with month and today totals above it. onCreate binds the views, then initViews sends two
 * requests keyed by AppConfig.userPhone, one for the first list page and one for the summary
 * figures, and wires up refresh, item clicks and load-more. loadDeviceList hands each successful
 * reply to applyDeviceList. That method replaces the adapter data when pageIndex is 1 and appends
 * otherwise, then advances pageIndex. The adapter's load state (Normal, Loading, TheEnd) is shared
 * by the scroll listener and the response handlers and decides whether another page is requested.
 * Tapping a device opens RecycleStreamActivity with that device serialized as JSON.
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
import com.example.kingnew.myadapter.RecycleDeviceAdapter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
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

public class RecycleActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.recycle_device_list_rv)
    RecyclerView recycleDeviceListRv;
    @Bind(R.id.id_btnback)
    Button idBtnback;
    @Bind(R.id.recycle_refresh_layout)
    PtrFrameLayout recycleRefreshLayout;
    @Bind(R.id.recycle_month_amount_tv)
    TextView recycleMonthAmountTv;
    @Bind(R.id.recycle_month_number_tv)
    TextView recycleMonthNumberTv;
    @Bind(R.id.recycle_month_users_tv)
    TextView recycleMonthUsersTv;
    @Bind(R.id.today_amount_tv)
    TextView todayAmountTv;
    @Bind(R.id.no_device_iv)
    ImageView noDataIv;
    private RecycleDeviceAdapter adapter;
    /**
     * Holds the page number the next list request will send. It starts at 1, is reset to 1 by a
     * pull-to-refresh, and goes up by one after every status-200 reply, including an empty one.
     */
    private int pageIndex = 1;
    /**
     * Sent as the page size and also compared with the reply length. A page with fewer than 20
     * items marks the list as ended.
     */
    private int pageSize = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        if (v.getId() == R.id.id_btnback)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_list);
        // Binding has to run before bindListeners and initViews, because both dereference the
        // bound fields.
        ButterKnife.bind(this);

        bindListeners();
        initViews();
    }

    private void bindListeners() {
        idBtnback.setOnClickListener(this);
    }

    private void initViews() {
        Log.i("mrx", "RecycleActivity initView");

        recycleRefreshLayout.setHeaderView(new RefreshHeaderView(this));
        recycleRefreshLayout.addPtrUIHandler(new RefreshUiHandler(this, recycleRefreshLayout));

        // The first load passes isRefresh false, so it requests the current pageIndex, which is 1
        // on a fresh activity.
        try {
            loadDeviceList(false, true);
            loadDeviceInfo(false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recycleRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the device list itself can no longer scroll up. The
                // list is passed instead of the frame's content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recycleDeviceListRv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                try {
                    // A refresh resets pageIndex to 1 and reloads only the list, not the summary.
                    // It skips the loading dialog because the refresh header already shows
                    // progress.
                    loadDeviceList(true, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        adapter = new RecycleDeviceAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleDeviceListRv.setLayoutManager(layoutManager);
        recycleDeviceListRv.setItemAnimator(new DefaultItemAnimator());
        recycleDeviceListRv.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);
        recycleDeviceListRv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(View toBottom) {
                super.onLoadMore(toBottom);
                // TheEnd means the last reply was short or empty, so nothing more is requested.
                // Loading means a page request is still pending, and returning here keeps repeated
                // scroll events from asking for the same page twice.
                LoadStateHolder.LoadState loadState = adapter.getLoadState(RecycleActivity.this);
                if (loadState == LoadStateHolder.LoadState.TheEnd) {
                    return;
                }

                if (loadState == LoadStateHolder.LoadState.Loading)
                    return;

                // The state is set before the request goes out, so a second bottom-reached event
                // arriving before the reply is dropped by the check above.
                adapter.setLoadState(RecycleActivity.this, LoadStateHolder.LoadState.Loading);
                try {
                    loadDeviceList(false, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private BaseRecycleAdapter.ItemClickListener itemClickListener = new BaseRecycleAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position, Object data) {
            // The data argument is ignored. The bean is read from the adapter at the clicked
            // position.
            Log.i("mrx", (adapter.getItem(position)).toString());
            Intent intent;
            RecycleDeviceBean deviceBean = adapter.getItem(position);
            recycleDeviceListRv.setEnabled(false);
            intent = new Intent(context, RecycleStreamActivity.class);
            // The device travels as a JSON string under the key "device", and the screen is
            // started with request code 1.
            intent.putExtra("device", JsonUtils.toJson(deviceBean));
            startActivityForResult(intent, 1);
        }
    };

    private void loadDeviceList(final boolean isRefresh, boolean showLoading) throws JSONException {
        Log.i("mrx", "RecycleActivity getRecycleDeviceList");
        if (showLoading)
            showLoading();

        // For example, after page 1 succeeds pageIndex is 2, so a load-more sends page 2, while a
        // refresh sends page 1 again.
        pageIndex = isRefresh ? 1 : pageIndex;
        JSONObject object = new JSONObject();
        // The request body carries the user's phone, the page number and the page size.
        object.put("phone", AppConfig.userPhone);
        object.put("page", pageIndex);
        object.put("pageSize", pageSize);

        GoodsRequest.request("weixin", "myDeviceList", object, new CommonOkhttpReqListener() {
            @Override
            public void onError(String error) {
                Log.i("mrx", "RecycleActivity getRecycleDeviceList onError " + error);
                // Both callbacks end the pull-to-refresh animation and the loading indicator. On
                // error pageIndex is unchanged, and a failed load-more leaves Loading, so the next
                // scroll asks for the same page.
                recycleRefreshLayout.refreshComplete();
                hideLoading();
                // On the initial load and on load-more, the state goes back to Normal after a
                // failure. The next scroll then requests the same page again, since pageIndex was
                // not raised. A refresh leaves the state alone.
                if (!isRefresh)
                    adapter.setLoadState(RecycleActivity.this, LoadStateHolder.LoadState.Normal);
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(String response) {
                Log.i("mrx", "RecycleActivity getRecycleDeviceList return " + response);
                recycleRefreshLayout.refreshComplete();
                hideLoading();

                // applyDeviceList reads pageIndex to choose between replace and append, and raises
                // it once a page with status 200 has been applied.
                applyDeviceList(response);
            }
        });
    }

    /**
     * Parses a list reply and updates the list, the empty image and the load state. For example,
     * page 1 with 20 items calls setData, leaves the state Normal and moves pageIndex to 2. Page 2
     * with 7 items then calls addData, sets TheEnd and moves pageIndex to 3.
     */
    private void applyDeviceList(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int status = object.optInt("status");
            if (status == 200) {
                // getJSONObject throws when "data" is absent; the catch below reports it and the
                // list is left as it was. A missing "content" gives null and is treated as empty.
                JSONArray array = object.getJSONObject("data").optJSONArray("content");
                if (array != null) {
                    if (array.length() > 0) {
                        recycleDeviceListRv.setVisibility(View.VISIBLE);
                        noDataIv.setVisibility(View.GONE);
                        // The generic list type is passed as a TypeToken, because a plain List
                        // class cannot carry the RecycleDeviceBean element type.
                        List<RecycleDeviceBean> deviceBeanList = JsonUtils.fromJson(array.toString(), new TypeToken<List<RecycleDeviceBean>>() {
                        }.getType());
                        if (pageIndex == 1)
                            adapter.setData(deviceBeanList);
                        else
                            adapter.addData(deviceBeanList);

                        // A page of exactly 20 items keeps Normal. The following request may then
                        // come back empty, and showEmptyView marks TheEnd.
                        if (array.length() < pageSize)
                            adapter.setLoadState(this, LoadStateHolder.LoadState.TheEnd);
                        else
                            adapter.setLoadState(this, LoadStateHolder.LoadState.Normal);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
                // This also runs when the page was empty, so pageIndex advances even when nothing
                // was added.
                pageIndex++;
            } else {
                // For a non-200 status, the server's msg is shown, or a message from
                // ToastUtils.getErrorMessage when msg is empty. pageIndex is not advanced.
                String msg = object.optString("msg");
                ToastUtils.show(TextUtils.isEmpty(msg) ? ToastUtils.getErrorMessage(response, this) : msg);
                showEmptyView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(ToastUtils.DEFAULT_ERROR_MESSAGE);
            // After a parse failure on a later page, the state returns to Normal so the same page
            // can be requested again. On page 1 the list is left unchanged.
            if (pageIndex > 1)
                adapter.setLoadState(this, LoadStateHolder.LoadState.Normal);
        }
    }

    /**
     * Called while pageIndex still holds the page just requested. On a later page an empty reply
     * only ends paging and keeps the loaded items visible. On page 1 the list is hidden and the
     * empty image is shown instead.
     */
    private void showEmptyView() {
        if (pageIndex > 1) {
            adapter.setLoadState(this, LoadStateHolder.LoadState.TheEnd);
        } else {
            recycleDeviceListRv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the summary figures using only the user's phone. The totals are not paged.
     */
    private void loadDeviceInfo(final boolean isRefresh, boolean showLoading) throws JSONException {
        Log.i("mrx", "RecycleActivity getRecycleDeviceInfo");
        if (showLoading)
            showLoading();

        JSONObject object = new JSONObject();
        object.put("phone", AppConfig.userPhone);

        GoodsRequest.request("weixin", "myDeviceInfo", object, new CommonOkhttpReqListener() {
            @Override
            public void onError(String error) {
                Log.i("mrx", "RecycleActivity getRecycleDeviceInfo onError " + error);
                // Like the list callbacks, both outcomes end the refresh animation and hide the
                // loading indicator.
                recycleRefreshLayout.refreshComplete();
                hideLoading();
                ToastUtils.show(error);
            }

            @Override
            public void onSuccess(String response) {
                Log.i("mrx", "RecycleActivity getRecycleDeviceInfo return " + response);
                recycleRefreshLayout.refreshComplete();
                hideLoading();

                applyDeviceInfo(response);
            }
        });
    }

    /**
     * Fills the four total fields from "data". getString throws when a key is missing, and the
     * catch only prints the trace. For example, if monthTotalCount is absent, the month amount is
     * already set and the remaining three texts keep their old values.
     */
    private void applyDeviceInfo(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int status = object.optInt("status");
            if (status == 200) {
                JSONObject dataObject = object.getJSONObject("data");
                if (dataObject != null) {
                    recycleMonthAmountTv.setText(dataObject.getString("monthTotalAmount"));
                    recycleMonthNumberTv.setText(dataObject.getString("monthTotalCount"));
                    recycleMonthUsersTv.setText(dataObject.getString("monthTotalPeople"));
                    todayAmountTv.setText(dataObject.getString("todayTotalAmount"));
                } else {
                    showEmptyView();
                }
            } else {
                String msg = object.optString("msg");
                // Uses the same fallback as the list reply when the server sends no msg.
                ToastUtils.show(TextUtils.isEmpty(msg) ? ToastUtils.getErrorMessage(response, this) : msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
