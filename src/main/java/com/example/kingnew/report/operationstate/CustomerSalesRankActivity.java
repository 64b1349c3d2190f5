/*
 * Shows customers ranked by sales figures over a chosen date range, and can export that ranking as
 * a downloadable file. The date tab callbacks and the custom start/end picker write
 * selectedStartTime and selectedEndTime. The sort header writes orderField and sortOrder, and the
 * search box supplies the keyword. loadStatementList reads all of these plus the pageStart offset
 * to fetch one page at a time: it replaces the list on the first page and appends on later ones.
 * Export sends the same filters to a file-generation request, then fetches the returned path
 * through a separate OkHttp client with a retrying interceptor and saves it to the public
 * Downloads folder. onCreate must bind the views and build the header and adapter before
 * initDateFromIntent triggers the first load.
 */
package com.example.kingnew.report.operationstate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.kingnew.R;
import com.example.kingnew.BaseActivity;
import com.example.kingnew.javabean.UserSalesStatementListBean;
import com.example.kingnew.myadapter.CustomerRankListAdapter;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.myview.CommonRankSelectHeader;
import com.example.kingnew.myview.CustomDateTab;
import com.example.kingnew.myview.CustomSearchEditTextNew;
import com.example.kingnew.myview.DateSelecter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.api.request.GoodsRelationRequest;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.PermissionUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.refresh.LoadMoreScrollListener;
import com.example.kingnew.util.refresh.LoadStateHolder;
import com.example.kingnew.util.timearea.DateFormats;
import com.example.kingnew.util.timearea.TimeUtils;

import widget.refresh.RefreshHeaderView;
import widget.refresh.RefreshUiHandler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户销售排名统计
 */
public class CustomerSalesRankActivity extends BaseActivity implements CustomDateTab.OnDateTabChangeListener {


    /**
     * Sent as pageSize and also used to spot the last page: a response with fewer than 10 rows
     * sets TheEnd. pageStart advances by 10 after each successful load.
     */
    private static final int PAGE_SIZE = 10;

    // 排序字段
    private static final String SORT_SALE_AMOUNT = "saleAmount";
    /**
     * These values are sent as orderField by both the list request and the export request.
     * selectChangeListener picks one from the header label the user tapped.
     */
    private static final String SORT_SALE_PROFIT = "saleProfit";
    private static final String SORT_ORDER_NUM = "orderNum";
    private static final String SORT_ARREARS = "arrears";
    private static final String SORT_BALANCE = "balance";
    // 排序标签
    private static final String LABEL_SALE_AMOUNT = "销售额";
    /**
     * The labels serve two roles: initViews adds them to the header in this order, which fixes
     * each index, and selectChangeListener matches them in its switch. A label changed in only one
     * place falls through to the default, SORT_SALE_PROFIT.
     */
    private static final String LABEL_SALE_PROFIT = "利润";
    private static final String LABEL_ORDER_NUM = "销售笔数";
    private static final String LABEL_ARREARS = "欠款";
    private static final String LABEL_BALANCE = "余额";
    /**
     * Sent as the "order" parameter. sortOrder starts as DESC in initDateFromIntent and afterwards
     * follows the header's descending flag.
     */
    private static final String ASC_ORDER = "ASC";
    private static final String DESC_ORDER = "DESC";
    @Bind(R.id.id_btnback)
    Button idBtnback;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.action_bar)
    RelativeLayout actionBar;
    @Bind(R.id.btn_start_date)
    Button btnStartDate;
    @Bind(R.id.btn_finish_date)
    Button btnFinishDate;
    @Bind(R.id.customer_rank_rv)
    RecyclerView customerRankRv;
    @Bind(R.id.date_select_tab)
    CustomDateTab dateSelectTab;
    @Bind(R.id.date_select_ll)
    LinearLayout dateSelectLl;
    @Bind(R.id.btn_select)
    Button btnSelect;
    @Bind(R.id.no_data_iv)
    ImageView noDataIv;
    @Bind(R.id.search_et)
    CustomSearchEditTextNew searchEt;
    @Bind(R.id.search_iv)
    ImageView searchIv;
    @Bind(R.id.actionbar_title)
    TextView actionbarTitle;

    @Bind(R.id.cancel_search_tv)
    TextView cancelSearchTv;
    /**
     * The panel that holds dateSelecter, tvTitle and the confirm/cancel buttons. Its visibility
     * also acts as the open/closed toggle for the start, finish and select buttons, and touches on
     * the list or the activity hide it.
     */
    @Bind(R.id.ll_time_select)
    LinearLayout llTimeSelect;
    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    @Bind(R.id.date_selecter)
    DateSelecter dateSelecter;
    @Bind(R.id.refresh_layout)
    PtrFrameLayout ptrFrameLayout;

    /**
     * The keyboard's search key reloads page 0 with the current keyword and returns true to
     * consume the action. Any other action returns false so default handling still runs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchEt.clearInputFocus();
                loadStatementList(true, true);
                return true;
            }
            return false;
        }
    };


    //--------------------------------------------变量区域--------------------------------------------

    private CommonRankSelectHeader rankSelectHeader;
    /**
     * Holds only the latest successful page. Its start and end times are overwritten with the
     * range in use when the response arrives, and item clicks pass those on to the detail screen.
     */
    private UserSalesStatementListBean salesStatement;
    private CustomerRankListAdapter adapter;
    /**
     * 排序方式
     */
    private String sortOrder;
    /**
     * 排序字段
     */
    private String orderField;
    /**
     * 选中的排序项
     */
    private int selectedIndex;
    /**
     * Offset of the next page to request. It is reset to 0 by a refresh and advanced only after a
     * successful response, so a value of 0 at response time means the response is a first page.
     * Example: after the first page it goes from 0 to 10, and the next scroll asks for start=10.
     */
    private int pageStart;

    /**
     * Clearing the search box reloads from the first page with the now empty keyword.
     */
    private ClearableEditText.OnClearListener clearListener = new ClearableEditText.OnClearListener() {
        @Override
        public void onClear() {
            loadStatementList(true, true);
        }
    };

    /**
     * checkCanDoRefresh tests the RecyclerView itself, so a pull only starts when the list is
     * scrolled to its top. A pull refresh skips the loading dialog because the refresh header
     * already shows progress.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, customerRankRv, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadStatementList(true, false);
        }
    };
    /**
     * Opens the detail screen with the tapped row, its customer id and the date range the list was
     * loaded with.
     */
    private BaseRecycleAdapter.ItemClickListener rankItemClickListener = new BaseRecycleAdapter.ItemClickListener<UserSalesStatementListBean.CustomerSalesRankBean>() {
        @Override
        public void onItemClick(int position, UserSalesStatementListBean.CustomerSalesRankBean bean) {
            Intent detailIntent = new Intent(context, CustomerSalesDetailActivity.class);
            detailIntent.putExtra("CustomerSalesRankBean", bean);
            detailIntent.putExtra("customerId", bean.getCustomerId());
            detailIntent.putExtra("startTime", salesStatement.getStartTime());
            detailIntent.putExtra("endTime", salesStatement.getEndTime());
            startActivity(detailIntent);

        }
    };
    /**
     * The header reports the tapped column's index, direction and label. The label is mapped to a
     * server field, and the field and direction are stored in the shared state that both the list
     * request and the export read. The index goes to the adapter, and the list reloads from page 0
     * with the loading dialog.
     */
    private CommonRankSelectHeader.OnSelectChangeListener selectChangeListener = new CommonRankSelectHeader.OnSelectChangeListener() {
        @Override
        public void onSelectChange(int index, boolean descending, String title) {
            // In custom mode the range is validated before anything else changes. If
            // isDateRangeInvalid returns true the sort change is dropped, and selectedIndex, sortOrder
            // and orderField keep their old values.
            if (dateSelectTab.isCustomChecked()) {
                // The date buttons' tags always hold Long millisecond values, 0 meaning not
                // chosen. initViews seeds them with (long) 0 because these casts would fail on a
                // missing or non-Long tag.
                long startTime = (long) btnStartDate.getTag();
                long finishTime = (long) btnFinishDate.getTag();
                if (isDateRangeInvalid(startTime, finishTime, todayEndTime)) {
                    return;
                }
                selectedStartTime = startTime;
                selectedEndTime = finishTime;
            }
            selectedIndex = index;

            // A descending header state sends DESC and an ascending one sends ASC.
            sortOrder = descending ? DESC_ORDER : ASC_ORDER;
            switch (title) {
                case LABEL_SALE_AMOUNT:
                    orderField = SORT_SALE_AMOUNT;
                    break;
                case LABEL_SALE_PROFIT:
                    orderField = SORT_SALE_PROFIT;
                    break;

                case LABEL_ORDER_NUM:
                    orderField = SORT_ORDER_NUM;
                    break;
                case LABEL_ARREARS:
                    orderField = SORT_ARREARS;
                    break;
                case LABEL_BALANCE:
                    orderField = SORT_BALANCE;
                    break;
                // An unmatched label sorts by profit, which differs from the sale-amount default
                // set in initDateFromIntent.
                default:
                    orderField = SORT_SALE_PROFIT;
                    break;
            }
            adapter.setSortPosition(index);
            loadStatementList(true, true);
        }
    };
    /**
     * Export runs only after the permissions from PermissionUtils are granted. A denial ends the
     * flow silently.
     */
    private CommonRankSelectHeader.OnExpertClickListener expertClickListener = new CommonRankSelectHeader.OnExpertClickListener() {
        @Override
        public void onExpertClick() {
            requestRuntimePermissions(PermissionUtils.getPermissions(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    exportSalesRank();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {

                }

            });

        }

    };
    /**
     * Any touch on the list closes the date picker panel. Returning false lets the list still
     * scroll and handle item clicks.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            llTimeSelect.setVisibility(View.GONE);
            return false;
        }
    };

    /**
     * The saved file name is the text after the last '/'. For example, ".../files/rank.xlsx" gives
     * "rank.xlsx", and a path with no '/' is used whole because lastIndexOf returns -1. Each call
     * builds its own client with 10-second timeouts. retryOnConnectionFailure is off, so retrying
     * is left entirely to RetryInterceptor.
     */
    private void downloadFile(String path) {

        Log.i("SalesRankExport", "downFile " + path);
        final String subPath = path.substring(path.lastIndexOf("/") + 1);
        Log.i("SalesRankExport", "subPath is " + subPath);
        OkHttpClient mOkHttpClient =
                new OkHttpClient().newBuilder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .addInterceptor(new RetryInterceptor())
                        .retryOnConnectionFailure(false)
                        .build();

        // A plain GET on the decoded absolute URL.
        Request request = new Request.Builder().
                url(path).
                build();


        // enqueue runs asynchronously, and its callbacks arrive on an OkHttp worker thread. That
        // is why every toast below goes through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // Shared failure path for exceptions caught in onResponse. It mirrors onFailure's
            // toast.
            private void notifyDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("SalesRankExport", " onError runOnUiThread ");
                        showToast("下载失败");
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("SalesRankExport", " onFailure runOnUiThread " + e.getMessage());
                        showToast("下载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // contentLength is -1 when the server does not declare a length. It is logged
                // before the success check.
                Log.i("SalesRankExport", " onResponse response.body() " + response.body().contentLength());
                InputStream is = null;

                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is turned into an exception so it reaches the failure
                    // toast. The stream is already open, so the finally block still closes it.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());

                    // Writes into the public Downloads directory under the server's file name.
                    // FileOutputStream truncates any existing file with that name.
                    File file = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS)
                            , subPath);
                    fos = new FileOutputStream(file);
                    // Copies the body in 2048-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // Runs on the OkHttp callback thread, so the toast is posted to the UI thread.
                    final String savedPath = file.getAbsolutePath();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("下载完成\n" + savedPath);
                        }
                    });

                } catch (Exception e) {
                    // Any failure here, including being unable to create the file, ends in the
                    // single "download failed" toast.
                    Log.i("SalesRankExport", " onResponse catch Exception " + e.getMessage());
                    notifyDownloadFailed();
                } finally {
                    // Both streams are closed whether the copy succeeded or not. Each null check
                    // covers a failure that happened before that stream was opened.
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                }
            }
        });


    }

    /**
     * 生成销售排名文件并下载
     */
    private void exportSalesRank() {
        // The dialog is hidden in onError or right after downloadFile queues the request. It does
        // not wait for the download, whose outcome arrives later as a toast.
        showLoading();

        // Sends the same range, keyword, sort field and direction as the list request, but no
        // paging, so the file covers the whole filtered ranking.
        new GoodsRelationRequest().getUserSalesStatementFile(AppConfig.groupId, selectedStartTime, selectedEndTime,
                searchEt.getText().toString(), orderField,
                sortOrder, new CommonOkhttpReqListener() {
                    @Override
                    public void onError(String message) {

                        Log.i("SalesRankExport", String.valueOf(message));
                        hideLoading();
                        ToastUtils.show("生成失败");

                    }

                    @Override
                    public void onSuccess(String message) {
                        String url = "";
                        try {
                            ResponseException.check(message, context);
                            JSONObject jsonObject = new JSONObject(message);
                            // A false "result" flag goes through onError(null). That logs the
                            // string "null" and shows the generic "生成失败" toast.
                            if (jsonObject.optBoolean("result")) {
                                url = jsonObject.optString("path");
                            } else {
                                onError(null);
                                return;
                            }
                        } catch (ResponseException e) {
                            // A server-reported error shows the generic toast from onError and
                            // then the server's own message.
                            onError(e.getMessage());
                            ToastUtils.show(context, e.getMessage());
                            return;
                        } catch (JSONException e) {
                            onError(e.getMessage());
                            return;
                        }
                        try {
                            // The returned path arrives URL-encoded. It is decoded first, then
                            // resolved against the fixed base address before downloading.
                            url = URLDecoder.decode(url, "utf-8");
                            url = NumberFormatUtils.toAbsoluteUrl(url, "https://app.shop-portal.example");
                            Log.i("SalesRankExport", "path is " + url);
                            downloadFile(url);
                            hideLoading();

                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(e.getMessage());
                        }


                    }
                });

    }

    /**
     * 根据传入参数初始化日期
     */
    private void initDateFromIntent() {
        // Resets paging and the sort defaults before the first load, then applies the caller's
        // time choice. todayEndTime is the last millisecond of today: day start + 86,400,000 - 1,
        // so a day starting at 0 ends at 86,399,999.
        pageStart = 0;
        orderField = SORT_SALE_AMOUNT;
        sortOrder = DESC_ORDER;
        todayEndTime = TimeUtils.getDayStartTime(System.currentTimeMillis()) + 24 * 60 * 60 * 1000 - 1;
        Intent intent = getIntent();
        // The "checkedTime" extra maps 0, 2 and any unknown value to last week, 1 to today, 3 to
        // last month and 4 to a custom range read from the "startTime" and "finishTime" extras.
        int index = intent.getIntExtra("checkedTime", 0);
        switch (index) {
            case 0:
                dateSelectTab.checkLastWeek();
                break;
            case 1:
                // Today is applied by calling the callback directly, without checking a tab.
                onSelectToday();
                break;
            case 2:
                dateSelectTab.checkLastWeek();
                break;
            case 3:
                dateSelectTab.checkLastMonth();
                break;

            case 4:
                dateSelectTab.checkCustom();
                selectedStartTime = intent.getLongExtra("startTime", 0);
                selectedEndTime = intent.getLongExtra("finishTime", 0);
                // A negative finish time from the intent is clamped to 0, the same value as "not
                // chosen". The start time is not clamped.
                selectedEndTime = selectedEndTime > 0
                        ? selectedEndTime
                        : 0;
                // The tags mirror the range so that later confirm, select and sort-change handlers
                // read the caller's dates.
                btnStartDate.setTag(selectedStartTime);
                btnFinishDate.setTag(selectedEndTime);
                // Button text is set only for a nonzero time, so an unset date leaves its button
                // blank.
                if (selectedStartTime > 0) {
                    btnStartDate.setText(DateFormats.DATE_FORMAT.format(selectedStartTime));
                }
                if (selectedEndTime > 0) {
                    btnFinishDate.setText(DateFormats.DATE_FORMAT.format(selectedEndTime));
                }
                rankSelectHeader.setSelectAble(true);
                rankSelectHeader.setSelectePosition(selectedIndex);
                loadStatementList(true, true);
                break;
            default:
                dateSelectTab.checkLastWeek();
        }

    }


    /**
     * Order matters: views must be bound before initViews uses them, and initViews must create the
     * adapter, the header and the Long tags before initDateFromIntent reads them and triggers a
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_sales_rank);
        ButterKnife.bind(this);


        initViews();
        initDateFromIntent();
    }


    /**
     * Wires search, pull-to-refresh, the list and the sort header. Because rankItems is built in
     * this order, header index 0 is sale amount and index 4 is balance. selectedIndex refers to
     * this order.
     */
    private void initViews() {
        searchEt.setTextHint("输入详细地址、客户姓名、手机号");
        searchEt.setOnEditorActionListener(editorActionListener);
        searchEt.setOnClearListener(clearListener);
        ptrFrameLayout.setHeaderView(new RefreshHeaderView(this));
        ptrFrameLayout.addPtrUIHandler(new RefreshUiHandler(this, ptrFrameLayout));
        ptrFrameLayout.setPtrHandler(ptrHandler);
        adapter = new CustomerRankListAdapter(context);
        List<String> rankItems = new ArrayList<>();
        rankItems.add(LABEL_SALE_AMOUNT);
        rankItems.add(LABEL_SALE_PROFIT);
        rankItems.add(LABEL_ORDER_NUM);
        rankItems.add(LABEL_ARREARS);
        rankItems.add(LABEL_BALANCE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        customerRankRv.setLayoutManager(layoutManager);
        customerRankRv.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(rankItemClickListener);
        customerRankRv.setAdapter(adapter);

        rankSelectHeader = new CommonRankSelectHeader(context);
        rankSelectHeader.setData(rankItems);
        rankSelectHeader.setOnSelectChangeListener(selectChangeListener);
        rankSelectHeader.setOnExpertClickListener(expertClickListener);
        adapter.addHeader(rankSelectHeader);

        //初始化日期选择
        dateSelectTab.setOnCheckChangeListener(this);
        //设置选择开始与结束时间
        btnStartDate.setTag((long) 0);
        btnFinishDate.setTag((long) 0);
        customerRankRv.setOnTouchListener(touchListener);
        // scrollListener is declared further down, but field initializers run at construction,
        // before onCreate, so it is already set here.
        customerRankRv.addOnScrollListener(scrollListener);
    }


    /**
     * The range ends at the last millisecond of today and begins 604,800,000 - 1 ms earlier, which
     * is day start minus 6 days. That covers today plus the previous six days. 7 * 24 * 60 * 60 *
     * 1000 still fits in an int.
     */
    @Override
    public void onSelectLastWeek() {
        rankSelectHeader.setSelectAble(true);
        rankSelectHeader.setSelectePosition(selectedIndex);
        selectedEndTime = TimeUtils.getDayStartTime(System.currentTimeMillis())
                + 24 * 60 * 60 * 1000 - 1;
        selectedStartTime = selectedEndTime - 7 * 24 * 60 * 60 * 1000 + 1;
        loadStatementList(true, true);
        dateSelectLl.setVisibility(View.GONE);
        llTimeSelect.setVisibility(View.GONE);
    }

    @Override
    public void onSelectToday() {
        rankSelectHeader.setSelectAble(true);
        rankSelectHeader.setSelectePosition(selectedIndex);
        // From the first to the last millisecond of the current day.
        selectedStartTime = TimeUtils.getDayStartTime(System.currentTimeMillis());
        selectedEndTime = selectedStartTime + 24 * 60 * 60 * 1000 - 1;
        loadStatementList(true, true);
        dateSelectLl.setVisibility(View.GONE);
        llTimeSelect.setVisibility(View.GONE);
    }

    @Override
    public void onSelectLastMonth() {
        rankSelectHeader.setSelectAble(true);
        rankSelectHeader.setSelectePosition(selectedIndex);
        selectedEndTime = TimeUtils.getDayStartTime(System.currentTimeMillis())
                + 24 * 60 * 60 * 1000 - 1;
        // 30L forces long arithmetic because 30 * 86,400,000 = 2,592,000,000 exceeds the int
        // maximum of 2,147,483,647. The start is day start minus 29 days, so the range spans 30
        // days including today.
        selectedStartTime = selectedEndTime - 30L * 24 * 60 * 60 * 1000 + 1;
        loadStatementList(true, true);
        dateSelectLl.setVisibility(View.GONE);
        llTimeSelect.setVisibility(View.GONE);
    }

    /**
     * Switches to custom mode: shows the date row, blanks both buttons, resets their tags to 0 and
     * disables the header. Position 999 matches none of the five items. Nothing reloads until a
     * range is confirmed and selected.
     */
    @Override
    public void onClearDates() {
        dateSelectLl.setVisibility(View.VISIBLE);
        btnStartDate.setText("");
        btnFinishDate.setText("");
        btnStartDate.setTag((long) 0);
        btnFinishDate.setTag((long) 0);

        rankSelectHeader.setSelectAble(false);
        rankSelectHeader.setSelectePosition(999);
    }

    /**
     * refresh=true restarts at offset 0, and needShowLoading=false is used for a pull refresh. If
     * the stored range is rejected, only the refresh spinner is stopped, so the current list stays
     * on screen.
     */
    private void loadStatementList(boolean refresh, boolean needShowLoading) {
        if (isDateRangeInvalid(selectedStartTime, selectedEndTime, todayEndTime)) {
            ptrFrameLayout.refreshComplete();
            return;
        }


        if (refresh) {
            pageStart = 0;
        }
        if (needShowLoading)
            showLoading();
        // LinkedHashMap keeps the parameters in insertion order when they are sent.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("startTime", selectedStartTime);
        params.put("endTime", selectedEndTime);
        params.put("keywords", searchEt.getText().toString());
        params.put("orderField", orderField);
        params.put("order", sortOrder);
        params.put("start", pageStart);
        params.put("pageSize", PAGE_SIZE);
        GoodsRequest.request("goodsrelation", "get-user-sales-statement-list"
                , params, new CommonOkhttpReqListener() {
                    @Override
                    public void onError(String message) {
                        // Stops both progress indicators and marks the list TheEnd, so scrolling
                        // does not immediately trigger another request after a failure.
                        hideLoading();
                        ptrFrameLayout.refreshComplete();
                        adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                        ToastUtils.show(context, ToastUtils.getErrorMessage(message, context, ToastUtils.DEFAULT_ERROR_MESSAGE));
                    }

                    @Override
                    public void onSuccess(String message) {
                        hideLoading();
                        ptrFrameLayout.refreshComplete();

                        try {
                            ResponseException.check(message, context);
                            salesStatement = JsonUtils.fromJson(message, UserSalesStatementListBean.class);
                            salesStatement.setStartTime(selectedStartTime);
                            salesStatement.setEndTime(selectedEndTime);
                            // A zero or missing customer count clears the header's count text.
                            if (salesStatement.getCustomerNum() > 0) {
                                rankSelectHeader.setCountText("共" + salesStatement.getCustomerNum() + "个客户");
                            } else {
                                rankSelectHeader.setCountText("");
                            }
                            // pageStart is advanced only at the end of this method, so 0 here
                            // means this response is a first page: the list is replaced and the
                            // empty-state image is updated. Later pages are appended and leave the
                            // image as it is.
                            if (pageStart == 0) {
                                adapter.setData(salesStatement.getUserArray());
                                if(salesStatement.getUserArray().size() > 0){
                                    noDataIv.setVisibility(View.INVISIBLE);
                                }else {
                                    noDataIv.setVisibility(View.VISIBLE);
                                }

                            } else {
                                adapter.addData(salesStatement.getUserArray());
                            }

                            // A full page keeps the state Normal so the next scroll fetches more,
                            // and a short page sets TheEnd. Example: 23 customers arrive as pages
                            // of 10, 10 and 3, and the third page ends loading. An empty first
                            // page uses updateLoadState instead of setLoadState.
                            if (salesStatement.getUserArray().size() > 0) {
                                if (salesStatement.getUserArray().size() < PAGE_SIZE) {
                                    adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                                } else {
                                    adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                                }
                            } else {
                                if (pageStart == 0) {
                                    adapter.updateLoadState(context, LoadStateHolder.LoadState.TheEnd, false);
                                } else {
                                    adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                                }
                            }
                            // Only a successful response moves the offset forward.
                            pageStart += PAGE_SIZE;
                        } catch (ResponseException e) {
                            // The offset has not moved, so a later scroll asks for this page again.
                            adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                            ToastUtils.show(context, e.getMessage());
                        } catch (JSONException e) {
                            // Malformed JSON takes the same path as a network error: indicators
                            // stop, the list is marked TheEnd and a toast is shown.
                            this.onError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * ButterKnife routes all eight listed ids here. Every branch is driven by which view was
     * clicked.
     */
    @Override
    @OnClick({R.id.btn_start_date, R.id.btn_finish_date, R.id.btn_select, R.id.btn_confirm,
            R.id.id_btnback, R.id.cancel_search_tv, R.id.search_iv, R.id.btn_cancel})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                llTimeSelect.setVisibility(View.GONE);
                break;
            case R.id.search_iv:
                actionbarTitle.setVisibility(View.INVISIBLE);
                searchIv.setVisibility(View.INVISIBLE);
                searchEt.setVisibility(View.VISIBLE);
                cancelSearchTv.setVisibility(View.VISIBLE);
                // The keyboard is requested in a posted runnable so that it runs after the search
                // box has become visible.
                searchEt.post(new Runnable() {
                    @Override
                    public void run() {
                        searchEt.showSoftInput();
                    }
                });
                break;
            // Clears the keyword, reloads the unfiltered list and puts the title bar back.
            case R.id.cancel_search_tv:
                searchEt.setText("");
                searchEt.hideSoftInput();
                loadStatementList(true, true);
                actionbarTitle.setVisibility(View.VISIBLE);
                searchIv.setVisibility(View.VISIBLE);
                searchEt.setVisibility(View.INVISIBLE);
                cancelSearchTv.setVisibility(View.INVISIBLE);
                break;
            case R.id.id_btnback:
                onBackPressed();
                break;
            // Toggles the picker. When opening, it loads both tags into the selected times and
            // prefills the picker with the start. If no finish date exists yet, the confirm button
            // reads "next step" so that confirming leads straight on to the finish date.
            case R.id.btn_start_date:
                if (llTimeSelect.getVisibility() != View.VISIBLE) {
                    selectedStartTime = (long) btnStartDate.getTag();
                    selectedEndTime = (long) btnFinishDate.getTag();
                    btnConfirm.setText(selectedEndTime == 0 ? nextStepText : confirmText);
                    dateSelecter.setDate(selectedStartTime);
                    tvTitle.setText(startDateTitle);
                    llTimeSelect.setVisibility(View.VISIBLE);

                } else llTimeSelect.setVisibility(View.GONE);
                break;
            case R.id.btn_finish_date:
                if (llTimeSelect.getVisibility() != View.VISIBLE) {
                    selectedStartTime = (long) btnStartDate.getTag();
                    selectedEndTime = (long) btnFinishDate.getTag();
                    btnConfirm.setText(confirmText);
                    dateSelecter.setDate(selectedEndTime);
                    tvTitle.setText(endDateTitle);
                    llTimeSelect.setVisibility(View.VISIBLE);


                } else llTimeSelect.setVisibility(View.GONE);
                break;
            // tvTitle tells which date the panel is editing. Example: with no dates set, picking a
            // start stores it, and because the button read "next step" the panel stays open and
            // switches to the finish date. Confirming the finish stores it and closes the panel.
            case R.id.btn_confirm:
                String title = tvTitle.getText().toString();
                long startDate = (long) btnStartDate.getTag();
                long finishDate = (long) btnFinishDate.getTag();
                if (title.equals(startDateTitle)) {

                    selectedStartTime = dateSelecter.getDate();
                    selectedEndTime = finishDate == 0 ? selectedEndTime : finishDate;
                    btnStartDate.setTag(selectedStartTime);
                    btnStartDate.setText(DateFormats.DATE_FORMAT.format(selectedStartTime));
                    if (btnConfirm.getText().toString().equals(nextStepText)) {
                        btnConfirm.setText(confirmText);
                        dateSelecter.setDate(selectedEndTime);
                        tvTitle.setText(endDateTitle);
                    } else llTimeSelect.setVisibility(View.GONE);


                } else if (title.equals(endDateTitle)) {

                    selectedEndTime = dateSelecter.getDate();
                    selectedStartTime = startDate == 0 ? selectedStartTime : startDate;
                    btnFinishDate.setTag(selectedEndTime);
                    btnFinishDate.setText(DateFormats.DATE_FORMAT.format(selectedEndTime));
                    llTimeSelect.setVisibility(View.GONE);
                }
                //既有开始也有结束时间选择的时候
                if (confirmText.equals(btnConfirm.getText().toString()) && selectedStartTime != 0 && selectedEndTime != 0) {
                    rankSelectHeader.setSelectAble(true);
                }
                break;
            // While the picker is open, the first tap only closes it. Otherwise the tagged range
            // is validated, the header is re-enabled at the previous sort position and page 0 is
            // loaded.
            case R.id.btn_select:
                if (llTimeSelect.getVisibility() == View.VISIBLE) {
                    llTimeSelect.setVisibility(View.GONE);
                    return;
                }
                selectedStartTime = (long) btnStartDate.getTag();
                selectedEndTime = (long) btnFinishDate.getTag();
                if (isDateRangeInvalid(selectedStartTime, selectedEndTime, todayEndTime)) {
                    return;
                }
                rankSelectHeader.setSelectAble(true);
                rankSelectHeader.setSelectePosition(selectedIndex);
                loadStatementList(true, true);
                break;
        }
    }

    /**
     * Hides the keyboard before the activity goes to the background.
     */
    @Override
    protected void onPause() {
        searchEt.hideSoftInput();
        super.onPause();
    }

    /**
     * Touches that no child view consumes also close the date picker panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        llTimeSelect.setVisibility(View.GONE);
        return super.onTouchEvent(event);
    }

    /**
     * Requests the next page without resetting the offset. The state is set to Loading before the
     * request, so scroll events during the request are ignored, and TheEnd stops all further
     * requests.
     */
    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);
            LoadStateHolder.LoadState loadState = adapter.getLoadState(context);
            if (loadState == LoadStateHolder.LoadState.TheEnd) {
                return;
            } else if (loadState == LoadStateHolder.LoadState.Loading) {
                return;
            }
            adapter.setLoadState(context, LoadStateHolder.LoadState.Loading);
            loadStatementList(false, true);

        }
    };

    /**
     * On the main thread the toast is shown directly. On any other thread the code first gives
     * that thread a Looper and then runs its message loop around the toast.
     */
    @Override
    public void showToast(String msg) {
        // 主线程已有 Looper，直接显示
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showToast(msg);
            return;
        }
        Looper.prepare();
        super.showToast(msg);
        Looper.loop();
    }

    /**
     * Added as an application interceptor to the download client only. It re-issues the same
     * request when a response looks incomplete.
     */
    public static class RetryInterceptor implements Interceptor {

        /**
         * Allows up to four attempts in all: attempts at counts 0, 1 and 2 can be retried, and
         * count 3 calls proceed once more and returns whatever it gets.
         */
        private static final int MAX_RETRIES = 3;

        /**
         * Retries when proceed throws, returns null, body() gives null or reports content length
         * -1, at most MAX_RETRIES times; the last attempt's response or exception is passed on as
         * it is. A response that is retried is closed first. When a Throwable escapes a nested
         * attempt, this level returns whatever response it already holds, or throws if it holds
         * none.
         */
        Response proceedWithRetry(Chain chain, int retryCount) throws IOException {
            Log.i("SalesRankExport", "OkhttpInterceptor retry " + retryCount);
            Request request = chain.request();
            // The final attempt is neither checked nor caught, so its response or exception passes
            // straight through to the caller.
            if (retryCount >= MAX_RETRIES) {
                return chain.proceed(request);
            }
            Response response = null;
            try {
                try {
                    response = chain.proceed(request);
                    // A body length of -1, meaning undeclared, also counts as a failed attempt.
                    // For example, a server that always sends chunked bodies gets four requests,
                    // and the fourth response is returned unchanged.
                    if (response == null ||
                            response.body() == null ||
                            response.body().contentLength() == -1) {
                        Log.i("SalesRankExport", " OkhttpInterceptor response.body() is null or -1 retry ");

                        // Each rejected response is closed before retrying, which releases its
                        // connection.
                        if (response != null && response.body() != null) response.close();
                        response = proceedWithRetry(chain, retryCount + 1);
                    }
                    return response;
                } catch (Exception e) {
                    Log.i("SalesRankExport", " OkhttpInterceptor Exception " + e.getMessage());
                    return proceedWithRetry(chain, retryCount + 1);
                }
            } catch (Throwable t) {
                // 重试用尽等错误时返回当前已有的响应，没有响应时把错误交给 onFailure
                if (response == null) throw new IOException(t);
                return response;
            }
        }


        @NotNull
        @Override
        public Response intercept(@NotNull Chain chain) throws IOException {
            Log.i("SalesRankExport", "OkhttpInterceptor start ");
            return proceedWithRetry(chain, 0);
        }

    }
}
