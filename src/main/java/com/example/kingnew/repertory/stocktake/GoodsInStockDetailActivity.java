/*
 * Shows one stock item's name, its current quantity split into units, and a paged list of the
 * bills that changed that item's stock, and opens each bill's own detail screen on tap. onCreate
 * reads the AllStockBean from the intent and builds the views, then fetches the view-owner flag
 * and the first page. loadDetail sends each page request and showDetail fills the adapter and the
 * total. Pull-to-refresh restarts at offset 0 and scrolling to the end asks for the next page; the
 * shared pageStart offset ties the two together. When a child screen returns RESULT_OK, the list
 * reloads and this screen also reports RESULT_OK to its caller.
 */
package com.example.kingnew.repertory.stocktake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemHelper;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.goodsin.order.GoodsInmessageActivity;
import com.example.kingnew.goodsin.orderreturn.GoodsInOrderReturnMesActivity;
import com.example.kingnew.goodsout.order.GoodsoutmessageActivity;
import com.example.kingnew.goodsout.orderreturn.GoodsoutorderreturnmesActivity;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.javabean.GoodsInStockDeatailBean;
import com.example.kingnew.myadapter.GoodsInStockDeatailAdapter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.repertory.reportedloss.GoodsfrmlossmesActivity;
import com.example.kingnew.repertory.transfer.StockTransferDetailActivity;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.refresh.LoadMoreScrollListener;
import com.example.kingnew.util.refresh.LoadStateHolder;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import widget.refresh.RefreshHeaderView;
import widget.refresh.RefreshUiHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个商品的入库详情页面
 */

public class GoodsInStockDetailActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult matches to decide whether a returning child screen
     * triggers a reload; REQUEST_TRANSFER is the only one it does not list.
     */
    private static final int REQUEST_ADJUST = 0x01;
    private static final int REQUEST_GOODS_IN_RETURN=0x02;
    private static final int REQUEST_GOODS_IN=0x03;
    private static final int REQUEST_GOODS_OUT_RETURN=0x04;
    private static final int REQUEST_GOODS_OUT=0x05;
    private static final int REQUEST_FRM_LOSS=0x06;
    private static final int REQUEST_STOCKTAKE =0x07;
    private static final int REQUEST_TRANSFER=0x08;

    private RecyclerView recyclerView;
    private ImageView emptyView;


    private GoodsInStockDeatailAdapter adapter;
    private PtrFrameLayout refreshLayout;


    private TextView nameTv;
    private TextView totalTv;
    /**
     * Offset of the page most recently requested. loadDetail sets it to 0 or advances it by
     * pageSize before each request, and showDetail reads it to tell a first page from a later one.
     */
    private int pageStart=0;
    /**
     * Also serves as the end-of-data test: a page with fewer rows than this is taken as the last.
     */
    private int pageSize=20;

    /**
     * Routes a tapped row to the detail screen for its bill type; types not listed in the switch
     * do nothing.
     */
    private BaseRecycleAdapter.ItemClickListener itemClickListener=new BaseRecycleAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position, Object model) {
            GoodsInStockDeatailBean inStockDeatailBean= (GoodsInStockDeatailBean) model;

            long billId=inStockDeatailBean.getBillId();

            int type=inStockDeatailBean.getType();

            // 根据单据类型打开对应的单据详情
            switch (type){
                case 1:
                case 3:

                    // Non-owners with viewOwn 0 may open only bills whose user id equals their
                    // own. viewOwn comes from loadViewOwner, so until that reply arrives the value
                    // already in AppConfig is used.
                    if (!AppConfig.isOwner&&AppConfig.viewOwn==0&&!AppConfig.userId.equals(inStockDeatailBean.getUserId())){
                        showToast("您无此权限，请联系店主");
                    }else{
                        openGoodsOutMessage(""+billId);}
                    break;
                case 2:
                case 4:

                    // Goods-in bills open for the owner only, with the id passed as a long rather
                    // than a string.
                    if (AppConfig.isOwner){
                        Intent goodsstockitent=new Intent(context,GoodsInmessageActivity.class);
                        goodsstockitent.putExtra("goodsInOrderId",billId);
                        startActivityForResult(goodsstockitent,REQUEST_GOODS_IN);
                    }else{
                        showToast("您无此权限，请联系店主");
                    }
                    break;
                case 5:

                    if (!AppConfig.isOwner&&AppConfig.viewOwn==0&&!AppConfig.userId.equals(inStockDeatailBean.getUserId())){
                        showToast("您无此权限，请联系店主");
                    }else{
                        Intent goodsout= new Intent(context, GoodsoutorderreturnmesActivity.class);
                        goodsout.putExtra("goodsOutOrderReturnId",billId+"");
                        startActivityForResult(goodsout,REQUEST_GOODS_OUT_RETURN);
                    }
                    break;
                case 6:
                    if (AppConfig.isOwner){
                        Intent goodsinreturn=new Intent(context,GoodsInOrderReturnMesActivity.class);
                        goodsinreturn.putExtra("goodsInOrderReturnId",billId+"");
                        startActivityForResult(goodsinreturn,REQUEST_GOODS_IN_RETURN);
                    }else{
                        showToast("您无此权限，请联系店主");
                    }
                    break;

                case 7:
                case 8:
                case 10:
                case 11:
                    // These types are not opened directly: the stocktake record is fetched first
                    // and the raw response is handed to the next screen.
                    loadStocktakeDetail(billId+"");
                    break;

                case 9:
                    // Loss bills open straight away, with the id boxed as a Long.
                    Intent intent=new Intent(context, GoodsfrmlossmesActivity.class);
                    intent.putExtra("frmLossId",Long.valueOf(billId));
                    startActivityForResult(intent,REQUEST_FRM_LOSS);
                    break;

                case 30:
                case 31:
                    Intent transferItent=new Intent(context,StockTransferDetailActivity.class);
                    // Transfer and adjustment bills pass the raw long bill id under the key
                    // relationId.
                    transferItent.putExtra("relationId",inStockDeatailBean.getBillId());
                    startActivityForResult(transferItent,REQUEST_TRANSFER);
                    break;

                case 21:
                case 22:
                    Intent adjustIntent=new Intent(context, AdjustRepertoryDetailActivity.class);
                    adjustIntent.putExtra("relationId",inStockDeatailBean.getBillId());
                    startActivityForResult(adjustIntent,REQUEST_ADJUST);
                    break;
            }

        }
    };

    /**
     * Asks the server for the loss record and opens the loss detail screen only if
     * ResponseException.check passes, with the id parsed back to a Long. A JSON error is routed to
     * onError so a message is shown.
     */
    private void loadFrmLossDetail(final String frmLossId) {
        showLoading();
        Map<String,Object> map=new HashMap<>();
        map.put("frmLossId",frmLossId);
        GoodsRequest.request("goodsfrmloss", "get-goods-frm-loss-detail-by-frmloss-id", map, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    stopRefresh();
                    ResponseException.check(responseString,context);
                    Intent intent=new Intent(context, GoodsfrmlossmesActivity.class);
                    intent.putExtra("frmLossId",Long.valueOf(frmLossId));
                    startActivityForResult(intent,REQUEST_FRM_LOSS);
                } catch (ResponseException e) {
                    ToastUtils.show(context,e.getMessage());
                } catch (JSONException e) {
                   onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                stopRefresh();
                ToastUtils.show(context,ToastUtils.getErrorMessage(error,context));
            }
        });
    }



    /**
     * Fetches the stocktake record for the current group and passes the whole response string to
     * GoodsstocktakemesActivity as the extra goodsstocktakemes, so that screen starts with the
     * data already loaded. stopRefresh runs first, so the indicator clears whatever the outcome.
     */
    private void loadStocktakeDetail(final String stocktakeId) {
        showLoading();
        Map<String,Object> map=new HashMap<>();
        map.put("stocktakeId",stocktakeId);
        map.put("groupId", AppConfig.groupId);
        GoodsRequest.request("goodsstocktake", "get-goods-stocktake-detail-by-id", map, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String responceString) {

                stopRefresh();

                try {
                    ResponseException.check(responceString,context);

                    Intent intent=new Intent(context, GoodsstocktakemesActivity.class);
                    intent.putExtra("goodsstocktakemes",responceString);

                    startActivityForResult(intent,REQUEST_STOCKTAKE);

                } catch (ResponseException e) {
                    ToastUtils.show(context,e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                stopRefresh();
                ToastUtils.show(context,ToastUtils.getErrorMessage(error,context));
            }
        });
    }

    /**
     * Opens the goods-out order screen with the id as a string; the click handler has already done
     * the permission check.
     */
    private void openGoodsOutMessage(String orderId){
        Intent goodsstockitent = new Intent(context, GoodsoutmessageActivity.class);
        goodsstockitent.putExtra("orderId",orderId);
        startActivityForResult(goodsstockitent,REQUEST_GOODS_OUT);
    }

    /**
     * Item passed in by the caller. It supplies the item id for requests and the name and unit
     * fields for the total, so it must be read before initViews and loadDetail run.
     */
    private AllStockBean stockBean;
    private PtrHandler ptrHandler=new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Allows a pull only when the list cannot scroll further up, so pulling mid-list
            // scrolls instead of refreshing.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull always reloads from offset 0.
            loadDetail(true);
        }
    };

    /**
     * Parses one page reply: repertoryQuantity gives the total shown in totalTv, and detailList
     * gives this page's bills. It runs after loadDetail has set pageStart, so pageStart 0 means
     * the list is replaced and any other value means rows are appended.
     */
    private void showDetail(String responseString){
        try {
            JSONObject jsonObject=new JSONObject(responseString);
            double total = jsonObject.optDouble("repertoryQuantity");
            // For -7 the sign is "-" and total becomes 7, so the unit split below works on the
            // magnitude and the sign is prefixed once.
            String sign=total>=0?"":"-";
                    total=Math.abs(total);
            String detailList=jsonObject.optString("detailList");

            List<GoodsInStockDeatailBean> list= (List<GoodsInStockDeatailBean>) JsonUtils.fromJson(detailList, new TypeToken<List<GoodsInStockDeatailBean>>() {}.getType());

            // An empty first page shows the empty image; an empty later page only marks the list
            // as finished.
            if (CollectionUtils.isEmpty(list)){
               if (pageStart==0){
                   recyclerView.setVisibility(View.INVISIBLE);
                   emptyView.setVisibility(View.VISIBLE);
               }else{
                   adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
               }
            }else{
                if (pageStart==0){
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    adapter.setData(list);
                }else {
                    adapter.addData(list);
                }
                // With pageSize 20, a page of 13 rows sets TheEnd so onLoadMore stops asking.
                // Exactly 20 rows leave it Normal, so one more request may come back empty.
                if (list.size()<pageSize){
                    adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                }else{
                    adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                }
            }


            nameTv.setText(stockBean.getName());

            StringBuilder builder=new StringBuilder();

            // There are three display forms. Multi-unit items show only the signed number, items
            // without a bulk unit show the number and primary unit, and the rest split the total
            // into bulk and primary units.
            if (GoodsItemHelper.isMultiUnit(stockBean.getPackingQuantity(),stockBean.getAccessoryUnit())){
                builder.append(sign).append(NumberFormatUtils.formatDecimal(total));//主辅单位
            }else if (TextUtils.isEmpty(stockBean.getBulkUnit())){//单独单位
                builder.append(sign).append(NumberFormatUtils.formatQuantity(total)).append(" ").append(stockBean.getPrimaryUnit());
            }else{//大单位
                // The bulk quantity is parsed and truncated to a whole number, so "12" gives 12
                // primary units per bulk unit.
                long bulksize=(long)NumberFormatUtils.toDouble(stockBean.getBulkQuantity());
                // With total 25.5 and bulk size 12, bulkCount is 2.
                long bulkCount=(long)(total/bulksize);
                // Less than one full bulk unit, as with 7 against 12, falls back to the
                // primary-unit form.
                if (bulkCount==0){
                    builder.append(sign).append(NumberFormatUtils.formatQuantity(total)).append(" ").append(stockBean.getPrimaryUnit());
                }else{
                    // The remainder is the primary-unit part: 25.5 % 12 is 1.5, shown after the 2
                    // bulk units. A zero remainder is left out.
                    double primaryCount=total%bulksize;
                    builder.append(sign).append(" ").append(bulkCount).append(" ").append(stockBean.getBulkUnit());
                    if (primaryCount!=0){
                        builder.append(" ").append(NumberFormatUtils.formatQuantity(primaryCount)).append(" ").append(stockBean.getPrimaryUnit());
                    }
                }
            }
            totalTv.setText(builder);


        }catch (Exception e){
            Log.i("GoodsInStockDetail","updateTheAdapter: e = "+e.getMessage());
        }

    }

    /**
     * Reads the viewOwn setting for the current user and group and stores it in AppConfig.viewOwn
     * for the permission checks in itemClickListener. It never hides the loading indicator; that
     * happens when loadDetail's reply arrives. A failed request or bad JSON leaves
     * AppConfig.viewOwn unchanged.
     */
    private void loadViewOwner() {

        showLoading();

        Map<String, Object> params = new LinkedHashMap<>(4);
        params.put("groupId", AppConfig.groupId);
        params.put("userId", AppConfig.userId);
        GoodsRequest.request("user", "get-user-view-owner", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String responseString) {
                try {

                    int viewOwner=new JSONObject(responseString).optInt("viewOwn");

                    AppConfig.viewOwn=viewOwner;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void readIntentData(){
        // The caller must supply the item as the Serializable extra allStockBean, because
        // initViews and loadDetail both read stockBean.
        stockBean= (AllStockBean) getIntent().getSerializableExtra("allStockBean");
    }
    private void  initViews(){

        emptyView= (ImageView) findViewById(R.id.goodsstocktakelistwushuju);
        nameTv=(TextView)findViewById(R.id.name);
        totalTv= (TextView) findViewById(R.id.instock_total);
        recyclerView = (RecyclerView) findViewById(R.id.goods_in_stock_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same item, which is why readIntentData must run before this.
        adapter=new GoodsInStockDeatailAdapter(stockBean);
        recyclerView.setAdapter(adapter);

        refreshLayout= (PtrFrameLayout) findViewById(R.id.refresh_layout);
        RefreshHeaderView header = new RefreshHeaderView(this);
        refreshLayout.setHeaderView(header);
        // 添加自定义header的刷新样式
        refreshLayout.addPtrUIHandler(new RefreshUiHandler(this, refreshLayout));

        recyclerView.addOnScrollListener(new LoadMoreScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // Paging trigger, called when the list reaches its end; the two overrides above only
            // defer to the base class.
            @Override
            public void onLoadMore(View loadMoreView) {
                super.onLoadMore(loadMoreView);
                // TheEnd and Loading both stop here, so at most one next-page request is in
                // flight, and none is sent after the last page.
                LoadStateHolder.LoadState loadState= adapter.getLoadState(context);
                if (loadState==LoadStateHolder.LoadState.TheEnd){

                    return;
                }else if(loadState== LoadStateHolder.LoadState.Loading){

                    return;
                }
                // Loading is set before the request, so a second scroll event during it is
                // ignored. showDetail or pageFailed sets the state again.
                adapter.setLoadState(context, LoadStateHolder.LoadState.Loading);
                loadDetail(false);
            }
        });

        adapter.setOnItemClickListener(itemClickListener);
        refreshLayout.setPtrHandler(ptrHandler);
    }


    /**
     * Called on every reply path, success or failure, to hide the loading dialog and end the
     * pull-to-refresh animation.
     */
    private void stopRefresh(){
        hideLoading();
        refreshLayout.refreshComplete();
    }
    public void btnback(View view){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result triggers a reload; cancelled child screens leave the list as it is.
        if (resultCode!= Activity.RESULT_OK) return;

        switch (requestCode){
            case REQUEST_FRM_LOSS:
            case REQUEST_GOODS_IN:
            case REQUEST_GOODS_IN_RETURN:
            case REQUEST_GOODS_OUT_RETURN:
            case REQUEST_GOODS_OUT:
            case REQUEST_STOCKTAKE:
            case REQUEST_ADJUST:
                // Reports RESULT_OK upward so the screen that opened this one learns that a child
                // screen reported a change; the list then reloads from offset 0.
                setResult(Activity.RESULT_OK,new Intent());
                showLoading();
                loadDetail(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish passes back whatever result onActivityResult set, or the default RESULT_CANCELED
        // if none was set.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: readIntentData fills stockBean before initViews builds the adapter with
        // it and before loadDetail sends its item id.
        setContentView(R.layout.activity_in_stock_detail);
        readIntentData();
        initViews();
        showLoading();
        // Both requests run in parallel; the loading indicator is hidden when loadDetail's reply
        // arrives.
        loadViewOwner();
        loadDetail(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * true restarts at offset 0, false advances by one page. The offset is moved before the
     * request is sent, and moved back when a page fails, so the next scroll asks for it again.
     */
    private void loadDetail(final boolean reload){
        if (reload){
            pageStart=0;
        }else{
            pageStart+=pageSize;
        }
        // A later page's reply that arrives after a refresh has restarted the list is dropped.
        final int start=pageStart;
        Map<String,Object> map=new HashMap<>();
        map.put("itemId",stockBean.getItemId());
        map.put("start",pageStart);
        map.put("pageSize",pageSize);

        GoodsRequest.request("goodsstocktake", "get-single-goods-stocktake-detail-v380", map, new CommonOkhttpReqListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSuccess(String responseString) {
                if (!reload&&start!=pageStart){
                    return;
                }
                try {
                    ResponseException.check(responseString, context);
                    // stopRefresh runs before showDetail, whose own failures are only logged, so
                    // the indicator is cleared either way.
                    stopRefresh();

                    showDetail(responseString);
                } catch (ResponseException e) {
                    stopRefresh();
                    pageFailed();

                    ToastUtils.show(context,e.getMessage());
                } catch (JSONException e) {

                    // A JSON error goes through onError, so it also rolls back the offset and
                    // shows a message.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                stopRefresh();
                pageFailed();
                ToastUtils.show(context,ToastUtils.getErrorMessage(error,context));
            }

            private void pageFailed(){
                // Rollback happens only for a load-more request that is still the latest. With
                // pageSize 20, a failed request at offset 40 puts pageStart back to 20 and the
                // state back to Normal, and the next scroll asks for 40 again. Reloads need no
                // rollback because pageStart is already 0.
                if (!reload&&start==pageStart){
                    pageStart-=pageSize;
                    adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                }
            }
        });

    }
}
