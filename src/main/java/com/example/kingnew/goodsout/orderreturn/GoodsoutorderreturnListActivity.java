/*
 * Shows the store's sales-return bills as a list grouped into day sections. The screen has a
 * filter panel (date range, customer, bill creator, revoked toggle), a keyword search box,
 * pull-to-refresh and page-by-page loading. Every load first asks the server for the user's view
 * permission, stored in AppConfig.viewOwn, then requests one page built from the committed filter
 * values. loadOrderList turns the reply into sections for the adapter and a total amount for the
 * header. The panel edits startTime, endTime and customerId, but only applyFilter copies them into
 * the committed fields that requests read. pageOffset, returnBills and the adapter's load state
 * are shared by the first-page and next-page paths; a refresh resets the offset and replaces both
 * the list and returnBills.
 */
package com.example.kingnew.goodsout.orderreturn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.customer.CustomerSelectActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.goodsout.order.GoodsoutListActivity;
import com.example.kingnew.javabean.GoodsOutRetrunListBean;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.javabean.StoreMemberBean;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.myadapter.DetailAdapter;
import com.example.kingnew.myadapter.GoodsSection;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.myview.CustomSearchEditTextNew;
import com.example.kingnew.myview.CustomSelectTextView;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.user.assistant.InsiderManager;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.refresh.LoadMoreScrollListener;
import com.example.kingnew.util.refresh.LoadStateHolder;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormats;
import com.example.kingnew.util.timearea.TimeUtils;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import widget.refresh.RefreshHeaderView;
import widget.refresh.RefreshUiHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售退货订单
 */
public class GoodsoutorderreturnListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.actionbar_add_bill)
    Button mAddButton;//新增退货单按钮

    @Bind(R.id.start_time_et)
    EditText startTimeEt;//开始日期输入框
    /**
     * The request codes 3 to 7 must stay distinct, because onActivityResult picks its branch by
     * request code alone.
     */
    private final int startTimeRequestCode = 3;//开始日期请求码

    @Bind(R.id.end_time_et)
    EditText endTimeEt;//结束日期输入框
    private final int endTimeRequestCode = 4;//结束日期请求码

    @Bind(R.id.order_creator_ll)
    LinearLayout orderCreatorLl;//开单人layout 布局
    @Bind(R.id.order_creator_name_tv)
    TextView orderCreatorNameTv;//开单人名字文本

    @Bind(R.id.customer_name_ll)
    LinearLayout customerNameLl;//客户选择layout
    @Bind(R.id.customer_name_tv)
    TextView customerNameTv;//客户名字
    private final int customerRequestCode = 5;//选择客户请求码
    /**
     * "0" means no customer filter: hasFilter treats it as the default, and resetFilter and
     * loadPage fall back to it.
     */
    private String customerId="0";//传给后台的客户ID
    private String committedCustomerId="0";//本地缓存，客户ID
    private String committedCustomerName="";//客户名字,提供给筛选面板回显
    private int defaultStatus = 1;

    /**
     * 筛选条件区域尾部
     */
    @Bind(R.id.confirm_btn)
    Button confirmBtn;

    @Bind(R.id.clear_btn)
    Button clearBtn;

    /**
     * recyclerView
     */
    @Bind(R.id.goods_out_order_return_rv)
    RecyclerView mRecyclerView;

    @Bind(R.id.select_pop_bg)
    LinearLayout selectPopBg;//筛选popup

    @Bind(R.id.show_revoked_btn)
    ToggleButton showRevokedBtn;

    @Bind(R.id.main_content_bg)
    LinearLayout mainContentBg;

    @Bind(R.id.search_bar_et)
    CustomSearchEditTextNew searchBarEt;//搜索框

    @Bind(R.id.select_arrow_iv)
    ImageView selectArrowIv;

    @Bind(R.id.select_text_tv)
    CustomSelectTextView selectTextTv;
    /**
     * startTime and endTime hold what the panel shows, in milliseconds, with 0 meaning unset. The
     * committed pair is what loadPage sends, so panel edits have no effect until applyFilter runs.
     */
    private long startTime=0;
    private long endTime=0;
    private long committedStartTime=0;
    private long committedEndTime=0;
    /**
     * Set and cleared only by the global layout listener in bindListeners. onTouch and the clear
     * button read it to decide whether the keyboard is up.
     */
    private boolean keyboardShown=false;

    @Bind(R.id.select_pop_empty_view)
    View selectPopEmptyView;

    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;//刷新控件

    @Bind(R.id.eye_iv)
    ImageView eyeIv;

    @Bind(R.id.account_text_tv)
    TextView accountTextTv;

    @Bind(R.id.account_num_tv)
    TextView accountNumTv;

    @Bind(R.id.show_revoked_ll)
    RelativeLayout showRevokedLl;

    @Bind(R.id.no_data_iv)
    ImageView noDataIv;

    /**
     * Zero for the first page. loadPage(false) adds pageSize before the request, and a failed next
     * page takes it back off.
     */
    private int pageOffset = 0;//每页退货单请求的偏移量
    private int pageSize = 60; //每页退货单请求的数量
    /**
     * Captured once per refresh so that every later page uses the same cutoff when no end date is
     * committed. Without this, bills created after the first page could shift the offsets.
     */
    private long currentDayTime=0; //未设置结束日期时查询的截止时间

    private StoreMemberBean selectedMember;//开单人
    private final int detailRequestCode=6;//退货单详情请求码
    private final int creatorRequestCode=7;//选择开单人请求码
    private DetailAdapter adapter;
    /**
     * Holds the bills in the same order their rows are added to sections. The item click listener
     * indexes this list with the position the adapter reports.
     */
    private List<GoodsOutRetrunListBean> returnBills=new ArrayList<>();
    private String  totalAmountText="0.00";

    /**
     * Expects a JSON array whose element 0 carries "totalAmount" and whose element 1 is the bill
     * list. An empty first page zeroes the total and shows the no-data image. An empty later page
     * only marks the end of the list. Any parse or runtime failure is caught below: it ends the
     * loading indicators and shows the default error toast.
     */
    private void loadOrderList(String responseString){//解析退货单列表
        try {
            JSONArray jsonArray=new JSONArray(responseString);
            JSONObject totalJson=new JSONObject(jsonArray.get(0).toString());
            String totalAmount=totalJson.getString("totalAmount");
            String billsJson = jsonArray.get(1).toString();
            List<GoodsOutRetrunListBean> billBeens = JsonUtils.fromJson(billsJson, new TypeToken<List<GoodsOutRetrunListBean>>() {}.getType());
            if (CollectionUtils.isEmpty(billBeens)) {
                if (pageOffset == 0) {
                    totalAmountText="0.00";
                    refreshTotalAmount();
                    noDataIv.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                }
            } else {
                String lastdate = "";
                boolean isFirstSection = true;
                GoodsSection goodsSection = new GoodsSection("");
                // A first page replaces the earlier bills, so positions in returnBills start again
                // at 0.
                if (pageOffset == 0) {
                    returnBills.clear();
                }
                List<GoodsSection> sectionList = new ArrayList<>();
                // Builds the goods text for each bill: goods names joined by "、", then package
                // names with "套餐" appended. For example, goods A and B plus package P give
                // "A、B、P套餐".
                for (GoodsOutRetrunListBean billBean : billBeens) {
                    StringBuilder stringBuilder = new StringBuilder();
                    List<GoodsOutRetrunListBean.GoodsBean> goodsBeen = billBean.getGoods();
                    List<GoodsOutRetrunListBean.PackagesBean> packagesBeen = billBean.getPackages();
                    for (int i = 0; i < goodsBeen.size(); i++) {
                        stringBuilder.append(goodsBeen.get(i).getGoodsName());
                        if (i < goodsBeen.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }

                    // The separator between the two groups is added only when both groups are
                    // non-empty. This avoids a leading or trailing "、".
                    if ((goodsBeen.size() > 0) && packagesBeen.size() > 0) {
                        stringBuilder.append("、");
                    }

                    for (int i = 0; i < packagesBeen.size(); i++) {
                        stringBuilder.append(packagesBeen.get(i).getPackageName()).append("套餐");
                        if (i < packagesBeen.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }

                    Map<String, Object> map = new HashMap<>();
                    //时间戳转化成日期
                    Date date = new Date(billBean.getBillDate());
                    // This relies on DateFormats.DATE_TIME_FORMAT putting the day in characters 0–9 and HH:mm in
                    // characters 11–15. The day string is also the section key.
                    String orderdate = DateFormats.DATE_TIME_FORMAT.format(date).substring(0, 10);
                    String ordertime = DateFormats.DATE_TIME_FORMAT.format(date).substring(11, 16);

                    //赋值时间
                    map.put("orderDate", ordertime);
                    map.put("date", orderdate);
                    // Only status "1" gets the blank marker. Any other value, including null,
                    // shows the revoked image.
                    if ("1".equals(billBean.getOrderStatus())){
                        //显示默认的空白图片
                        map.put("show_pic", R.drawable.kongbai);
                    }else{
                        //显示已撤销图片
                        map.put("show_pic", R.drawable.yichexiao);
                    }
                    map.put("Name", billBean.getCustomerName());
                    //单据金额
                    map.put("totalAmount", NumberFormatUtils.formatPrice(billBean.getTotalAmount())+" 元");
                    map.put("goodsInfo", stringBuilder);
                    returnBills.add(billBean);
                    // Bills next to each other with the same day go into the current section. A
                    // change of day starts a new one. For example, days d1, d1, d2 give sections
                    // d1 (2 rows) and d2 (1 row). lastdate starts empty on each call, so a day
                    // that spans two pages gets a second section from the next page.
                    if (lastdate.equals(orderdate)) {
                        goodsSection.addItem(map);
                    } else {
                        // isFirstSection is true only before the first section is opened. After that, each
                        // date change closes the open section. The last one is closed after the
                        // loop.
                        if (isFirstSection == false) {
                            sectionList.add(goodsSection);
                        }
                        isFirstSection = false;
                        lastdate = orderdate;
                        //显示时间
                        goodsSection = new GoodsSection(lastdate);
                        goodsSection.addItem(map);
                    }
                }
                // Closes the last open section. The placeholder section made before the loop is
                // never added, because its count is 0.
                if (goodsSection.getCount() > 0) {
                    sectionList.add(goodsSection);
                }

                // The first page replaces the adapter data and switches from the no-data image
                // back to the list. Later pages append.
                if (pageOffset == 0) {
                    noDataIv.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(sectionList);
                }else{
                    adapter.addData(sectionList);
                }
                // The total is only replaced when bills came back; shown as the eye allows.
                totalAmountText = totalAmount;
                refreshTotalAmount();

                // A short page means the server has no more bills. For example, 45 bills against a
                // pageSize of 60 sets TheEnd, so onLoadMore stops asking.
                if (billBeens.size() < pageSize) {
                    adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                } else {
                    adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                }
            }

            finishLoading();

        } catch (Exception e) {
            e.printStackTrace();
            finishLoading();
            ToastUtils.show(context, ToastUtils.DEFAULT_ERROR_MESSAGE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. Views must be bound before listeners are set. initDefaults sets
        // the committed dates before the first request reads them. initRecyclerView creates the
        // adapter that loadOrderList uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_outorder_return_list);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        bindListeners();
        initDefaults();
        initRecyclerView();
        showLoading();
        fetchViewOwner(true);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Any poster of UPDATE_GOODSOUT_RETURN_LIST makes this screen reload from the first page.
        if (event.getMsg().equals(MessageCollectUtil.UPDATE_GOODSOUT_RETURN_LIST)) {
            showLoading();
            fetchViewOwner(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus registered in onCreate, so events no longer reach this finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        searchBarEt.hideSoftInput();

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing. The date and customer results update only the panel
        // values, which take effect when Confirm calls applyFilter. The creator, by contrast, is
        // read live by the next loadPage.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case startTimeRequestCode:
                    startTimeEt.setText(data.getExtras().getString("resultymd"));
                    startTime = data.getExtras().getLong("timelong");
                    break;
                case endTimeRequestCode:
                    endTimeEt.setText(data.getExtras().getString("resultymd"));
                    // The end picker returns its value under "timelongend", not "timelong".
                    endTime = data.getExtras().getLong("timelongend");
                    break;
                case customerRequestCode:
                    customerNameTv.setText(data.getExtras().getString("storeUserName"));
                    customerId = data.getExtras().getString("customerId");
                    break;
                case detailRequestCode://退货单详情返回后刷新
                    // Reloads the first page after returning from a bill's detail screen.
                    // fetchViewOwner shows the loading indicator itself.
                    fetchViewOwner(true);
                    break;
                case creatorRequestCode://开单人
                    selectedMember = (StoreMemberBean) data.getSerializableExtra("storeMemberBean");
                    if(selectedMember!= null) {
                        orderCreatorNameTv.setText(selectedMember.getName());
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.actionbar_add_bill:
                // Opens the sales order list in its sales-return mode. A new return is started
                // from there, and the panel is closed.
                openGoodsOutSelect();
                hidePopup();
                break;

            case R.id.start_time_et:
                intent = new Intent(context, DataTimeSelect.class);
                // Passes the current panel value to the picker, which is 0 when no date is set.
                intent.putExtra("dateTime", startTime);
                startActivityForResult(intent, startTimeRequestCode);
                break;

            case R.id.end_time_et:
                intent = new Intent(context, DataTimeSelect.class);
                intent.putExtra("dateTime", endTime);
                startActivityForResult(intent, endTimeRequestCode);
                break;

            case R.id.confirm_btn:
                applyFilter(true);
                break;

            case R.id.clear_btn:
                // Only clears the panel inputs and the creator. No query runs until Confirm, the
                // clear button or the keyboard closing calls applyFilter.
                resetFilter();
                break;

            case R.id.customer_name_ll:
                intent = new Intent(context, CustomerSelectActivity.class);
                intent.putExtra("isFromOutList", true);
                startActivityForResult(intent,customerRequestCode);
                break;

            case R.id.select_text_tv:
                togglePopup();
                break;

            case R.id.eye_iv:
                // The flag lives in AppConfig, and refreshTotalAmount also saves it to
                // preferences.
                AppConfig.showTotalAmount = !AppConfig.showTotalAmount;
                refreshTotalAmount();
                break;

            case R.id.select_pop_empty_view:
                hidePopup();
                break;

            case R.id.order_creator_ll:
                intent = new Intent(context, InsiderManager.class);
                intent.putExtra("select", true);
                intent.putExtra("type", 5);
                startActivityForResult(intent, creatorRequestCode);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.goods_out_order_return_rv:
            case R.id.ptr_frame_layout:
                if(keyboardShown) {
                    searchBarEt.hideSoftInput();
                }
                break;

            case R.id.select_pop_bg:
                hidePopup();
        }
        return false;
    }

    // 应用筛选产生的动作, 同时更新自身状态
    private void applyFilter(boolean hidePopups) {
        accountTextTv.setText("开单总金额");
        if((endTime>0 && startTime> endTime )||(endTime==0 && startTime> System.currentTimeMillis())){
            ToastUtils.show(context, "开始日期不能大于结束日期");
            return;
        }
        // 86400000 ms is one day. The end may be at most one day past the start of today.
        if (endTime > TimeUtils.getDayStartTime(System.currentTimeMillis())
                + 86400000L) {
            ToastUtils.show(context, "查询日期不能超过今天");
            return;
        }
        //显示已撤销、客户、日期任一不为默认值时即为有筛选
        boolean hasFilter = (showRevokedBtn.isChecked()
                || !"0".equals(customerId)
                || startTime != 0
                || endTime != 0);
        selectTextTv.setTextSelectStatus(hasFilter);
        //更新缓存数据
        committedStartTime = startTime;
        committedEndTime = endTime;
        committedCustomerId=customerId;
        committedCustomerName=customerNameTv.getText().toString();
        if(hidePopups){
            hidePopup();
        }
        showLoading();
        fetchViewOwner(true);
    }

    private void openGoodsOutSelect() {
        Intent intent = new Intent(context, GoodsoutListActivity.class);
        intent.putExtra("title", "选择销售单");
        intent.putExtra("flag", GoodsoutListActivity.FLAG_SALES_RETURN);
        startActivity(intent);
    }

    /**
     * Leaves the committed values and the revoked toggle untouched. The filter label is unmarked
     * here even if the toggle is still checked.
     */
    private void resetFilter() {
        startTimeEt.setText("");
        startTime = 0;
        endTimeEt.setText("");
        endTime = 0;
        customerNameTv.setText("");
        customerId = "0";//全部
        selectTextTv.setTextSelectStatus(false);
        orderCreatorNameTv.setText(null);
        selectedMember = null;
    }

    /**
     * 先查询查看权限，再加载列表
     */
    private void fetchViewOwner(final boolean refresh) {
        showLoading();//加载进度条
        Map<String, Object> params = new LinkedHashMap<>(4);
        params.put("groupId", AppConfig.groupId);
        params.put("userId", AppConfig.userId);
        GoodsRequest.request("user", "get-user-view-owner", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt gives 0 when the key is absent, which loadPage treats as "own bills
                    // only".
                    AppConfig.viewOwn = jsonObject.optInt("viewOwn");
                    loadPage(refresh);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
                loadPage(refresh);
            }
        });
    }

    /**
     * 加载退货单列表数据
     */
    private void loadPage(final boolean refresh){
        try{
            // A refresh starts from offset 0 and captures a fresh cutoff time. Any other call
            // moves to the next page.
            if (refresh){
                pageOffset = 0;
                currentDayTime=DateFormats.getCurrentTime();
            } else {
                pageOffset += pageSize;
            }
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("companyId", AppConfig.companyId);
            requestMap.put("groupId",AppConfig.groupId);
            // A chosen creator wins. Otherwise viewOwn 0 limits the list to the current user's id,
            // and any other viewOwn sends "0".
            requestMap.put("userId",selectedMember == null?
                    (AppConfig.viewOwn==0?AppConfig.userId:"0"):
                    selectedMember.getUserId());// 传给后台是开单人
            requestMap.put("viewOwn",AppConfig.viewOwn);//查看权限
            requestMap.put("start", pageOffset);
            requestMap.put("length", pageSize);
            // A customer picker that returned no id would leave this empty or null, so it falls
            // back to "0".
            if (TextUtils.isEmpty(committedCustomerId))
                committedCustomerId="0";
            requestMap.put("customerId", committedCustomerId);
            requestMap.put("keywords", searchBarEt.getText().toString());
            // The server takes seconds, so each millisecond value is divided by 1000.
            requestMap.put("startDateTime", committedStartTime / 1000);
            if(committedEndTime>0) {
                requestMap.put("endDateTime", committedEndTime / 1000);
            }else{
                requestMap.put("endDateTime", currentDayTime / 1000);
            }
            // Sends status 0 while the revoked toggle is checked and 1 otherwise.
            requestMap.put("status", showRevokedBtn.isChecked() ? 0 : 1);
            GoodsRequest.request("goodsoutorderreturn", "get-goods-out-order-return-with-filter-search-by-page-v440", requestMap, new CommonOkhttpReqListener() {

                @Override
                public void onError(String error) {
                    finishLoading();
                    // A failed next page is asked for again by the next scroll to the bottom.
                    if (!refresh) {
                        pageOffset -= pageSize;
                        adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                    }
                    ToastUtils.show(context, ToastUtils.getErrorMessage(error, context));
                }

                @Override
                public void onSuccess(String responseString) {
                    try {
                        // Error replies and JSON failures are routed through onError. That way a
                        // failed next page also gets its offset rolled back and its load state
                        // reset.
                        ResponseException.check(responseString, context);
                        loadOrderList(responseString);
                    } catch (ResponseException e) {
                        onError(e.getMessage());
                    } catch (JSONException e) {
                        onError(ToastUtils.DEFAULT_ERROR_MESSAGE);
                    }
                }
            });
        }catch (Exception e) {
            String message = e.getMessage();
            message = ToastUtils.getErrorMessage(message, context);
            if (message.equals(ToastUtils.DEFAULT_ERROR_MESSAGE)) {
                message = "获取开单数据失败";
            }
            ToastUtils.show(context, message);
            finishLoading();
        }
    }

    /**
     * Called on every success and failure path, so both the loading dialog and the pull-to-refresh
     * header are always dismissed.
     */
    private void finishLoading() {
        hideLoading();
        ptrFrameLayout.refreshComplete();
    }

    //退货单列表
    private void initRecyclerView() {
        adapter = new DetailAdapter(context);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The decoration draws each section's day as a sticky header, using the adapter's section
        // data.
        StickyHeaderDecoration decoration=new StickyHeaderDecoration(adapter);
        adapter.setData(new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(decoration);
        adapter.setOnItemClickListener(itemClickListener);

        this.ptrFrameLayout.setHeaderView(new RefreshHeaderView(this));
        this.ptrFrameLayout.addPtrUIHandler(new RefreshUiHandler(this,this.ptrFrameLayout));

        this.ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageOffset = 0;
                fetchViewOwner(true);
            }
        });

        //滑到底部时上拉加载更多
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(View footView) {
                super.onLoadMore(footView);
                LoadStateHolder.LoadState loadState = adapter.getLoadState(context);
                if (loadState == LoadStateHolder.LoadState.TheEnd) {
                    return;
                }
                if (loadState == LoadStateHolder.LoadState.Loading) {
                    return;
                }
                adapter.setLoadState(context, LoadStateHolder.LoadState.Loading);
                //再次进入查询流程
                fetchViewOwner(false);
            }
        });

        //判断，先查找服务员是否有查看其他开单人退货单的权限
        if (AppConfig.canFilterByCreator){//有开单人筛选查询权限
            orderCreatorLl.setVisibility(View.VISIBLE);
        }else if(AppConfig.viewOwn==0){//无权限，只能查询自己
            orderCreatorLl.setVisibility(View.GONE);
        }
        showLoading();
    }

    /**
     * 点击每一个item看单据详情
     */
    private BaseRecycleAdapter.ItemClickListener itemClickListener = new BaseRecycleAdapter.ItemClickListener() {

        @Override
        public void onItemClick(int position, Object o) {
            Intent intent = new Intent(GoodsoutorderreturnListActivity.this, GoodsoutorderreturnmesActivity.class);
            // Maps the clicked position back to a bill through returnBills, so that list must keep
            // the same order as the adapter's rows.
            intent.putExtra("goodsOutOrderReturnId", returnBills.get(position).getGoodsOutOrderReturnId());
            startActivityForResult(intent, detailRequestCode);
        }
    };

    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private long defaultStartTime() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(2016, 0, 1, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * The arrow points up while the panel is open and down while it is closed.
     */
    private void setPopupVisible(boolean visible) {
        if (visible) {
            selectPopBg.setVisibility(View.VISIBLE);
            selectArrowIv.setImageResource(R.drawable.ic_arrow_up);

        } else {
            selectPopBg.setVisibility(View.GONE);
            selectArrowIv.setImageResource(R.drawable.ic_arrow_down);
        }
    }

    /**
     * Opening goes through cancelFilter, which refills the inputs from the committed values. Edits
     * made earlier but never confirmed are dropped.
     */
    private void togglePopup() {
        if (selectPopBg.getVisibility() == View.VISIBLE) {
            hidePopup();

        } else {
            cancelFilter();
        }
    }

    private void hidePopup() {
        setPopupVisible(false);
    }

    private void cancelFilter() {
        setPopupVisible(true);
        prefillFilterInputs();
        searchBarEt.hideSoftInput();
    }

    /**
     * The default range runs from six months ago to the end of today. It is committed right away
     * so the first request uses it, and the label is marked as filtered. applyFilter later
     * replaces the "近6个月" header text.
     */
    private void initDefaults() {
        searchBarEt.setTextHint("输入客户名、手机号、商品名、备注");
        startTime = DateFormats.getSixMonthsAgoTime();
        endTime = DateFormats.getTodayEndTime();
        committedStartTime=startTime;
        committedEndTime=endTime;
        selectTextTv.setTextSelectStatus(true);
        accountTextTv.setText("近6个月开单总金额");
        refreshTotalAmount();
    }

    @SuppressLint("SetTextI18n")
    private void refreshTotalAmount() {
        // AppConfig.showTotalAmount is shared, so the show/hide choice for the amount is the same across screens
        // that read it.
        if (AppConfig.showTotalAmount) {//展开
            accountNumTv.setText(NumberFormatUtils.formatPrice(totalAmountText)+" 元");
            eyeIv.setImageResource(R.drawable.icon_eye_open3);
        } else {
            accountNumTv.setText("***** 元");
            eyeIv.setImageResource(R.drawable.icon_eye_close3);
        }
        preferences.putBoolean("showTotalPresellAccount", AppConfig.showTotalAmount);
    }

    private void prefillFilterInputs() {
         //已设置的日期才显示
        if (committedStartTime > 0) {
            startTimeEt.setText(DateFormats.DATE_FORMAT.format(committedStartTime));
            startTime = committedStartTime;
        } else {
            startTimeEt.setText("");
            startTime = 0;
        }
        if (committedEndTime > 0) {
            endTimeEt.setText(DateFormats.DATE_FORMAT.format(committedEndTime));
            endTime = committedEndTime;
        } else {
            endTimeEt.setText("");
            endTime = 0;
        }
        customerNameTv.setText(committedCustomerName);
        customerId = committedCustomerId;
    }

    private void bindListeners() {
        backBtn.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        selectTextTv.setOnClickListener(this);
        eyeIv.setOnClickListener(this);
        mRecyclerView.setOnTouchListener(this);
        ptrFrameLayout.setOnTouchListener(this);
        selectPopEmptyView.setOnClickListener(this);
        selectPopEmptyView.setOnTouchListener(this);

        confirmBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        startTimeEt.setOnClickListener(this);
        endTimeEt.setOnClickListener(this);
        selectPopBg.setOnClickListener(this);
        customerNameLl.setOnClickListener(this);
        orderCreatorLl.setOnClickListener(this);
        // This listener never runs a query, and it returns false in both branches. Requeries come
        // from the layout listener below once it sees the keyboard close.
        searchBarEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchBarEt.clearInputFocus();
                    return false;
                }
                return false;
            }
        });

        searchBarEt.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                //右侧的清空按钮
                if (!keyboardShown) {//键盘隐藏,也就是编辑框失去焦点状态
                    resetFilter();//重置当前条件筛选
                    applyFilter(false);
                    //显示条件清除情况下的筛选结果
                }
            }
        });

        // Detects the soft keyboard from how much of the window is covered. For example, with a
        // root height of 1920 and a visible frame from 72 to 1920, the overlap is 72 and minus the
        // top gives 0 (closed). If the frame ends at 1100 instead, the result is 892 - 72 = 820,
        // which is over 150 (open).
        mainContentBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //根据可见区域判断软键盘是否弹出
                Rect r = new Rect();
                mainContentBg.getWindowVisibleDisplayFrame(r);
                int screenHeight = mainContentBg.getRootView().getHeight();
                int overlapBottom = screenHeight - (r.bottom - r.top);
                if (keyboardShown) {
                    if (overlapBottom - r.top < 150) {
                        //键盘收起：重置筛选条件并按关键字重新查询
                        resetFilter();
                        String keywords = searchBarEt.getText().toString();
                        keyboardShown = false;
                        applyFilter(false);
                        if(TextUtils.isEmpty(keywords)){
                            searchBarEt.clearInputFocus();//search event
                        }
                    }
                } else {
                    if (overlapBottom - r.top > 150) {
                        //键盘弹出
                        keyboardShown = true;
                        //关闭筛选面板
                        hidePopup();
                    }
                }
            }
        });

        showRevokedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates only the filter label from the panel's uncommitted values. The list is
                // reloaded only when the filter is applied.
                boolean hasFilter = (isChecked
                        || !"0".equals(customerId)
                        || startTime != 0
                        || endTime != 0);
                selectTextTv.setTextSelectStatus(hasFilter);
            }
        });
    }

}
