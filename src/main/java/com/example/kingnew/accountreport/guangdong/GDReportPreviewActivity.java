/*
 * Lets the user pick a start and end date, loads the records in that range into a selectable list,
 * and submits the checked ones after a password confirmation. Date choices are kept as Long
 * millisecond tags on the start and finish buttons, with 0 meaning unset. onTimeConfirm writes
 * those tags and the query path reads them back. A successful load rebuilds selectedMap with every
 * dataId marked true, and list checkboxes then flip entries through onItemSelectChanged.
 * updateQuickReportButton enables the quick-report button whenever at least one entry is true. The
 * "type" intent extra chooses the numeric source sent with a submission and which page the
 * look-report button opens.
 */
package com.example.kingnew.accountreport.guangdong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.kingnew.R;
import com.example.kingnew.accountreport.base.ReportResultsActivity;
import com.example.kingnew.accountreport.jiangsu.ReportInfoOfJiangsuActivity;
import com.example.kingnew.javabean.ReportDataBean;
import com.example.kingnew.myadapter.ReportDataAdapter;
import com.example.kingnew.myview.DateSelecter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.BaseActivity;
import com.example.kingnew.user.videoweb.WebViewActivity;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.util.dialog.GDReportDataDetailsDialog;
import com.example.kingnew.util.dialog.PasswordDialogFragment;
import com.example.kingnew.util.dialog.ReportKeyDialogFragment;
import com.example.kingnew.util.refresh.BaseRecycleAdapter;
import com.example.kingnew.util.refresh.LoadMoreScrollListener;
import com.example.kingnew.util.refresh.LoadStateHolder;
import com.example.kingnew.util.timearea.DateFormats;
import com.example.kingnew.util.timearea.TimeUtils;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.JsonUtils;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import widget.refresh.RefreshHeaderView;
import widget.refresh.RefreshUiHandler;

/**
 * 上报预览
 */

public class GDReportPreviewActivity extends BaseActivity implements View.OnClickListener, ReportDataAdapter.OnItemSelectListener, PasswordDialogFragment.OnPasswordConfirmListener {

    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.btn_select)
    Button btnSelect;
    @Bind(R.id.date_selecter)
    DateSelecter dateSelecter;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    @Bind(R.id.btn_cancel)
    Button btnCancel;
    @Bind(R.id.ll_time_select)
    LinearLayout llTimeSelect;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_start_date)
    Button btnStartDate;
    @Bind(R.id.btn_finish_date)
    Button btnFinishDate;
    @Bind(R.id.date_select_ll)
    LinearLayout dateSelectLl;
    @Bind(R.id.goto_history_btn)
    TextView gotoHistoryBtn;
    @Bind(R.id.quick_report_btn)
    Button quickReportBtn;
    @Bind(R.id.goto_help_btn)
    TextView gotoHelpBtn;
    @Bind(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;
    @Bind(R.id.list_rv)
    RecyclerView listRv;
    @Bind(R.id.no_data_iv)
    ImageView noDataIv;
    @Bind(R.id.look_report_btn)
    Button lookReportBtn;

    /**
     * startTime and endTime hold the window stored by queryReportData: the start tag, and the end
     * tag extended to 23:59:59.999 of its day.
     */
    protected long startTime = 0;//开始的日期
    protected long endTime = 0;//截止的日期
    private ReportDataAdapter adapter;
    private ArrayList<ReportDataBean> reportDataList = new ArrayList<>();
    /**
     * Maps each listed dataId to whether it is checked. Unchecked entries stay in the map with
     * false, so readers must test the value rather than rely on the key being present.
     */
    public Map<Long, Boolean> selectedMap = new HashMap<>();
    /**
     * Value of the "type" extra, which is null when the extra is absent. Every equals check below
     * then fails, so the fallback branches run: the GuangDong info page opens and source 0 is
     * sent.
     */
    private String reportType = "";
    /**
     * Created once in initDefaults and reused on every quick-report tap. Its confirmation callback
     * is onPasswordConfirmed.
     */
    private PasswordDialogFragment passwordDialog;   //密码确认弹框

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Applies the picker's date to whichever button the title says is being edited. It reads the
     * other button's tag so the selected pair stays complete. The value is stored both as the tag,
     * which the click handlers and queryReportData read later, and as formatted button text.
     */
    private void onTimeConfirm() {
        String title = tvTitle.getText().toString();
        // These casts assume both tags are Long, which initDefaults ensures by seeding 0L. An
        // Integer tag would throw ClassCastException here.
        long tempStart = (Long) btnStartDate.getTag();
        long tempEnd = (Long) btnFinishDate.getTag();
        if (title.equals(startDateTitle)) {//选择的是开始时间
            selectedStartTime = dateSelecter.getDateYMD();
            // 0 means the end date was never confirmed, so selectedEndTime keeps whatever the
            // click handler loaded.
            if (tempEnd != 0)//手动设置了结束时间
                selectedEndTime = tempEnd;
            btnStartDate.setTag(selectedStartTime);
            btnStartDate.setText(DateFormats.DATE_FORMAT.format(selectedStartTime));

            // nextStepText marks a first pick with no end date yet. Confirming the start then
            // moves the same picker on to the end date instead of closing it.
            if (btnConfirm.getText().toString().equals(nextStepText)) {//第一次选择时间
                btnConfirm.setText(confirmText);
                // Example: on first open both tags are 0, so the start button left the confirm
                // label as nextStepText. Confirming here stores the start, relabels confirm and
                // re-titles the picker, so the next confirm lands in the end-date branch below.
                dateSelecter.setDate(selectedEndTime);
                tvTitle.setText(endDateTitle);
            } else {
                llTimeSelect.setVisibility(View.GONE);
            }
        } else if (title.equals(endDateTitle)) {//选择的是结束时间
            selectedEndTime = dateSelecter.getDateYMD();
            if (tempStart != 0)//手动设置了开始时间
                selectedStartTime = tempStart;
            btnFinishDate.setTag(selectedEndTime);
            btnFinishDate.setText(DateFormats.DATE_FORMAT.format(selectedEndTime));
            // Confirming an end date always closes the picker. The pair is checked only later,
            // when querying, through isDateRangeInvalid.
            llTimeSelect.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_preview_gd);
        // Binding must come before bindClickListeners, initDefaults and initList, because all
        // three dereference the injected views.
        ButterKnife.bind(this);
        reportType = getIntent().getStringExtra("type");
        bindClickListeners();
        initDefaults();
        initList();
    }

    private void initDefaults() {
        // Seeds both tags with 0L, a Long, which is the unset marker that every (Long) getTag()
        // cast in this class relies on.
        btnStartDate.setTag(0L);
        btnFinishDate.setTag(0L);
        //截止当前日期的最晚时间
        todayEndTime = TimeUtils.getDayStartTime(System.currentTimeMillis()) + 24 * 60 * 60 * 1000 - 1;
        passwordDialog = new PasswordDialogFragment();
        passwordDialog.setPasswordConfirmListener(this);
        dateSelecter.setHideHM(true);
    }

    @Override
    public void onPasswordConfirmed() {
        onQuickReport();
    }

    /**
     * 初始化监听事件
     */
    private void bindClickListeners() {
        // These listeners route every button below to onClick. goto_reason_btn reaches onClick
        // through the @OnClick binding instead.
        backBtn.setOnClickListener(this);
        lookReportBtn.setOnClickListener(this);
        quickReportBtn.setOnClickListener(this);
        gotoHistoryBtn.setOnClickListener(this);
        gotoHelpBtn.setOnClickListener(this);

        btnStartDate.setOnClickListener(this);
        btnFinishDate.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @OnClick(R.id.goto_reason_btn)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_report_btn:
                //查看已上报内容
                if ("jiangsu".equals(reportType)) {
                    Intent intent = new Intent(context, ReportInfoOfJiangsuActivity.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("type",reportType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ReportInfoOfGuangDongActivity410.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("type",reportType);
                    startActivity(intent);
                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.btn_start_date: {
                // Each date button works as a toggle. Tapping it while the picker is open only
                // closes the picker and changes nothing.
                if (llTimeSelect.getVisibility() == View.VISIBLE) {
                    llTimeSelect.setVisibility(View.GONE);
                    return;
                }
                selectedStartTime = (Long) btnStartDate.getTag();
                selectedEndTime = (Long) btnFinishDate.getTag();
                // With no end date yet, the confirm label becomes nextStepText. That label makes
                // onTimeConfirm continue straight on to the end date once the start is picked.
                btnConfirm.setText((selectedEndTime == 0) ? nextStepText : confirmText);
                dateSelecter.setDate(selectedStartTime);
                tvTitle.setText(startDateTitle);
                llTimeSelect.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.btn_finish_date: {
                if (llTimeSelect.getVisibility() == View.VISIBLE) {
                    llTimeSelect.setVisibility(View.GONE);
                    return;
                }
                selectedStartTime = (Long) btnStartDate.getTag();
                selectedEndTime = (Long) btnFinishDate.getTag();
                // Editing the end date is always a single step, so the label is always
                // confirmText.
                btnConfirm.setText(confirmText);
                dateSelecter.setDate(selectedEndTime);
                tvTitle.setText(endDateTitle);
                llTimeSelect.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.btn_select: {
                if (llTimeSelect.getVisibility() == View.VISIBLE) {
                    llTimeSelect.setVisibility(View.GONE);
                    return;
                }

                selectedStartTime = (Long) btnStartDate.getTag();
                selectedEndTime = (Long) btnFinishDate.getTag();

                // An invalid range stops here, before the end is extended, so selectedEndTime
                // keeps the raw tag value.
                if (isDateRangeInvalid(selectedStartTime, selectedEndTime, todayEndTime)) {
                    return;
                }
                // Extends the end to the last millisecond of its day: an end tag D becomes D +
                // 86,399,999, so records on the end day are included. requestReportData and
                // submitReport both send this extended value.
                selectedEndTime = selectedEndTime + 24 * 60 * 60 * 1000 - 1;
                //查询上报数据
                queryReportData();
            }
            break;
            case R.id.btn_cancel: {
                llTimeSelect.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_confirm: {
                onTimeConfirm();
            }
            break;
            case R.id.goto_history_btn:{
                //查看广东上报记录跳转
                Intent intent = new Intent(context, ReportHistoryGuangDongActivity.class);
                intent.putExtra("type", reportType);
                startActivity(intent);
            }
            break;
            case R.id.quick_report_btn: {
                // The password dialog gates submission, and its confirm callback leads to
                // onQuickReport.
                FragmentUtils.showDialog(getSupportFragmentManager(), passwordDialog, CommonDialogFragment.TAG);

            }
            break;
            case R.id.goto_help_btn: {
                //跳转说明
                String url = getString(R.string.report_help_guangdong_url);
                String title = getString(R.string.report_help_btn_text);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);
            }
            break;
            case R.id.goto_reason_btn:{
                WebViewActivity.open(context,getResources().getString(R.string.report_fail_reason_url),getResources().getString(R.string.report_fail_reason_title));
            }
        }
    }

    /**
     * 一键上报
     */
    private void onQuickReport() {
        // Collects only the ids whose flag is true, so unchecked items that remain in selectedMap
        // are skipped. The empty-selection toast is a second guard alongside the disabled button.
        ArrayList<Long> selectedIds = new ArrayList<>();
        for (Long id : selectedMap.keySet()) {
            if (selectedMap.get(id)) {
                selectedIds.add(id);
            }
        }
        if (!CollectionUtils.isEmpty(selectedIds)) {
            submitReport(selectedIds);
        } else {
            showToast("请选择上报数据");
        }
    }

    /**
     * 上报操作
     *
     * @param ids 选中的数据id
     */
    private void submitReport(List ids) {
        // This try only covers building and dispatching the request. The reply is handled
        // asynchronously in the listener below.
        try {
            showLoading();
            // LinkedHashMap keeps the parameters in insertion order.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>(16);
            params.put("storeId", AppConfig.storeId);
            params.put("dataIdList", ids);
            // Maps the report type to a source code: guangdong 1, guangxi 2, jiangsu 4, hebei 5,
            // and anything else, including a null type, 0.
            if ("guangdong".equals(reportType)) {
                params.put("source", 1);
            } else if ("guangxi".equals(reportType)) {
                params.put("source", 2);
            } else if ("jiangsu".equals(reportType)) {
                params.put("source", 4);
            } else if ("hebei".equals(reportType)) {
                params.put("source", 5);
            } else {
                params.put("source", 0);
            }
            params.put("type", 0);
            // Dates are sent in seconds here, unlike the millisecond values that requestReportData
            // sends. Integer division drops the milliseconds: 1,700,000,000,999 becomes
            // 1,700,000,000.
            params.put("reportStartDate", selectedStartTime / 1000);
            params.put("reportEndDate", selectedEndTime / 1000);

            GoodsRequest.request("report", "report-data", params, new CommonOkhttpReqListener() {
                @Override
                public void onError(String error) {
                    // onSuccess also calls this for a non-200 reply with a blank msg, passing an
                    // empty error string.
                    finishRefresh();
                    showToast(ToastUtils.getErrorMessage(error, context));
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(String json) {
                    Log.e("GDReportPreview", json);
                    // Loading is cleared before parsing, so it ends on every outcome, including
                    // thrown exceptions.
                    finishRefresh();
                    try {
                        // The check runs before the code is read. A ResponseException it throws
                        // skips the branches below and lands in the first catch.
                        ResponseException.check(json, context);
                        JSONObject jsonResponse = new JSONObject(json);
                        int code = jsonResponse.optInt("code");
                        String msg = jsonResponse.optString("msg");
                        // 200 opens ReportResultsActivity and finishes this screen, so Back does
                        // not return to the submitted list. 201 shows ReportKeyDialogFragment
                        // instead. Any other code toasts the server msg, or calls onError when msg
                        // is blank.
                        if (code == 200) {
                            //上报成功,然后跳转到成功页面
                            showToast("上报成功");
                            Intent intent = new Intent(context, ReportResultsActivity.class);
                            intent.putExtra("type",1);//上报成功
                            // Uses the same mapping as the request's source, except that unknown
                            // types put no source extra at all.
                            if ("guangdong".equals(reportType)) {
                                intent.putExtra("source",1);
                            } else if ("guangxi".equals(reportType)) {
                                intent.putExtra("source",2);
                            } else if ("jiangsu".equals(reportType)) {
                                intent.putExtra("source",4);
                            } else if ("hebei".equals(reportType)) {
                                intent.putExtra("source",5);
                            }
                            startActivity(intent);
                            finish();
                        } else if (code == 201) {
                            ReportKeyDialogFragment dialogFragment = new ReportKeyDialogFragment();
                            FragmentUtils.showDialog(getSupportFragmentManager(), dialogFragment,
                                    CommonDialogFragment.TAG);
                        } else if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            onError("");
                        }

                    } catch (ResponseException e) {
                        // Only code 600 gets a message. Any other ResponseException ends without a
                        // toast.
                        if (e.getCode() == 600) {
                            showToast("上报失败，请联系客服人员");
                        }
                    } catch (Exception e) {
                        // Parse failures, such as a body that is not JSON, end in the default
                        // error toast.
                        onError(ToastUtils.DEFAULT_ERROR_MESSAGE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the button tags rather than the selected* fields and validates them against
     * todayEndTime again. It then stores the window in startTime and endTime and loads with the
     * loading indicator and the empty-result toast enabled.
     */
    private void queryReportData() {
        long startDate = (Long) btnStartDate.getTag();
        long endDate = (Long) btnFinishDate.getTag();

        if (isDateRangeInvalid(startDate, endDate, todayEndTime)) {
            return;
        }
        startTime = startDate;
        endTime = endDate + 24 * 60 * 60 * 1000 - 1;
        requestReportData(true, true);
        // Runs right after dispatch, before any reply, so it reflects the current selectedMap.
        // handleReportResponse updates the button again in its finally block.
        updateQuickReportButton();
    }

    /**
     * Ends both the loading indicator and any pull-to-refresh animation. Every response path calls
     * it so that neither stays stuck.
     */
    private void finishRefresh() {
        hideLoading();
        refreshLayout.refreshComplete();
    }

    /**
     * 初始化列表及刷新
     */
    public void initList() {
        adapter = new ReportDataAdapter(context);
        listRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listRv.setItemAnimator(new DefaultItemAnimator());
        listRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecycleAdapter.ItemClickListener<ReportDataBean>() {
            @Override
            public void onItemClick(int position, ReportDataBean dataBean) {
                // Tapping a row opens a details dialog for that record with type 0.
                // setCancelable(false) keeps Back or an outside tap from dismissing it.
                GDReportDataDetailsDialog dialog = new GDReportDataDetailsDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("reportDataBean", dataBean);
                bundle.putInt("type", 0);
                dialog.setArguments(bundle);
                dialog.setCancelable(false);
                FragmentUtils.showDialog(getSupportFragmentManager(), dialog, CommonDialogFragment.TAG);
            }
        });
        // Checkbox changes come back through onItemSelectChanged.
        adapter.setOnItemSelectListener(this);

        refreshLayout.setHeaderView(new RefreshHeaderView(context));
        refreshLayout.addPtrUIHandler(new RefreshUiHandler(context, refreshLayout));
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the library reports that the list can be pulled
                // down, that is, when it sits at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listRv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads without the loading dialog, so an empty result shows no
                // toast in this case.
                requestReportData(true, false);
            }
        });
        //滑动加载更多的监听
        listRv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore(View v) {
                super.onLoadMore(v);
                LoadStateHolder.LoadState loadState = adapter.getLoadState(context);
                // After a successful non-empty load the adapter is marked TheEnd, so scrolling
                // sends no further request. A failed parse resets it to Normal so scrolling can
                // try again, and Loading blocks a second request while one is in flight.
                if (loadState == LoadStateHolder.LoadState.TheEnd) {
                    return;
                }
                if (loadState == LoadStateHolder.LoadState.Loading)
                    return;
                adapter.setLoadState(context, LoadStateHolder.LoadState.Loading);

                requestReportData(false, false);
            }
        });
    }

    /**
     * 检测选中部件列表是否为空
     */
    public boolean checkSelectionEmpty(ArrayList<Long> selectedIds) {
        // Returns true after the toast when the list is empty, and false otherwise.
        if (selectedIds.size() == 0) {
            showToast("请选择上报数据");
            return true;
        }
        return false;
    }

    /**
     * 数据信息列表
     */
    public void requestReportData(boolean isReload, boolean needShowLoading) {
        // needShowLoading is also passed on to handleReportResponse, where it decides whether an
        // empty result is toasted.
        if (needShowLoading)
            showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("pageNo", -1);
        params.put("size", -1);
        // The window comes from selectedStartTime and selectedEndTime, in milliseconds, not from
        // startTime and endTime.
        params.put("reportStartDate", selectedStartTime);
        params.put("reportEndDate", selectedEndTime);
        params.put("type", 0);
        GoodsRequest.request("report", "get-report-data", params, new CommonOkhttpReqListener() {
            @Override
            public void onError(String error) {
                // Failures toast the raw error string and end the refresh.
                showToast(error);
                finishRefresh();
            }

            @Override
            public void onSuccess(String json) {
                handleReportResponse(json, needShowLoading);
            }
        });
    }

    /**
     * 请求上报信息的结果处理
     *
     * @param json json数据
     */
    private void handleReportResponse(String json, boolean needShowLoading) {
        try {
            ResponseException.check(json, context);
            JSONObject response = new JSONObject(json);
            int code = response.optInt("code", 0);
            if (200 == code) {
                // The list is replaced, not appended: each successful load swaps in the full
                // parsed list.
                reportDataList = JsonUtils.fromJson(response.getString("data"), new TypeToken<List<ReportDataBean>>() {
                }.getType());

                if (CollectionUtils.isEmpty(reportDataList)) {
                    // Clearing the map on an empty result leaves no true flags, so the finally
                    // block disables the quick-report button.
                    selectedMap.clear();
                    noDataIv.setVisibility(View.VISIBLE);
                    listRv.setVisibility(View.GONE);
                    if (needShowLoading)
                        showToast("无未上报数据");
                } else {
                    // Each load rebuilds the selection from scratch, so earlier unchecks are
                    // forgotten. Example: data ids 7, 9, 7 leave selectedMap as {7=true, 9=true},
                    // with all three beans marked selected.
                    selectedMap.clear();
                    for (int i = 0; i < reportDataList.size(); i++) {
                        if (!selectedMap.containsKey(reportDataList.get(i).getDataId())) {
                            selectedMap.put(reportDataList.get(i).getDataId(), true);
                        } else {
                            for (Long itemId : selectedMap.keySet())
                                selectedMap.put(itemId, true);
                        }
                        reportDataList.get(i).setSelected(true);
                    }
                    noDataIv.setVisibility(View.GONE);
                    listRv.setVisibility(View.VISIBLE);
                    adapter.setData(reportDataList);
                    adapter.setLoadState(context, LoadStateHolder.LoadState.TheEnd);
                }

            } else {
                // A non-200 code leaves the list and selectedMap unchanged and only shows the
                // server msg, or the default message when msg is blank.
                if (!TextUtils.isEmpty(response.optString("msg"))) {
                    showToast(response.optString("msg"));
                } else {
                    showToast(ToastUtils.DEFAULT_ERROR_MESSAGE);
                }
            }

        } catch (ResponseException e) {
            showToast(e.getMessage());
            // Resetting to Normal lets the load-more listener send another request.
            adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
        } catch (Exception e) {
            showToast(ToastUtils.getErrorMessage(e.getMessage(), context, ToastUtils.DEFAULT_ERROR_MESSAGE));
            adapter.setLoadState(context, LoadStateHolder.LoadState.Normal);
            e.printStackTrace();
        } finally {
            // Runs on every outcome, so the indicators close and the button state matches the
            // rebuilt selectedMap.
            finishRefresh();
            updateQuickReportButton();
        }
    }

    /**
     * Enables the quick-report button exactly when at least one value in selectedMap is true. An
     * empty map disables it.
     */
    public void updateQuickReportButton() {
        ArrayList<Long> selectedIds = new ArrayList<>();
        for (Long id : selectedMap.keySet()) {
            if (selectedMap.get(id)) {
                selectedIds.add(id);
            }
        }
        if (selectedIds.size() > 0) {
            quickReportBtn.setEnabled(true);
        } else {
            quickReportBtn.setEnabled(false);
        }
    }

    @Override
    public void onItemSelectChanged(int position, ReportDataBean selected) {
        // Writes the bean's current flag under its dataId, adding the key if it is absent, then
        // refreshes the button.
        if (selected.isSelected()) {
            selectedMap.put(selected.getDataId(), true);
        } else {
            selectedMap.put(selected.getDataId(), false);
        }
        updateQuickReportButton();
    }

}
