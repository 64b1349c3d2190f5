/*
 * Runs the screen for returning goods against an existing sales order. An order is picked or
 * passed in, and loadOrderFromIntent fills the header and the two adapters: loose goods and
 * packages. Selecting an item opens an editor activity, and onActivityResult stores its return
 * values and adds them to totalReturnAmount. refreshTotalAmount rewrites the total text, which
 * fires totalAmountWatcher and refreshPayAmount to split the total into debt offset and amount
 * still to refund. submitReturnOrder validates, builds JSON and posts it; on success it may print
 * through requestPrintPermission, connectPrinter and printReceipt, which reads the shared
 * requestParams map.
 */
package com.example.kingnew.goodsout.orderreturn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.DecimalUtils;
import com.example.kingnew.common.ExpandableListUtils;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.goodsout.order.GoodsOutPackageBaseActivity;
import com.example.kingnew.goodsout.order.GoodsOutReturnPackageEditActivity;
import com.example.kingnew.goodsout.order.GoodsoutListActivity;
import com.example.kingnew.javabean.BillTypeBean;
import com.example.kingnew.javabean.GoodsoutListBean;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.myadapter.BillTypeAdapter;
import com.example.kingnew.myadapter.GoodsOutorderReturnGoodAdapter;
import com.example.kingnew.myadapter.PackageExpandAdapter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.user.bluetooth.BaseBluetoothActivity;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.example.kingnew.user.bluetooth.BluetoothUtils;
import com.example.kingnew.user.bluetooth.PrintContentBuilder;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.util.dialog.GoodsoutReturnAddActivity;
import com.example.kingnew.util.refresh.CustomExpandableListView;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormats;

import com.example.kingnew.util.text.SimpleTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售订单退货
 */
@SuppressLint("SetTextI18n")
public class GoodsOutOrderReturnActivity extends BaseBluetoothActivity implements
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        BillTypeAdapter.BillTypeSelectListener,
        PackageExpandAdapter.PackageSelectListener,
        GoodsOutorderReturnGoodAdapter.GoodsSelectListener {


    //选择销售订单
    private static final int REQUEST_ORDER_SELECT = 1;
    //选择开单日期
    private static final int REQUEST_DATE_SELECT = 2;
    //编辑商品退货
    private static final int REQUEST_GOODS_RETURN = 3;

    /**
     * Request code for the package return editor; its result is applied to the group remembered in
     * packageGroupPosition.
     */
    private static final int REQUEST_PACKAGE_RETURN = 4;
    //选择打印机
    private static final int REQUEST_PRINTER_CONNECT = 6;

    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.billType_list)
    RecyclerView billTypeList;
    @Bind(R.id.billType_ll)
    LinearLayout billTypeLl;
    @Bind(R.id.close_btn)
    Button closeBtn;
    @Bind(R.id.goodsoutordername)
    TextView goodsOutOrderNameTV;
    @Bind(R.id.goodsoutorderreturnbtn)
    Button goodsOutOrderReturnBtn;
    //商品列表
    @Bind(R.id.goods_rv)
    RecyclerView goodsRv;
    /**
     * Shows the discount and points the original sale used; filled or hidden by
     * loadOrderFromIntent.
     */
    @Bind(R.id.discount_tv)
    TextView discountTv;
    //欠款金额
    @Bind(R.id.goodsOutAccount)
    TextView goodsOutAccountTV;
    //开单日期
    @Bind(R.id.out_order_bill_date_tv)
    TextView outOrderBillDateTv;
    @Bind(R.id.out_order_bill_date_iv)
    ImageView outOrderBillDateIv;
    //出库单描述
    @Bind(R.id.description)
    EditText descriptionTV;
    //销售单日期
    @Bind(R.id.ordertime)
    TextView ordertime;
    //开单人
    @Bind(R.id.orderpoeple)
    TextView orderpoeple;
    /**
     * Package list; group expansion is driven by onPackageGroupClick rather than by the list's own
     * group clicks.
     */
    @Bind(R.id.expand_lv)
    CustomExpandableListView expandableLv;

    /**
     * Whether the customer's debt is offset by this return; its state is read by refreshPayAmount
     * and printReceipt.
     */
    @Bind(R.id.offset_tb)
    ToggleButton offsetToggleBtn;
    //总金额
    @Bind(R.id.totalAmount)
    TextView totalAmountTV;
    /**
     * Tapping this row opens the sales order picker.
     */
    @Bind(R.id.goodsoutorderll)
    LinearLayout goodsoutorderll;

    /**
     * Offset row; its visibility is a condition in refreshPayAmount and printReceipt, so hiding it
     * also disables the offset.
     */
    @Bind(R.id.offsetlayout)
    LinearLayout offsetLayout;
    @Bind(R.id.offset_space)
    Space offsetSpace;

    /**
     * Displays the current offset amount; its colour follows the offset toggle.
     */
    @Bind(R.id.offsetAmountBalance)
    TextView offsetAmountTV;
    /**
     * Label next to the offset amount, greyed out when the offset toggle is off.
     */
    @Bind(R.id.offsetAmount_1tv)
    TextView offsetAmount1Tv;

    /**
     * Row for the amount still to refund, shown together with the offset row.
     */
    @Bind(R.id.topay_amount_ll)
    LinearLayout topayAmountLl;

    /**
     * Amount to refund; printReceipt reads this text back to decide what settlement lines to
     * print.
     */
    @Bind(R.id.topay_amount_tv)
    TextView topayAmountTv;

    /**
     * Warning row asking to connect a printer; tapping it opens the printer connection screen.
     */
    @Bind(R.id.printer_connect_warning_rl)
    RelativeLayout printerConnectWarningRl;

    /**
     * Points row, shown only when there is a return total and the original order used points.
     */
    @Bind(R.id.total_point_ll)
    LinearLayout totalPointLl;

    /**
     * Editable points to take back; prefilled from the return total and parsed on submit.
     */
    @Bind(R.id.total_point_tv)
    EditText totalPointTv;

    /**
     * Whether to print after a successful submit; starts from AppConfig.autoPrint.
     */
    @Bind(R.id.printtogglebtn)
    ToggleButton printtogglebtn;


    /**
     * -1 means no choice yet; it is an index into billTypes and is sent to the server as index +
     * 1.
     */
    private int billTypeIndex = -1; //结算方式 现金退款 0   存入账户 1

    /**
     * Settlement options shown in the grid; order must match billTypeNames so indices line up.
     */
    private ArrayList<BillTypeBean> billTypes = new ArrayList<>();
    private BillTypeAdapter billTypeAdapter;
    private PackageExpandAdapter packageAdapter;
    private GoodsOutorderReturnGoodAdapter goodsAdapter;
    /**
     * Display names of the settlement types, in index order.
     */
    private List<String> billTypeNames;
    /**
     * Customer balance from the chosen order: positive is debt that can be offset, zero or
     * negative is a credit balance.
     */
    private BigDecimal offsetAccount = new BigDecimal("0");     //欠款金额
    /**
     * Running return total, changed by adding or subtracting each item's return amount as
     * selections change, and reset to zero when an order loads.
     */
    private BigDecimal totalReturnAmount = new BigDecimal("0");     //本单退货金额
    /**
     * Portion of the return applied to debt; recomputed by refreshPayAmount and sent as
     * offsetArrears.
     */
    private BigDecimal offsetAmount = new BigDecimal("0");      //冲抵金额
    /**
     * totalReturnAmount minus offsetAmount; sent as stayBack and decides whether a settlement type
     * is needed.
     */
    private BigDecimal payAmount = new BigDecimal("0");
    //选择下限制 开单日期 不能小于其销售单开单日期
    private long orderTimeMillis;
    /**
     * Milliseconds; divided by 1000 when sent, and multiplied back when printed.
     */
    private long billTimeMillis;    //开单日期
    /**
     * Id of the sales order being returned, sent with the request.
     */
    private String orderId;
    private String customerId;
    /**
     * Package group whose editor is open; set in onPackageSelect and read when
     * REQUEST_PACKAGE_RETURN returns.
     */
    private int packageGroupPosition = -1;

    /**
     * Colour used for the debt label; grayColor is used for a credit balance.
     */
    private int themeColor;         //主题色
    private int grayColor;

    /**
     * Customer of the loaded order; sent with the request and printed on the receipt.
     */
    private String customerName = "";
    /**
     * Points used by the original order; the points row is shown only when this is above zero.
     */
    private int pointAmount = 0;

    /**
     * Parameters of the last submitted return; printReceipt reads every receipt value from this
     * map.
     */
    private Map<String, Object> requestParams;

    /**
     * When printing is switched on, shows the printer warning if Bluetooth could not be confirmed
     * ready; otherwise hides it.
     */
    private CompoundButton.OnCheckedChangeListener printSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switching printing off always hides the warning, whatever the Bluetooth state.
            if (isChecked && !BluetoothUtils.checkAndEnableBluetooth(context, GoodsOutOrderReturnActivity.this)) {
                printerConnectWarningRl.setVisibility(View.VISIBLE);
            } else {
                printerConnectWarningRl.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reacts to every change of the total text, so each refreshTotalAmount call flows through here
     * into the offset and refund amounts.
     */
    private TextWatcher totalAmountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Parses the displayed text rather than the field, after stripping the unit suffix.
            if (NumberFormatUtils.toDouble(NumberFormatUtils.removeUnit(totalAmountTV.getText().toString())) > 0) {
                offsetAmountTV.setText(NumberFormatUtils.formatPrice(getOffsetAmount().toString()) + " 元");
                // The offset and to-pay rows only make sense when the customer has debt to offset.
                if (offsetAccount.doubleValue() > 0) {
                    offsetLayout.setVisibility(View.VISIBLE);
                    offsetSpace.setVisibility(View.VISIBLE);
                    topayAmountLl.setVisibility(View.VISIBLE);
                } else {
                    offsetLayout.setVisibility(View.GONE);
                    offsetSpace.setVisibility(View.GONE);
                    topayAmountLl.setVisibility(View.GONE);
                }
                // Runs after visibility is set, because refreshPayAmount checks offsetLayout's
                // visibility.
                refreshPayAmount();
            } else {
                // With no return total, every settlement-related row is hidden, including the
                // settlement type grid.
                offsetLayout.setVisibility(View.GONE);
                offsetSpace.setVisibility(View.GONE);
                topayAmountLl.setVisibility(View.GONE);
                billTypeLl.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns the smaller of the return total and the debt, since a return can offset at most what
     * is owed. Example: total 80, debt 50 gives 50; total 30, debt 50 gives 30; equal values
     * return the total.
     */
    private BigDecimal getOffsetAmount() {
        if (totalReturnAmount.doubleValue() > offsetAccount.doubleValue()) {
            return offsetAccount;
        } else {
            return totalReturnAmount;
        }
    }

    /**
     * 按配置禁用开单日期的选择
     */
    private void refreshBillDateState() {
        // Date editing is locked only when both the editable flag is off and the permission value
        // is 0.
        if (!AppConfig.billDateEditable && AppConfig.billDateEditPermission == 0) {
            outOrderBillDateTv.setEnabled(false);
            outOrderBillDateIv.setVisibility(View.GONE);
        }
    }

    /**
     * Needs Bluetooth enabled and a saved device address; on a successful connect it prints right
     * away.
     */
    private void connectPrinter() {

        if (BluetoothUtils.checkAndEnableBluetooth(context, this)) {
            // A new printer object is made on each call, and printReceipt uses it through the
            // bluetoothPrinter field.
            bluetoothPrinter = new BluetoothPrinter(this, AppConfig.deviceAddress);

            if (bluetoothPrinter.connect()) {
                printReceipt();
            } else {
                ToastUtils.show(context, "蓝牙打印机连接失败");
                // Records the failed connection so the saved printer state reflects it.
                BluetoothPrinter.setConnectState(this, false);
            }
        } else {
            ToastUtils.show(context, "未连接蓝牙打印机");
        }
    }

    /**
     * Wires both adapters to this activity as their selection listener; must run before any order
     * data is loaded into them.
     */
    private void initAdapters() {

        packageAdapter = new PackageExpandAdapter(context);
        expandableLv.setAdapter(packageAdapter);
        expandableLv.setPullLoadEnable(false);
        expandableLv.setPullRefreshEnable(false);
        // Returning true consumes the click so the list does not expand or collapse by itself; the
        // adapter reports group taps to onPackageGroupClick instead.
        expandableLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        packageAdapter.setListener(this);

        goodsAdapter = new GoodsOutorderReturnGoodAdapter(context);
        goodsRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        goodsRv.setItemAnimator(new DefaultItemAnimator());
        goodsRv.setAdapter(goodsAdapter);
        goodsAdapter.setListener(this);

    }

    /**
     * Builds the two settlement options; their order fixes the meaning of billTypeIndex: 0 is cash
     * refund and 1 is deposit to account.
     */
    private void initBillTypes() {
        billTypeNames = new ArrayList<>();
        //定义种类

        billTypeNames.add("现金退款");
        billTypeNames.add("存入账户");
        BillTypeBean billTypeBean = new BillTypeBean(billTypeNames.get(0), false);

        billTypes.add(billTypeBean);

        // Every option starts unselected, so billTypeIndex stays -1 until the user taps one.
        for (int i = 1; i < billTypeNames.size(); i++) {
            BillTypeBean billTypeBeanTemp = new BillTypeBean(billTypeNames.get(i), false);
            billTypes.add(billTypeBeanTemp);
        }
        // Two columns, one per settlement option.
        GridLayoutManager manager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        billTypeList.setLayoutManager(manager);

        billTypeAdapter = new BillTypeAdapter(context);
        billTypeAdapter.setListener(this);
        billTypeAdapter.setData(billTypes);
        billTypeList.setAdapter(billTypeAdapter);

    }

    /**
     * Order matters: adapters must exist before loadOrderFromIntent fills them, and onCreate binds
     * the listeners before this runs so the total watcher already reacts to the first refresh.
     */
    private void initData() {

        themeColor = this.getResources().getColor(R.color.the_theme_color);
        grayColor = this.getResources().getColor(R.color.textcolor_gray_normal);
        initBillTypes();
        initAdapters();
        // Bill date defaults to now; the date picker can change it later.
        billTimeMillis = System.currentTimeMillis();
        outOrderBillDateTv.setText(DateFormats.DATE_FORMAT.format(billTimeMillis));

        // The printer warning shows only when auto-print is on and Bluetooth is not ready.
        if (!AppConfig.autoPrint || BluetoothUtils.checkAndEnableBluetooth(context, this)) {
            printerConnectWarningRl.setVisibility(View.GONE);
        } else {
            printerConnectWarningRl.setVisibility(View.VISIBLE);
        }
        // printSwitchListener is already attached, so a state change here also updates the
        // warning.
        printtogglebtn.setChecked(AppConfig.autoPrint);

        // The launching intent may already carry an order under the goodsoutmes extra; without it
        // the screen starts empty.
        loadOrderFromIntent(getIntent());
        refreshBillDateState();
    }

    /**
     * Printing only starts after the Bluetooth permissions are granted; a denial just shows a
     * toast.
     */
    private void requestPrintPermission() {
        BaseActivity.requestRuntimePermissions(BluetoothUtils.PERMISSIONS, new PermissionCallback() {

            @Override
            public void onGranted() {
                connectPrinter();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                ToastUtils.show(context, "权限被拒绝");
            }
        });

    }

    /**
     * Must run before initData so the total watcher and toggles react to the values initData sets.
     */
    private void bindListeners() {

        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        goodsoutorderll.setOnClickListener(this);
        goodsOutOrderReturnBtn.setOnClickListener(this);
        offsetToggleBtn.setOnCheckedChangeListener(this);
        printerConnectWarningRl.setOnClickListener(this);


        // This watcher is the only link from total changes to offset and refund recalculation.
        totalAmountTV.addTextChangedListener(totalAmountWatcher);


        printtogglebtn.setOnCheckedChangeListener(printSwitchListener);

    }

    /**
     * Validates the selection, builds request and receipt data, and posts the return. The button
     * was disabled by onClick, so each validation failure and each request callback turns it back
     * on.
     */
    private void submitReturnOrder() {
        try {
            // An empty customer name means no order has been loaded yet.
            if (goodsOutOrderNameTV.getText().toString().equals("")) {
                goodsOutOrderReturnBtn.setEnabled(true);
                ToastUtils.show(context, "请选择销售单");
                return;
            }
            // goods and packages go to the server; printGoods and printPackages carry the extra
            // names and units for the receipt.
            JSONArray goods = new JSONArray();
            JSONArray packages = new JSONArray();
            JSONArray printGoods = new JSONArray();
            List<JSONObject> printPackages = new ArrayList<>();
            List<GoodsoutListBean.GoodsBean> goodsBeens = goodsAdapter.getData();
            if (!CollectionUtils.isEmpty(goodsBeens)) {
                for (GoodsoutListBean.GoodsBean goodsBean : goodsBeens) {
                    appendGoodsJson(goodsBean, goods, printGoods);
                }
            }

            List<GoodsoutListBean.PackagesBean> packageBeens = packageAdapter.getData();
            if (!CollectionUtils.isEmpty(packageBeens)) {
                for (GoodsoutListBean.PackagesBean packageBean : packageBeens) {
                    //先处理套餐本身
                    if (packageBean.isSelected()) {
                        JSONObject packageInfo = new JSONObject();
                        packageInfo.put("packagePrice", packageBean.getReturnPackagePrice());
                        packageInfo.put("packageQuantity", packageBean.getReturnPackageQuantity());
                        packageInfo.put("packageId", packageBean.getPackageId());
                        packages.put(packageInfo);

                        packageInfo.put("packageName", packageBean.getPackageName());
                        // Serializing the bean is a way to get its goods list as JSON with the
                        // same field names the bean uses.
                        JSONObject packageBeanJson = new JSONObject(JsonUtils.toJson(packageBean));
                        Object goodArray = packageBeanJson.get("goods");
                        packageInfo.put("goodsItems", goodArray);
                        printPackages.add(packageInfo);
                    } else {
                        //套餐没被选中,判断是否有商品
                        if (packageBean.isExpanded()) {
                            List<GoodsoutListBean.GoodsBean> packageGoods = packageBean.getGoods();
                            if (!CollectionUtils.isEmpty(packageGoods)) {
                                for (GoodsoutListBean.GoodsBean goodsBean : packageGoods) {
                                    appendGoodsJson(goodsBean, goods, printGoods);
                                }
                            }

                        }
                    }
                }
            }


            // At least one loose item, package child or whole package must be selected.
            if (goods.length() <= 0 && packages.length() <= 0) {
                goodsOutOrderReturnBtn.setEnabled(true);
                ToastUtils.show(context, "请选择要退货物");
                return;
            }

            // The settlement grid is hidden when nothing is left to refund, so the index defaults
            // to 0 and billType is sent as 1.
            if (billTypeLl.getVisibility() != View.VISIBLE) {
                billTypeIndex = 0;
            } else {
                if (billTypeIndex == -1) {
                    goodsOutOrderReturnBtn.setEnabled(true);

                    ToastUtils.show(context, "请选择结算方式");
                    return;
                }
            }
            // Points are taken only when the row is visible and the text is numeric; otherwise 0
            // is sent.
            String totalPointText = totalPointTv.getText().toString();
            int totalPoint = 0;
            if (NumberFormatUtils.isNumber(totalPointText) && totalPointLl.getVisibility() == View.VISIBLE) {
                totalPoint = Integer.parseInt(totalPointText);
            }

            // Rejects a negative point value typed into the field.
            if (totalPoint < 0) {
                goodsOutOrderReturnBtn.setEnabled(true);
                ToastUtils.show(context, "退积分值不能小于0");
                return;
            }

            // Insertion order is kept, so parameters are sent in the order they are put here.
            Map<String, Object> requestParamsMap = new LinkedHashMap<>(16);
            requestParamsMap.put("orderId", orderId);//销售单据id
            requestParamsMap.put("groupId", AppConfig.groupId);
            requestParamsMap.put("customerId", customerId);//客户Id
            requestParamsMap.put("customerName", customerName);//客户名称
            requestParamsMap.put("totalAmount", totalReturnAmount);//退货总金额
            requestParamsMap.put("offsetArrears", offsetAmount);//冲抵欠款金额
            requestParamsMap.put("stayBack", payAmount);//待退金额
            // Example: index 1 (deposit to account) is sent as 2, which printReceipt maps back to
            // the account label.
            requestParamsMap.put("billType", billTypeIndex + 1);//结算方式 1:现金退款 2:存入账户
            // Server expects seconds, so milliseconds are divided by 1000.
            requestParamsMap.put("billDate", billTimeMillis / 1000);//开单日期
            requestParamsMap.put("description", descriptionTV.getText().toString());//描述
            requestParamsMap.put("goods", goods.toString());//商品
            requestParamsMap.put("packages", packages.toString());//套餐
            requestParamsMap.put("pointAmount", totalPoint);

            requestParamsMap.put("serviceContext", "{}");

            // Keeps a reference to this same map, so the print keys put after the request call
            // below are still visible to printReceipt.
            this.requestParams = requestParamsMap;
            // Both request callbacks hide the loading indicator again.
            showLoading();
            GoodsRequest.request("goodsoutorderreturn", "add-goods-out-order-return-new-with-app-v440", requestParamsMap, new CommonOkhttpReqListener() {

                @Override
                public void onSuccess(String result) {
                    try {
                        // Throws ResponseException when the server reports an error, skipping the
                        // success steps below.
                        ResponseException.check(result, context);

                        // Lets return list screens know to reload.
                        EventBus.getDefault().post(new MessageEvent(MessageCollectUtil.UPDATE_GOODSOUT_RETURN_LIST));
                        ToastUtils.show(context, "开单成功");
                        // Printing happens only if the print switch is shown and on; the
                        // permission callback then connects and prints.
                        if (printtogglebtn.getVisibility() == View.VISIBLE && printtogglebtn.isChecked()) {
                            requestPrintPermission();
                        }
                        finish();

                    } catch (ResponseException responseException) {
                        ToastUtils.show(context, responseException.getMessage());
                    } catch (JSONException e) {
                        onError(ToastUtils.DEFAULT_ERROR_MESSAGE);
                    } finally {
                        hideLoading();
                        // Runs on success and on failure, so the button and loading state are
                        // always restored after a reply.
                        goodsOutOrderReturnBtn.setEnabled(true);
                    }
                }

                @Override
                public void onError(String msg) {
                    hideLoading();
                    goodsOutOrderReturnBtn.setEnabled(true);
                    ToastUtils.show(context, ToastUtils.getErrorMessage(msg, context));
                }
            });
            // These keys are read only when printing the receipt in printReceipt.
            requestParamsMap.put("userName", orderpoeple.getText().toString());//开单人
            requestParamsMap.put("printgoods", printGoods.toString());//打印用商品
            requestParamsMap.put("printPackages", printPackages);//打印用套餐
        } catch (Exception e) {
            hideLoading();
            goodsOutOrderReturnBtn.setEnabled(true);
            ToastUtils.show(context, ToastUtils.DEFAULT_ERROR_MESSAGE);
        }

    }

    /**
     * Example: total 80, debt 50, offset on gives offset 50 and refund 30, so the settlement grid
     * appears; offset off gives refund 80; total 30 with debt 50 gives offset 30 and refund 0, so
     * the grid hides.
     */
    private void refreshPayAmount() {
        // Reset first so a hidden offset row or an unchecked toggle always means no offset.
        offsetAmount = new BigDecimal("0.0");

        if (offsetLayout.getVisibility() == View.VISIBLE && offsetToggleBtn.isChecked()) {
            offsetAmount = getOffsetAmount();
        }
        payAmount = totalReturnAmount.subtract(offsetAmount);
        offsetAmountTV.setText(NumberFormatUtils.formatPrice(offsetAmount.toString()) + " 元");
        topayAmountTv.setText(NumberFormatUtils.formatPrice(payAmount.toString()) + " 元");
        if (payAmount.doubleValue() > 0) {
            billTypeLl.setVisibility(View.VISIBLE);
        } else {
            billTypeLl.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the total text fires totalAmountWatcher, which recomputes offset and refund.
     * Suggested points are total × pointRatePoint / pointRateAmount in double arithmetic; example:
     * total 100, 1 point per 10 amount gives 10.
     */
    private void refreshTotalAmount() {
        totalAmountTV.setText(NumberFormatUtils.formatPrice(totalReturnAmount.toString()) + " 元");
        totalPointTv.setText(NumberFormatUtils.formatPoint(totalReturnAmount.doubleValue() * AppConfig.pointRatePoint / AppConfig.pointRateAmount));
        // Points row shows only for a non-zero return on an order that used points.
        if (totalReturnAmount.doubleValue() != 0 && pointAmount > 0) {
            totalPointLl.setVisibility(View.VISIBLE);
        } else {
            totalPointLl.setVisibility(View.GONE);
        }
    }


    /**
     * With the saved printer forgotten, the warning asks the user to connect again.
     */
    @Override
    protected void clearSavedDevice() {
        super.clearSavedDevice();
        printerConnectWarningRl.setVisibility(View.VISIBLE);
    }

    /**
     * Set by connectPrinter; printReceipt requires it to be connected.
     */
    private BluetoothPrinter bluetoothPrinter = null;

    /**
     * Text being built for the printer; replaced after the title is sent so the body starts fresh.
     */
    private StringBuffer printBuffer = null;

    /**
     * Sends the title first with its own printer commands, then the body as one text block. All
     * values come from requestParams and the on-screen amounts, so it must run after
     * submitReturnOrder. Errors are only logged, and whatever text was built is returned.
     */
    public String printReceipt() {
        try {
            printBuffer = new StringBuffer();
            PrintContentBuilder printContentBuilder = new PrintContentBuilder();

            // Title style depends on the configured paper type; any value other than 1 uses the
            // normal title.
            if (AppConfig.printPaperType != 1) {
                printContentBuilder.printTitle(AppConfig.storeName + "销售退货单据", false, printBuffer);
                bluetoothPrinter.sendCommand(4);
                bluetoothPrinter.printText(printBuffer.toString());
                bluetoothPrinter.sendCommand(0);
                printBuffer = new StringBuffer();
            } else {
                printContentBuilder.printLargeTitle(AppConfig.storeName + "销售退货单据", false, printBuffer);

                bluetoothPrinter.sendCommand(14);
                bluetoothPrinter.sendCommand(15);
                bluetoothPrinter.printText(printBuffer.toString());

                printBuffer = new StringBuffer();
                bluetoothPrinter.sendCommand(0);
            }
            printContentBuilder.feedPaper(1, printBuffer);
            // 打印时间
            Date billDate = new Date((long) requestParams.get("billDate") * 1000);

            printContentBuilder.printLine("开单日期:" + DateFormats.DATE_FORMAT.format(billDate), printBuffer);
            printContentBuilder.printLine("退货开单人:" + AppConfig.userName, printBuffer);

            printContentBuilder.printTitle("客户信息", true, printBuffer);
            String billCustomerName = requestParams.get("customerName").toString();
            // The walk-in customer name is printed as a generic customer label.
            if ("零散客户".equals(billCustomerName)) {
                printContentBuilder.printLine("客户名:普通客户", printBuffer);
            } else {
                printContentBuilder.printLine("客户名:" + billCustomerName, printBuffer);
            }
            printContentBuilder.printTitle("商品信息", true, printBuffer);

            printContentBuilder.appendGoodsHeader(true, printBuffer);

            printContentBuilder.printDivider(true, printBuffer);
            printContentBuilder.printItems(printBuffer, requestParams.get("printgoods").toString(), false);
            printContentBuilder.printDivider(true, printBuffer);
            // Packages were stored as a List of JSON objects, not a string, so they are passed
            // through as a list.
            printContentBuilder.appendPackages((List) requestParams.get("printPackages"), printBuffer);

            printContentBuilder.printTotal("退款总金额:" + NumberFormatUtils.formatPrice(requestParams.get("totalAmount").toString()) + " 元", printBuffer);

            printContentBuilder.printTitle("结账信息", true, printBuffer);
            // Offset and refund are printed only under the same conditions refreshPayAmount used
            // to apply the offset.
            if (offsetAccount.doubleValue() > 0 && offsetLayout.getVisibility() == View.VISIBLE && offsetToggleBtn.isChecked()) {
                printContentBuilder.appendTwoColumns("冲抵欠款:" + NumberFormatUtils.removeUnit(offsetAmountTV.getText().toString()) + " 元", "待退金额:" + NumberFormatUtils.removeUnit(topayAmountTv.getText().toString()) + " 元", printBuffer);

            }
            // The settlement type is printed only when there is still money to refund.
            if (NumberFormatUtils.toDouble(NumberFormatUtils.removeUnit(topayAmountTv.getText().toString())) > 0) {
                switch (requestParams.get("billType").toString()) {

                    case "1":
                        printContentBuilder.printLine("结算方式: 现金退款", printBuffer);
                        break;
                    case "2":
                        printContentBuilder.printLine("结算方式: 存入账户", printBuffer);
                        break;
                    default:
                        break;
                }
            }


            // The signature block is skipped for cash refunds (billType 1); its layout depends on
            // paper type.
            if (!"1".equals(requestParams.get("billType").toString()))
                if (AppConfig.printPaperType != 0) {
                    printContentBuilder.printLine("本人确认以上交易  客户签名:", printBuffer);
                } else {
                    printContentBuilder.printLine("本人确认以上交易", printBuffer);
                    printContentBuilder.printLine("客户签名:", printBuffer);
                }
            // Works out the customer's debt after this return. Example: debt 50, return 30 fully
            // offset gives 20; debt 50, return 80 deposited to account gives -30; a cash refund
            // without offset leaves the debt at 50.
            String allOffsetAmount = "";
            if (offsetAccount.doubleValue() > 0 && offsetLayout.getVisibility() == View.VISIBLE && offsetToggleBtn.isChecked()) {
                if (requestParams.get("billType").toString().equals("2") || NumberFormatUtils.removeUnit(topayAmountTv.getText().toString()).equals("0.00")) {
                    allOffsetAmount = NumberFormatUtils.formatPrice(String.valueOf(offsetAccount.doubleValue() - Double.parseDouble(requestParams.get("totalAmount").toString())));
                } else {
                    allOffsetAmount = "0";
                }
            } else {
                if (requestParams.get("billType").toString().equals("2")) {
                    allOffsetAmount = NumberFormatUtils.formatPrice(String.valueOf(offsetAccount.doubleValue() - Double.parseDouble(requestParams.get("totalAmount").toString())));

                } else {
                    allOffsetAmount = NumberFormatUtils.formatPrice(offsetAccount.toString());

                }
            }

            // Positive means remaining debt; negative means a credit balance, printed with its
            // sign flipped.
            if (Double.parseDouble(allOffsetAmount) > 0) {
                printContentBuilder.printDivider(true, printBuffer);
                Calendar calendar = Calendar.getInstance();
                printContentBuilder.printLine("截止" + DateFormats.DATE_FORMAT.format(calendar.getTime()), printBuffer);
                printContentBuilder.printLine("您累计欠款总金额为:" + NumberFormatUtils.formatPrice(allOffsetAmount) + " 元", printBuffer);
            } else if (Double.parseDouble(allOffsetAmount) < 0) {
                printContentBuilder.printDivider(true, printBuffer);
                Calendar calendar = Calendar.getInstance();
                printContentBuilder.printLine("截止" + DateFormats.DATE_FORMAT.format(calendar.getTime()), printBuffer);
                printContentBuilder.printLine("您有余额:" + NumberFormatUtils.formatPrice("" + -NumberFormatUtils.toDouble(allOffsetAmount)) + " 元", printBuffer);
            }

            // Remarks section only when a description was entered.
            if (!requestParams.get("description").toString().equals("")) {
                printContentBuilder.printTitle("备注", true, printBuffer);
                printContentBuilder.printLine(requestParams.get("description").toString(), printBuffer);
            }
            printContentBuilder.printTitle("店铺信息", true, printBuffer);
            printContentBuilder.printLine("店名:" + AppConfig.storeName, printBuffer);
            printContentBuilder.printLine("联系方式:" + AppConfig.storeContact, printBuffer);
            printContentBuilder.printLine("地址:" + AppConfig.storeAddress, printBuffer);
            printContentBuilder.printTitle("谢谢惠顾！", false, printBuffer);
            printContentBuilder.printTitle(com.example.kingnew.user.print.PrintNotesstyleActivity.getPrintTips(this), false, printBuffer);

            // Feeds blank lines after the body, then sends it all in one call.
            printContentBuilder.feedPaper(4, printBuffer);
            bluetoothPrinter.printText(printBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return printBuffer.toString();


    }


    /**
     * Ignores cancelled results and results without data; each request code updates its own part
     * of the screen.
     */
    @SuppressLint({"SetTextI18n", "RtlHardcoded"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_ORDER_SELECT:
                    // Picking a new order reloads both lists and resets the return total to zero.
                    loadOrderFromIntent(data);
                    break;
                case REQUEST_DATE_SELECT:
                    // Keeps the previous date if the picker sent none.
                    billTimeMillis = data.getLongExtra("timelong", billTimeMillis);
                    outOrderBillDateTv.setText(DateFormats.DATE_FORMAT.format(billTimeMillis));
                    break;
                case REQUEST_GOODS_RETURN:

                    try {
                        // backnull set to true means the editor closed without a return entry, so
                        // nothing changes.
                        if (!data.getBooleanExtra("backnull", false)) {
                            JSONObject jsonObject = new JSONObject(data.getExtras().getString("goodsoutmes"));
                            //商品位置
                            int position = data.getIntExtra("position", 0);
                            int bagSale = data.getIntExtra("bagSale", 0);
                            //套餐位置
                            int groupPosition = data.getIntExtra("groupPosition", 0);
                            // Return amount is price × quantity; example: price 2.50 and quantity
                            // 4 add 10.00 to the total.
                            String price = NumberFormatUtils.formatUnitPrice(jsonObject.get("price").toString());
                            String quantity = NumberFormatUtils.formatQuantity(jsonObject.get("quantity").toString());
                            String goodsOutTotalAmount = NumberFormatUtils.formatPrice(DecimalUtils.multiply(price, quantity));

                            // -1 marks a loose item; any other value is the package group holding
                            // the item.
                            if (groupPosition == -1) {
                                //主页面商品退货
                                goodsAdapter.getItem(position).setSelected(true);
                                goodsAdapter.getItem(position).setReturnPrice(price);
                                goodsAdapter.getItem(position).setReturnQuantity(quantity);
                                goodsAdapter.getItem(position).setReturnBagSale(bagSale);
                                goodsAdapter.getItem(position).setReturnTotalPrice(NumberFormatUtils.formatPrice(DecimalUtils.multiply(price, quantity)));
                                goodsAdapter.notifyDataSetChanged();
                            } else {
                                //套餐内部商品退货
                                //刷新adapter
                                GoodsoutListBean.GoodsBean goodsBean = (GoodsoutListBean.GoodsBean) packageAdapter.getChild(groupPosition, position);
                                goodsBean.setSelected(true);
                                goodsBean.setReturnPrice(price);
                                goodsBean.setReturnQuantity(quantity);
                                goodsBean.setReturnBagSale(bagSale);
                                goodsBean.setReturnTotalPrice(NumberFormatUtils.formatPrice(DecimalUtils.multiply(price, quantity)));
                                packageAdapter.notifyDataSetChanged();
                                ExpandableListUtils.refreshHeight(expandableLv);
                            }
                            // Each confirmed item adds its amount; toggleGoodsReturn subtracts it
                            // again on deselect.
                            totalReturnAmount = totalReturnAmount.add(new BigDecimal(goodsOutTotalAmount));
                            refreshTotalAmount();
                        }
                    } catch (JSONException e) {
                        ToastUtils.show(context, "获取列表失败");
                    }

                    break;
                case REQUEST_PACKAGE_RETURN:
                    try {
                        // Only a result carrying packageQuantity counts as a confirmed package
                        // return.
                        if (data.getExtras().containsKey("packageQuantity")) {
                            String packagePrice = NumberFormatUtils.formatUnitPrice(data.getDoubleExtra("packagePrice", 0) + "");
                            String packageQuantity = NumberFormatUtils.formatQuantity(data.getIntExtra("packageQuantity", 0));
                            String totalAmount = NumberFormatUtils.formatPrice(data.getDoubleExtra("totalAmount", 0));
                            // Relies on packageGroupPosition set when the editor was opened.
                            GoodsoutListBean.PackagesBean packagesBean = (GoodsoutListBean.PackagesBean) packageAdapter.getGroup(packageGroupPosition);
                            packagesBean.setSelected(true);
                            packagesBean.setReturnPackagePrice(packagePrice);
                            packagesBean.setReturnPackageQuantity(packageQuantity);
                            packagesBean.setReturnTotalPrice(NumberFormatUtils.formatPrice(DecimalUtils.multiply(packagePrice, packageQuantity)));
                            packageAdapter.notifyDataSetChanged();
                            ExpandableListUtils.refreshHeight(expandableLv);
                            // The running total grows by the totalAmount extra sent back by the
                            // package editor.
                            totalReturnAmount = totalReturnAmount.add(new BigDecimal(totalAmount));
                            refreshTotalAmount();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_PRINTER_CONNECT:
                    // Returning from the printer screen with a result hides the warning.
                    printerConnectWarningRl.setVisibility(View.GONE);
                    break;
            }
        }
    }


    /**
     * Leaving asks for confirmation; cancel keeps the screen open with all selections.
     */
    @Override
    public void onBackPressed() {
        CommonDialogFragment dialog = new CommonDialogFragment();
        dialog.setContent(getString(R.string.order_cancel_tip));
        dialog.setLeftText("取消");
        dialog.setRightText("确定");
        dialog.setListener(new CommonDialogFragment.CommonDialogListener() {
            @Override
            public void commonDialogBtnOkListener(int dialogId, int requestId) {
                finish();
            }

            @Override
            public void commonDialogBtnCancelListener(int dialogId, int requestId) {

            }
        });
        FragmentUtils.showDialog(getSupportFragmentManager(), dialog, CommonDialogFragment.TAG);
    }

    /**
     * Only the offset toggle is handled; it recolours the offset texts and recomputes the refund.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.offset_tb:
                if (isChecked) {
                    offsetAmount1Tv.setTextColor(getResources().getColor(R.color.textcolor));
                    offsetAmountTV.setTextColor(getResources().getColor(R.color.sub_textcolor));
                } else {
                    offsetAmount1Tv.setTextColor(getResources().getColor(R.color.common_hint_color));
                    offsetAmountTV.setTextColor(getResources().getColor(R.color.common_hint_color));
                }
                refreshPayAmount();
                break;

            default:
                break;

        }
    }

    /**
     * Date views reach this through the ButterKnife annotation; the other views were registered in
     * bindListeners.
     */
    @Override
    @OnClick({R.id.out_order_bill_date_iv, R.id.out_order_bill_date_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.close_btn:
                onBackPressed();
                break;

            case R.id.goodsoutorderll: {
                // Opens the order list in sales-return mode; it closes after a pick and the result
                // arrives as REQUEST_ORDER_SELECT.
                Intent orderListIntent = new Intent(context, GoodsoutListActivity.class);
                orderListIntent.putExtra("flag", GoodsoutListActivity.FLAG_SALES_RETURN);
                orderListIntent.putExtra("finishAfterChoose", true);
                startActivityForResult(orderListIntent, REQUEST_ORDER_SELECT);
            }
            break;
            case R.id.out_order_bill_date_iv:
            case R.id.out_order_bill_date_tv:
                // The picker limits the date to no later than today and no earlier than the sales
                // order's date.
                Intent intent = new Intent(context, DataTimeSelect.class);
                intent.putExtra("beforeTodayLimit", true);
                intent.putExtra("orderTimeLimit", true);   //开单日期限制（不能早于销售单开单日期）
                intent.putExtra("keepCurrentTime", true);
                intent.putExtra("dateTime", billTimeMillis);
                intent.putExtra("orderTime", orderTimeMillis);

                startActivityForResult(intent, REQUEST_DATE_SELECT);
                break;
            case R.id.goodsoutorderreturnbtn:
                // Disabled first to block double submits; submitReturnOrder turns it back on when
                // it stops or gets a reply.
                goodsOutOrderReturnBtn.setEnabled(false);
                submitReturnOrder();
                break;
            case R.id.printer_connect_warning_rl:
                Intent printerIntent = new Intent(context, PrintConnectionActivity.class);
                startActivityForResult(printerIntent, REQUEST_PRINTER_CONNECT);
                break;

            default:
                break;
        }
    }


    /**
     * Bind views, then listeners, then data, so listeners see the initial values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_outorder_return);
        ButterKnife.bind(this);
        bindListeners();
        initData();
    }


    // Deal with case that bagSale == 1 or bagSale == 2
    private void convertGoodsUnits(List<GoodsoutListBean.GoodsBean> goodsBeenList) {
        if (CollectionUtils.isEmpty(goodsBeenList)) {
            return;
        }

        for (GoodsoutListBean.GoodsBean goodsBean : goodsBeenList) {
            try {
                String processedPrice = null;
                String processedQuantity = null;

                // bagSale 1: price divided and quantity multiplied by packingQuantity; example:
                // price 120, 2 units, packing 12 gives price 10 and quantity 24.
                if (goodsBean.getBagSale() == 1) {
                    processedPrice = NumberFormatUtils.formatPrice(DecimalUtils.divide(goodsBean.getPrice(), goodsBean.getPackingQuantity()));
                    processedQuantity = NumberFormatUtils.formatQuantity(DecimalUtils.multiply(goodsBean.getQuantity(), goodsBean.getPackingQuantity()));
                } else if (goodsBean.getBagSale() == 2) {
                    // bagSale 2: price multiplied and quantity divided by bulkQuantity; example:
                    // price 5, quantity 6, bulk 2 gives price 10 and quantity 3.
                    processedPrice = NumberFormatUtils.formatPrice(DecimalUtils.multiply(goodsBean.getPrice(), goodsBean.getBulkQuantity()));
                    processedQuantity = NumberFormatUtils.formatQuantity(DecimalUtils.divide(goodsBean.getQuantity(), goodsBean.getBulkQuantity()));
                } else {
                    // 其他情况不需要处理
                    processedPrice = goodsBean.getPrice();
                    processedQuantity = goodsBean.getQuantity();
                }

                goodsBean.setPrice(processedPrice);
                goodsBean.setQuantity(processedQuantity);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // 默认退货使用售卖单位
            goodsBean.setReturnBagSale(goodsBean.getBagSale());
        }
    }

    /**
     * Stores the tapped position, which indexes billTypes.
     */
    @Override
    public void onItemSelected(int position, BillTypeBean billTypeBean) {
        billTypeIndex = position;
    }


    /**
     * Expands or collapses by hand, then adds selected child amounts on expand and subtracts them
     * on collapse. That way the total only counts goods in expanded packages, as submitReturnOrder
     * does.
     */
    @Override
    public void onPackageGroupClick(int groupPosition, GoodsoutListBean.PackagesBean packagesBean) {
        if (!packagesBean.isExpanded()) {
            expandableLv.expandGroup(groupPosition);
            packagesBean.setExpanded(true);
        } else {
            expandableLv.collapseGroup(groupPosition);
            packagesBean.setExpanded(false);
        }

        List<GoodsoutListBean.GoodsBean> goodsBeanList = packagesBean.getGoods();
        for (GoodsoutListBean.GoodsBean goodsBean : goodsBeanList) {
            if (goodsBean.isSelected()) {
                if (packagesBean.isExpanded()) {
                    totalReturnAmount = totalReturnAmount.add(new BigDecimal(goodsBean.getReturnTotalPrice()));
                } else {
                    totalReturnAmount = totalReturnAmount.subtract(new BigDecimal(goodsBean.getReturnTotalPrice()));
                }
            }
        }
        refreshTotalAmount();
        packageAdapter.notifyDataSetChanged();
        ExpandableListUtils.refreshHeight(expandableLv);
    }

    /**
     * An unselected package opens the package editor; a selected one is deselected and its stored
     * return amount is taken off the total.
     */
    @Override
    public void onPackageSelect(int groupPosition, GoodsoutListBean.PackagesBean packagesBean) {
        if (!packagesBean.isSelected()) {
            GoodsOutPackageBaseActivity.launch((Activity) context, 1015, REQUEST_PACKAGE_RETURN, JsonUtils.toJson(packagesBean), GoodsOutReturnPackageEditActivity.class);
            // Saved for the editor's result, which arrives later in onActivityResult.
            packageGroupPosition = groupPosition;
        } else {
            packagesBean.setSelected(false);
            totalReturnAmount = totalReturnAmount.subtract(new BigDecimal(packagesBean.getReturnTotalPrice()));
            refreshTotalAmount();
            packageAdapter.notifyDataSetChanged();
            ExpandableListUtils.refreshHeight(expandableLv);
        }
    }

    /**
     * Package child taps and loose item taps share toggleGoodsReturn, with -1 marking a loose
     * item.
     */
    @Override
    public void onGoodsChildSelect(int groupPosition, int childPosition, GoodsoutListBean.GoodsBean goodsBean) {
        toggleGoodsReturn(groupPosition, childPosition, goodsBean);
    }

    @Override
    public void onGoodsSelect(int position, GoodsoutListBean.GoodsBean goodsBean) {
        toggleGoodsReturn(-1, position, goodsBean);
    }

    /**
     * Reads the order JSON from the goodsoutmes extra, fills the header, debt and discount info,
     * then reloads both lists. Any parse error shows a toast and leaves the screen unchanged.
     */
    @SuppressLint({"SetTextI18n", "RtlHardcoded"})
    private void loadOrderFromIntent(Intent data) {
        if (data.hasExtra("goodsoutmes")) {
            try {
                GoodsoutListBean goodsoutListBean = JsonUtils.fromJson(data.getExtras().getString("goodsoutmes"), GoodsoutListBean.class);
                if (goodsoutListBean != null) {
                    // Lower limit for the bill date picker.
                    orderTimeMillis = goodsoutListBean.getBillDate();
                    ordertime.setText(DateFormats.DATE_FORMAT.format(orderTimeMillis));
                    orderpoeple.setText(goodsoutListBean.getUserName());
                    customerName = goodsoutListBean.getCustomerName();

                    goodsOutOrderNameTV.setText(customerName);
                    customerId = goodsoutListBean.getCustomerId();
                    orderId = goodsoutListBean.getOrderId();

                    // Stored for refreshTotalAmount; the local below shadows it only for building
                    // the discount text.
                    pointAmount = goodsoutListBean.getPointAmount();


                    String discountAmountStr = goodsoutListBean.getDiscountAmount();
                    long pointAmount = goodsoutListBean.getPointAmount();
                    // Example: discount 5 and 20 points gives the discount part, a comma, then the
                    // points part; amounts up to 0.01 count as no discount.
                    if (NumberFormatUtils.toDouble(discountAmountStr) > 0.01 || pointAmount > 0) {
                        BigDecimal discountAmount = new BigDecimal(discountAmountStr);
                        StringBuilder discountTextBuilder = new StringBuilder();
                        discountTextBuilder.append("销售开单时本单");
                        if (discountAmount.doubleValue() > 0.01) {
                            discountTextBuilder.append("优惠 ").append(NumberFormatUtils.formatPrice(discountAmount.toString())).append("元");
                            if (pointAmount > 0) {
                                discountTextBuilder.append("，");
                            }
                        }
                        if (pointAmount > 0) {
                            discountTextBuilder.append("积分").append(pointAmount).append("分");
                        }
                        discountTv.setVisibility(View.VISIBLE);
                        discountTv.setText(discountTextBuilder);
                    } else {
                        discountTv.setVisibility(View.GONE);
                        discountTv.setText(null);
                    }

                    // Positive values show as debt in the theme colour; zero or negative as a
                    // balance with the sign flipped, for example -20 shows a balance of 20.
                    String goodsOutAccountStr = goodsoutListBean.getGoodsOutAccount();
                    if (!TextUtils.isEmpty(goodsOutAccountStr)) {
                        offsetAccount = new BigDecimal(goodsoutListBean.getGoodsOutAccount());
                        if (offsetAccount.doubleValue() > 0) {
                            goodsOutAccountTV.setTextColor(themeColor);
                            // The offset row appears only when a return total already exists.
                            if (NumberFormatUtils.toDouble(NumberFormatUtils.removeUnit(totalAmountTV.getText().toString())) > 0) {
                                offsetLayout.setVisibility(View.VISIBLE);
                                offsetSpace.setVisibility(View.VISIBLE);
                            } else {
                                offsetLayout.setVisibility(View.GONE);
                                offsetSpace.setVisibility(View.GONE);
                            }
                            goodsOutAccountTV.setVisibility(View.VISIBLE);
                            offsetAmountTV.setText("0.00 元");
                            goodsOutAccountTV.setText("欠款 " + NumberFormatUtils.formatPrice(offsetAccount.toString()) + " 元");
                            goodsOutOrderNameTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if (offsetAccount.doubleValue() <= 0) {
                            goodsOutAccountTV.setTextColor(grayColor);
                            goodsOutAccountTV.setVisibility(View.VISIBLE);
                            if (NumberFormatUtils.toDouble(NumberFormatUtils.removeUnit(totalAmountTV.getText().toString())) > 0) {
                                offsetLayout.setVisibility(View.VISIBLE);
                                offsetSpace.setVisibility(View.VISIBLE);
                            } else {
                                offsetLayout.setVisibility(View.GONE);
                                offsetSpace.setVisibility(View.GONE);
                            }
                            goodsOutAccountTV.setText("余额 " + NumberFormatUtils.formatPrice(new BigDecimal(0).subtract(offsetAccount).toString()) + " 元");
                            goodsOutOrderNameTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        topayAmountTv.setText(NumberFormatUtils.formatPrice("0.00 元"));

                    } else {
                        goodsOutAccountTV.setText("余额 0.00 元");
                        goodsOutOrderNameTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }

                    // Also resets the return total, so the previous order's selections are
                    // dropped.
                    loadPackagesAndGoods(goodsoutListBean.getPackages(), goodsoutListBean.getGoods());
                }
            } catch (Exception e) {
                ToastUtils.show(context, "获取列表失败");
            }
        }
    }

    /**
     * 切换退货
     *
     * @param groupPosition 如果在套餐内则其index，否则-1
     * @param goodsPosition 在单个商品列表或者套餐内的index
     * @param goodsBean     商品选项
     */
    private void toggleGoodsReturn(int groupPosition, int goodsPosition, GoodsoutListBean.GoodsBean goodsBean) {
        if (goodsBean.isSelected()) {
            goodsBean.setSelected(false);
            // The stored amount is subtracted before the return fields are reset, or the total
            // would stay too high.
            totalReturnAmount = totalReturnAmount.subtract(new BigDecimal(goodsBean.getReturnTotalPrice()));
            refreshTotalAmount();
            goodsBean.setReturnTotalPrice("0.00");
            goodsBean.setReturnPrice("0.00");
            goodsBean.setReturnQuantity("0");
            if (groupPosition == -1) {
                goodsAdapter.notifyDataSetChanged();
            } else {
                packageAdapter.notifyDataSetChanged();
                ExpandableListUtils.refreshHeight(expandableLv);
            }
        } else {
            Intent intent = new Intent(context, GoodsoutReturnAddActivity.class);
            // 套餐内商品数量乘以套餐数量
            if (groupPosition != -1) {
                GoodsoutListBean.PackagesBean packageBean = (GoodsoutListBean.PackagesBean) packageAdapter.getGroup(groupPosition);
                // Quantity limit for a package child is packages sold × quantity per package;
                // example: 3 packages of 2 gives 6.
                intent.putExtra("quantity", NumberFormatUtils.formatQuantity(DecimalUtils.multiply(packageBean.getPackageQuantity() + "", goodsBean.getQuantity())));
            } else {
                intent.putExtra("quantity", NumberFormatUtils.formatQuantity(goodsBean.getQuantity()));
            }
            intent.putExtra("goodsmes", JsonUtils.toJson(goodsBean));
            //该商品是第几个
            intent.putExtra("position", goodsPosition);
            //套餐位置，-1 表示不在套餐内
            intent.putExtra("groupPosition", groupPosition);
            // Tells the editor it was opened from this screen.
            intent.putExtra("comeFromGoodsOutOrderReturn", true);
            startActivityForResult(intent, REQUEST_GOODS_RETURN);
        }
    }

    /**
     * Converts units for package children and loose goods, replaces both adapters' data and resets
     * the total to zero.
     */
    private void loadPackagesAndGoods(ArrayList<GoodsoutListBean.PackagesBean> packagesBeans, List<GoodsoutListBean.GoodsBean> goodsBeans) {
        if (!CollectionUtils.isEmpty(packagesBeans)) {
            for (GoodsoutListBean.PackagesBean packagesBean : packagesBeans) {
                convertGoodsUnits(packagesBean.getGoods());
            }
        }
        convertGoodsUnits(goodsBeans);
        goodsAdapter.setData(goodsBeans);

        packageAdapter.clearData();
        if (!CollectionUtils.isEmpty(packagesBeans)) {
            packageAdapter.addData(packagesBeans);
        }
        ExpandableListUtils.refreshHeight(expandableLv);
        // A fresh order starts with nothing selected, so the total restarts at zero.
        totalReturnAmount = new BigDecimal("0");
        refreshTotalAmount();
    }

    /**
     * Adds only selected goods: the request fields first, then names and units the receipt needs,
     * and the object goes into both arrays.
     */
    private void appendGoodsJson(GoodsoutListBean.GoodsBean goodsBean, JSONArray goodsJson, JSONArray printGoods) throws JSONException {
        if (goodsBean.isSelected()) {
            JSONObject goodsJsonItem = new JSONObject();
            goodsJsonItem.put("itemId", goodsBean.getItemId());
            goodsJsonItem.put("bagSale", goodsBean.getReturnBagSale());
            goodsJsonItem.put("price", goodsBean.getReturnPrice());
            goodsJsonItem.put("quantity", goodsBean.getReturnQuantity());
            goodsJsonItem.put("type", goodsBean.getType());
            goodsJson.put(goodsJsonItem);

            goodsJsonItem.put("outUnit", goodsBean.getOutUnit());
            goodsJsonItem.put("accessoryUnit", goodsBean.getAccessoryUnit());
            goodsJsonItem.put("goodsName", goodsBean.getGoodsName());

            goodsJsonItem.put("packingQuantity", goodsBean.getPackingQuantity());
            goodsJsonItem.put("primaryUnit", goodsBean.getPrimaryUnit());
            goodsJsonItem.put("bulkUnit", goodsBean.getBulkUnit());
            goodsJsonItem.put("bulkQuantity", goodsBean.getBulkQuantity());
            printGoods.put(goodsJsonItem);
        }
    }

}
