/*
 * Lists the store's goods with their stock, page by page, with pull-to-refresh and scroll-to-load.
 * onCreate calls the hooks in a fixed order and then loads the first page. loadStock is the only
 * request path: it keeps pageStart as the offset of the next page and drives the adapter's load
 * state, which gates every further page request. Rows open the stock detail screen, the adjust
 * button opens the stocktake form with the item as JSON, and coming back from either can refresh
 * the list from the start.
 */
package com.example.kingnew.repertory.stocktake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.myadapter.StockListAdapter;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's goods with their stock, paged by pageSize. A row opens the item's stock history,
 * its adjust button the stocktake form for the item. Subclasses change the window, page size and
 * header through the three hooks.
 */
public class GoodsAllStockActivityNew extends BaseActivity {
    /**
     * The request codes tell onActivityResult which screen has returned.
     */
    private static final int REQUEST_DETAIL = 1;
    private static final int REQUEST_ADJUST = 2;

    /**
     * Set by initPageSize before any request; a page shorter than this marks the end of the list.
     */
    protected int pageSize;
    /**
     * These views are found in initViews, so hooks that use them must run after it, as initHeader
     * does.
     */
    protected View selectLayout;
    protected TextView pagetitleTv;
    protected View actionBar;

    private TextView countTv;
    private ImageView emptyView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private StockListAdapter adapter;
    /**
     * The offset of the next page, counted in items received. A refresh resets it to 0, and each
     * page raises it by its size.
     */
    private int pageStart;

    private StockListAdapter.StockItemListener itemListener = new StockListAdapter.StockItemListener() {
        @Override
        public void onItemClick(AllStockBean bean) {
            Intent intent = new Intent(context, GoodsInStockDetailActivity.class);
            intent.putExtra("allStockBean", bean);
            startActivityForResult(intent, REQUEST_DETAIL);
        }

        @Override
        public void onAdjustClick(AllStockBean bean) {
            try {
                JSONObject goodMessage = new JSONObject();
                goodMessage.put("itemId", bean.getItemId());
                goodMessage.put("name", bean.getName());
                // beginningOfPeriod goes as a string, and a null accessoryUnit becomes an empty
                // string, because putting null would drop the key from the JSON.
                goodMessage.put("beginningOfPeriod", String.valueOf(bean.getBeginningOfPeriod()));
                goodMessage.put("accessoryUnit", bean.getAccessoryUnit() == null ? "" : bean.getAccessoryUnit());
                goodMessage.put("packingQuantity", bean.getPackingQuantity());
                goodMessage.put("primaryUnit", bean.getPrimaryUnit());
                Intent intent = new Intent(context, GoodsstocktakeAddActivity.class);
                intent.putExtra("selectedList", new ArrayList<>());
                intent.putExtra("goodmes", goodMessage.toString());
                startActivityForResult(intent, REQUEST_ADJUST);
            } catch (JSONException e) {
                showToast(e.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow runs before setContentView so an override can change the window first.
        // initPageSize must run before the first loadStock, and initHeader after initViews, which
        // finds pagetitleTv.
        setupWindow();
        setContentView(R.layout.activity_all_stock);
        initPageSize();
        initViews();
        initHeader();
        // The loading view is used only for this first load; later refreshes use the pull header.
        showLoading();
        loadStock(true);
    }

    protected void setupWindow() {
    }

    protected void initPageSize() {
        pageSize = 20;
    }

    protected void initHeader() {
        pagetitleTv.setText("库存");
    }

    private void initViews() {
        actionBar = findViewById(R.id.action_bar);
        pagetitleTv = (TextView) findViewById(R.id.pagetitle_tv);
        selectLayout = findViewById(R.id.select_ll);
        countTv = (TextView) findViewById(R.id.count_tv);
        emptyView = (ImageView) findViewById(R.id.no_data_iv);
        recyclerView = (RecyclerView) findViewById(R.id.stock_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StockListAdapter(context);
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(View loadMoreView) {
                super.onLoadMore(loadMoreView);
                // A page is requested only from Normal. Loading means a request is already out,
                // and TheEnd means the last page has arrived, so neither starts another.
                if (adapter.getLoadState(context) != LoadStateHolder.LoadState.Normal) {
                    return;
                }
                // The state is set before the request so that scroll events in the meantime are
                // ignored.
                adapter.setLoadState(context, LoadStateHolder.LoadState.Loading);
                loadStock(false);
            }
        });
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new RefreshHeaderView(this));
        refreshLayout.addPtrUIHandler(new RefreshUiHandler(this, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadStock(true);
            }
        });
    }

    private void loadStock(final boolean refresh) {
        // A refresh restarts at offset 0, and the first-page branch in onSuccess keys off that 0.
        if (refresh) {
            pageStart = 0;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", AppConfig.groupId);
        // start is an item offset, not a page number: after two pages of 20 it is 40.
        params.put("start", pageStart);
        params.put("pageSize", pageSize);
        // The negative-stock screen is this list filtered on the server.
        params.put("negative", this instanceof GoodsNegativeStockActivity);
        GoodsRequest.request("goodsstocktake", "get-all-repertory-with-page", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String body) {
                hideLoading();
                refreshLayout.refreshComplete();
                try {
                    ResponseException.check(body, context);
                    JSONObject json = new JSONObject(body);
                    List<AllStockBean> list = JsonUtils.fromJson(json.optString("list"), new TypeToken<List<AllStockBean>>() {
                    }.getType());
                    countTv.setText("共" + json.optInt("count") + "种商品");
                    // pageStart still holds the requested offset here, so 0 means a first page.
                    // That page replaces the list and decides whether the empty image shows; later
                    // pages append.
                    if (pageStart == 0) {
                        adapter.setData(list);
                        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        adapter.addData(list);
                    }
                    // The offset advances by what arrived: 20 items at start 0 make the next start
                    // 20.
                    pageStart += list.size();
                    // A short page ends loading: with pageSize 20, a page of 13 items gives
                    // TheEnd. Exactly 20 keeps Normal, so a total of 40 costs a third request that
                    // comes back empty and then gives TheEnd.
                    adapter.setLoadState(context, list.size() < pageSize ? LoadStateHolder.LoadState.TheEnd : LoadStateHolder.LoadState.Normal);
                    // A list that does not fill the screen cannot be scrolled to load more, so the
                    // next page loads at once.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A false canScrollVertically(1) means nothing lies below, so with
                            // state Normal the next page is fetched; this repeats until the screen
                            // fills or the end comes. It is posted so that it runs after the new
                            // rows are laid out.
                            if (!recyclerView.canScrollVertically(1) && adapter.getLoadState(context) == LoadStateHolder.LoadState.Normal) {
                                adapter.setLoadState(context, LoadStateHolder.LoadState.Loading);
                                loadStock(false);
                            }
                        }
                    });
                } catch (ResponseException e) {
                    // An error reply is shown as it is, while a JSON failure goes through onError.
                    showToast(e.getMessage());
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                refreshLayout.refreshComplete();
                // The state returns to Normal so a later scroll can retry, and because pageStart
                // is unchanged the same offset is requested again.
                adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                showToast(ToastUtils.getErrorMessage(error, context));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A stocktake never returns a result, so coming back from it always reloads.
        if (requestCode == REQUEST_ADJUST || resultCode == RESULT_OK) {
            loadStock(true);
        }
    }
}
