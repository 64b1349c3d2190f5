/*
 * Lists policies (type 1) or feedback entries (type 2) in a paged RecyclerView. The starting tab
 * comes from the "listType" extra. Page 1 is reloaded through loadData by onResume, by a tab
 * switch and by an OK result from the add-feedback screen, while the scroll listener asks for the
 * next page. loadData resets or advances the shared pageNo and picks the endpoint by type.
 * renderList maps the reply into PolicyListData rows, replaces or appends them in the adapter and
 * sets the adapter's load state, which decides whether paging may continue.
 */
package com.example.kingnew.policyfeedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.myadapter.PolicyListAdapter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.HttpRequests;
import com.example.kingnew.util.refresh.LoadMoreScrollListener;
import com.example.kingnew.util.refresh.LoadStateHolder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.kingnew.dian.PolicyListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyFeedbackActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the add-feedback screen; onActivityResult does not check it.
     */
    private static final int REQUEST_ADD_FEEDBACK = 1;

    @Bind(R.id.id_btnback)
    Button idBtnback;
    @Bind(R.id.title_left_radio)
    RadioButton titleLeftRadio;
    @Bind(R.id.title_right_radio)
    RadioButton titleRightRadio;
    @Bind(R.id.title_rg)
    RadioGroup titleRg;
    @Bind(R.id.no_data_sv)
    ScrollView noDataSv;
    @Bind(R.id.myrecylerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.btn_add_feedback)
    ImageView addFeedback;

    /**
     * 1 selects the policy tab and 2 the feedback tab; renderList compares each reply's type
     * against this value.
     */
    private int listType = 1;
    /**
     * Running copy of the rows loaded for the current tab; it is cleared when a tab changes or
     * when a non-empty page 1 arrives.
     */
    private List<PolicyListData> policyItems = new ArrayList<>();
    /**
     * Page of the latest request, counting from 1. loadData sets it before sending, and renderList
     * reads it to tell a first page from a later one.
     */
    private int pageNo = 1;
    /**
     * Also serves as the end-of-list threshold: a page with fewer rows than this is treated as the
     * last one.
     */
    private int pageSize = 20;
    private String parentId = "";

    private PolicyListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_list);
        ButterKnife.bind(this);
        // readListType needs the bound views, and it runs before setupListeners so that checking a
        // radio button there does not fire tabCheckListener, which uses the adapter before
        // setupRecyclerView has created it.
        readListType();
        setupListeners();
        setupRecyclerView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("mrx", "onResume   onResume    onResume    onResume");
        // Each return to the screen, including the first start, reloads page 1 of the current tab.
        loadData(listType, true);
    }

    private void setupRecyclerView() {
        // The adapter starts with the tab type read from the intent; renderList updates it with
        // setType for each reply it accepts.
        adapter = new PolicyListAdapter(this, listType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(View view) {
                super.onLoadMore(view);
                // Loading keeps requests from overlapping and TheEnd stops paging after the last
                // page.
                LoadStateHolder.LoadState loadState = adapter.getLoadState(context);
                if (loadState == LoadStateHolder.LoadState.TheEnd) { //finish
                    return;
                }
                if (loadState == LoadStateHolder.LoadState.Loading) { //loading...
                    return;
                }
                // The state is set to Loading before the request, so further scroll events are
                // skipped until renderList or retryPageLater changes it.
                adapter.setLoadState(context, LoadStateHolder.LoadState.Loading);
                loadData(listType, false);
            }
        });

        // Indicator for the first load, which onResume starts; dismissLoading in the request
        // callbacks hides it.
        showLoading();
    }

    private void setupListeners(){
        idBtnback.setOnClickListener(this);
        addFeedback.setOnClickListener(this);
        titleRg.setOnCheckedChangeListener(tabCheckListener);
    }

    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Both cases empty the list, hide the RecyclerView until a non-empty page 1 shows it
            // again, and reload page 1 for the new type; only the feedback tab shows the add
            // button.
            switch (checkedId) {
                case R.id.title_left_radio: {
                    listType = 1;
                    titleLeftRadio.setChecked(true);
                    titleRightRadio.setChecked(false);
                    addFeedback.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.INVISIBLE);

                    // Emptying first keeps the old tab's rows from showing while the new tab's
                    // first page is still on its way.
                    policyItems.clear();
                    adapter.setData(new ArrayList<PolicyListData>());

                    loadData(listType, true);
                    showLoading();
                    break;
                }
                case R.id.title_right_radio: {
                    listType = 2;
                    titleLeftRadio.setChecked(false);
                    titleRightRadio.setChecked(true);
                    addFeedback.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);

                    policyItems.clear();
                    adapter.setData(new ArrayList<PolicyListData>());

                    loadData(listType, true);
                    showLoading();
                    break;
                }
            }
        }
    };

    private void dismissLoading() {
        hideLoading();
    }

    public void readListType(){
        // Defaults to 1 when the extra is absent; any value other than 1 selects the feedback tab.
        listType = getIntent().getIntExtra("listType", 1);
        Log.i("mrx","POLICY_FEEDBACK_LIST_TYPE: "+listType);
        if(listType == 1){
            addFeedback.setVisibility(View.GONE);
            titleLeftRadio.setChecked(true);
            titleRightRadio.setChecked(false);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }else {
            addFeedback.setVisibility(View.VISIBLE);
            titleLeftRadio.setChecked(false);
            titleRightRadio.setChecked(true);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }

    }

    public void openAddFeedback() {
        Intent intent = new Intent(context, FeedbackAddActivity.class);
        intent.putExtra("parentId", parentId);
        startActivityForResult(intent, REQUEST_ADD_FEEDBACK);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("mrx", "onActivityResult   onActivityResult    onActivityResult    onActivityResult");
        Log.i("mrx", "requestCode: "+requestCode+"  resultCode: "+resultCode+"  data: "+data);
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return, whatever its requestCode, reloads page 1 so that a newly added
        // entry appears.
        if (resultCode == RESULT_OK) {
            loadData(listType, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_btnback:{
                Log.i("mrx","id_btnback   id_btnback");
                finish();
                break;
            }
            case R.id.btn_add_feedback:{
                openAddFeedback();
                break;
            }
        }
    }

    private void loadData(final int type, boolean isRefresh) {
        try {
            if (isRefresh) {

                // A refresh restarts at page 1, and a load-more advances pageNo before the
                // request, so pageNo already names the page in flight when its reply reaches
                // renderList. For example, after page 2 a load-more sets pageNo to 3 and requests
                // page 3.
                pageNo = 1;
            } else {
                pageNo++;
            }

            // type is final so both callbacks know which list was requested, even if the user
            // switches tabs before the reply arrives.
            if(type == 1){

                HttpRequests.api.getPolicyList(AppConfig.API_URL,"",1,pageNo,pageSize, new CommonOkhttpReqListener(){
                    @Override
                    public void onError(String jsonErrorInfo) {
                        dismissLoading();
                        // Steps a failed later page back so that the next scroll asks for it
                        // again; a failed page 1 leaves pageNo at 1.
                        retryPageLater();
                        ToastUtils.show(context, ToastUtils.getErrorMessage(jsonErrorInfo,context));
                    }

                    @Override
                    public void onSuccess(String strResult) {
                        try {
                            JSONObject data = new JSONObject(strResult);
                            Log.i("mrx", data.toString());
                            // Rendered as the type that was requested; renderList drops it if
                            // the tab changed while the reply was on its way.
                            renderList(strResult, type);
                            dismissLoading();
                        } catch (JSONException e) {
                            dismissLoading();
                            // A JSONException here can only come from the first parse, because
                            // renderList catches its own failures.
                            onError(ToastUtils.DEFAULT_ERROR_MESSAGE);
                        }
                    }
                });
            }else{
                HttpRequests.api.getFeedbackList(AppConfig.API_URL,"",1,pageNo,pageSize, new CommonOkhttpReqListener(){
                    @Override
                    public void onError(String jsonErrorInfo) {
                        dismissLoading();
                        retryPageLater();
                        ToastUtils.show(context, ToastUtils.getErrorMessage(jsonErrorInfo,context));
                    }

                    @Override
                    public void onSuccess(String strResult) {
                        try {
                            JSONObject data = new JSONObject(strResult);
                            Log.i("mrx", data.toString());
                            renderList(strResult, type);
                            dismissLoading();
                        } catch (JSONException e) {
                            dismissLoading();
                            onError(ToastUtils.DEFAULT_ERROR_MESSAGE);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Catches failures while the request is being built; errors in the reply arrive in the
            // callbacks instead.
            dismissLoading();
        }
    }

    /**
     * Turns the "data" array of one response page into rows. type selects the field mapping: 1 for
     * policies, anything else for feedback.
     */
    private void renderList(String data, int type){
        Log.i("mrx", "pageNo: "+pageNo);
        // A reply for the other tab leaves the adapter and its load state untouched, but the
        // caller still hides the loading indicator.
        if (type != listType) return;
        adapter.setType(type);
        try {
            JSONObject resultData = new JSONObject(data);
            // getJSONArray throws when "data" is missing or is not an array, and that is handled
            // as a parse failure below.
            JSONArray rows = resultData.getJSONArray("data");

            // An empty page 1 shows the no-data view, while an empty later page only marks the
            // end. For example, with 40 rows in all, pages 1 and 2 return 20 rows each and stay
            // Normal, then page 3 returns none and sets TheEnd.
            if (rows == null || rows.length() == 0) {
                if (pageNo == 1) {
                    Log.i("mrx", "No Data ==================== ");
                    noDataSv.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    Log.i("mrx", "END Data ==================== ");
                    adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                }
            } else {
                if (pageNo == 1) {
                    // Page 1 replaces rather than appends: policyItems is cleared here and the
                    // adapter gets setData below.
                    policyItems.clear();
                }

                if(type == 1){
                    List<PolicyListData> thisPageData = new ArrayList<>();
                    PolicyListData item;
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject itemJson = rows.getJSONObject(i);
                        item = new PolicyListData(
                                itemJson.getString("id"),
                                itemJson.getString("typeName"),
                                itemJson.getString("title"),
                                itemJson.getString("contentRemark"),
                                itemJson.getString("organsName"),
                                itemJson.getString("createTime"),
                                itemJson.getInt("readState"),
                                itemJson.getInt("pageView"),
                                itemJson.getString("imgUrl"),
                                itemJson.getString("imgUrlThumb"),
                                itemJson.toString(),
                                0);
                        thisPageData.add(item);
                        policyItems.add(item);
                    }
                    int n = thisPageData.size();
                    if (pageNo == 1) {
                        noDataSv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // Page 1 also swaps the no-data view back out for the list, undoing an
                        // earlier empty result.
                        adapter.setData(thisPageData);
                    } else {
                        adapter.addData(thisPageData);
                    }

                    // With pageSize 20, a page of 20 rows keeps the state Normal so scrolling asks
                    // for another page, and a page of 7 rows sets TheEnd so paging stops.
                    if (n < pageSize) {
                        adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                    } else {
                        adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                    }
                }else{
                    if (pageNo == 1) {
                        policyItems.clear();
                    }

                    List<PolicyListData> thisPageData = new ArrayList<>();
                    PolicyListData item;
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject itemJson = rows.getJSONObject(i);
                        int replyState = 0;
                        // A row counts as replied (state 1) only when isReplyStr equals "已回复",
                        // ignoring case; any other value gives 0.
                        if( itemJson.getString("isReplyStr") != null){
                            if( itemJson.getString("isReplyStr").equalsIgnoreCase("已回复")){
                                replyState = 1;
                            }else{
                                replyState = 0;
                            }
                        }else{
                            replyState = 0;
                        }
                        // Feedback rows reuse the policy row type. feedbackType, feedbackTypeStr
                        // and sendName fill the slots of typeName, contentRemark and organsName,
                        // read state and page view are 0, and pictureUrl serves as both the image
                        // and the thumbnail.
                        item = new PolicyListData(
                                itemJson.getString("id"),
                                itemJson.getString("feedbackType"),
                                itemJson.getString("title"),
                                itemJson.getString("feedbackTypeStr"),
                                itemJson.getString("sendName"),
                                itemJson.getString("createTime"),
                                0,
                                0,
                                itemJson.getString("pictureUrl"),
                                itemJson.getString("pictureUrl"),
                                itemJson.toString(),
                                replyState);
                        thisPageData.add(item);
                        policyItems.add(item);
                    }
                    int n = thisPageData.size();
                    if (pageNo == 1) {
                        noDataSv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(thisPageData);
                    } else {
                        adapter.addData(thisPageData);
                    }

                    if (n < pageSize) {
                        adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                    } else {
                        adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
                    }

                }

            }

        } catch (Exception e) {
            // Any failure, such as a missing key in one row, leaves the adapter unchanged for this
            // page, and retryPageLater rewinds a later page so it is requested again.
            e.printStackTrace();
            dismissLoading();
            retryPageLater();
            ToastUtils.show(context, ToastUtils.DEFAULT_ERROR_MESSAGE);
        }

    }

    /**
     * After a failed later page, steps pageNo back and leaves Loading, so the next scroll asks for
     * the same page again.
     */
    private void retryPageLater() {
        // For example, if page 3 fails, pageNo goes back to 2 with the state Normal, and the next
        // load-more raises it to 3 and sends page 3 again.
        if (pageNo > 1) {
            pageNo--;
            adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
        }
    }
}
