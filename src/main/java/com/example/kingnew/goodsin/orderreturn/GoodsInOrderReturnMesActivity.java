/*
 * Shows one purchase-return order fetched from the server and lets the user revoke it or print it
 * on a Bluetooth printer. onCreate binds the views, wires the clicks and calls loadOrderDetail.
 * That method reads the order id from the intent and requests the detail. On success, bindDetail
 * fills the screen and stores the state the other paths read: goodsArray, returnMesBean,
 * printData, amountToPay and orderStatus. Printing runs print button → requestBluetoothPermission
 * → connectPrinter → buildPrintContent, which formats printData. Revoking runs cancel button →
 * showCancelDialog → revokeOrder, which sends goodsArray and, on success, switches the screen to
 * the revoked state.
 */
package com.example.kingnew.goodsin.orderreturn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Space;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemHelper;
import com.example.kingnew.basis.supplier.SupplierArrearsActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ExpandableListUtils;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.common.span.TextViewUtils;
import com.example.kingnew.javabean.GoodsinReturnMesBean;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.example.kingnew.user.bluetooth.BluetoothUtils;
import com.example.kingnew.user.bluetooth.PrintContentBuilder;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.util.timearea.DateFormats;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInOrderReturnMesActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.goodsoutordername)
    TextView goodsoutordername;
    @Bind(R.id.goodsoutorderll)
    LinearLayout goodsoutorderll;
    @Bind(R.id.revoke_iv)
    ImageView revokeIv;
    @Bind(R.id.order_revoker_tv)
    TextView orderRevokerTv;
    @Bind(R.id.order_revoke_ll)
    LinearLayout orderRevokeLl;
    @Bind(R.id.revoke_date_tv)
    TextView revokeDateTv;
    @Bind(R.id.description)
    TextView description;
    @Bind(R.id.goodsitemlistview)
    ListView goodsitemlistview;
    @Bind(R.id.totalAmount)
    TextView totalAmount;
    @Bind(R.id.goodsitemll)
    LinearLayout goodsitemll;
    @Bind(R.id.means_of_payment_tv)
    TextView meansOfPaymentTv;
    @Bind(R.id.billDate)
    TextView billDate;
    @Bind(R.id.means_of_payment_ll)
    LinearLayout meansOfPaymentLl;
    @Bind(R.id.order_creator_tv)
    TextView orderCreatorTv;
    @Bind(R.id.order_creator_ll)
    LinearLayout orderCreatorLl;
    @Bind(R.id.revoke_space)
    Space revokeSpace;
    @Bind(R.id.revoke_user_ll)
    LinearLayout revokeUserLl;
    @Bind(R.id.revoke_space_2)
    Space revokeSpace2;
    @Bind(R.id.cancel_btn)
    Button cancelBtn;
    @Bind(R.id.offset_tv)
    TextView offsetTv;
    @Bind(R.id.offset_ll)
    LinearLayout offsetLl;
    @Bind(R.id.actualAmountll)
    LinearLayout actualAmountll;
    @Bind(R.id.amount_to_pay_tv)
    TextView amountToPayTv;
    @Bind(R.id.amount_to_pay_ll)
    LinearLayout amountToPayLl;
    @Bind(R.id.goods_kind_tv)
    TextView goodsKindTv;
    @Bind(R.id.print_btn)
    Button printBtn;
    @Bind(R.id.amount_means_space)
    Space amountMeansSpace;

    private Intent activityIntent;
    /**
     * Parsed from the string extra "goodsInOrderReturnId", or 0 when the extra is absent. The same
     * id is sent for the detail request and for revocation, and it is passed to
     * SupplierArrearsActivity.
     */
    private long orderId;
    /**
     * Starts at 1 and is overwritten by bindDetail with the server's orderStatus. optInt gives 0
     * when the key is missing. Status 2 is handled as revoked, and onClick opens the arrears
     * screen only while the status is 1.
     */
    private int orderStatus = 1;
    /**
     * Null until a detail response has been parsed successfully in bindDetail.
     */
    private GoodsinReturnMesBean returnMesBean;
    private SimpleAdapter listAdapter;
    /**
     * Total return amount minus the offset amount, both taken from the response. Example: a total
     * of 100 with an offset of 30 gives 70.
     */
    BigDecimal amountToPay;
    /**
     * The raw "goods" array from the detail response. revokeOrder edits it in place and sends it
     * back to the server.
     */
    private JSONArray goodsArray;
    /**
     * Built at the end of bindDetail. buildPrintContent reads supplierName, totalAmount, billType,
     * billDate, description and printgoods from it, plus offsetAmount and amountToPay when
     * present.
     */
    private JSONObject printData;//需要打印的 数据
    /**
     * Created and connected in connectPrinter. buildPrintContent writes to it.
     */
    private BluetoothPrinter printer = null;
    /**
     * Holds one chunk of printer text. It is replaced with a new buffer after the title is sent,
     * so it ends up holding only the body.
     */
    private StringBuffer printBuffer = null;

    /**
     * Parses the detail response twice. A raw JSONObject supplies goods, orderStatus and the
     * revoke fields; the bean supplies the rest. Any exception, such as a non-numeric amount, ends
     * the method with a "加载失败" toast, leaving the views filled so far as they are.
     */
    @SuppressLint("SetTextI18n")
    private void bindDetail(String jsonStr) {

        try {

            JSONArray printDataArray = new JSONArray();

            JSONObject bill = new JSONObject(jsonStr);
            returnMesBean = JsonUtils.fromJson(jsonStr, GoodsinReturnMesBean.class);
            goodsArray = bill.optJSONArray("goods");
            goodsoutordername.setText(returnMesBean.getSupplierName());
            BigDecimal total = new BigDecimal(returnMesBean.getTotalAmount());
            totalAmount.setText(NumberFormatUtils.formatPrice(total.toString()) + " 元");

            TextViewUtils.setText(description, returnMesBean.getDescription());
            // billDate arrives as a string of epoch milliseconds.
            Date date = new Date(Long.parseLong(returnMesBean.getBillDate()));
            billDate.setText(DateFormats.DATE_FORMAT.format(date));

            String means = "";
            // Bill type 1 shows cash settlement and 2 shows conversion to prepayment. Any other
            // value leaves the payment text empty.
            if (returnMesBean.getBillType() == 1) {
                means = "现金结算";
            } else if (returnMesBean.getBillType() == 2) {
                means = "转为预付";
            }
            orderStatus = bill.optInt("orderStatus");

            // Status 2 is the revoked state. It shows the revoke marker, revoker and date, and
            // hides the cancel and print buttons. revokeOrder applies the same layout after a
            // successful revoke.
            if (orderStatus == 2) {

                String canceler = bill.optString("revokeUser");
                orderRevokerTv.setText(canceler);
                // optLong returns 0 when revokeDate is missing, which formats as the epoch date.
                long cancelDate = bill.optLong("revokeDate");
                revokeDateTv.setText(DateFormats.DATE_FORMAT.format(cancelDate));
                revokeIv.setVisibility(View.VISIBLE);
                orderRevokeLl.setVisibility(View.VISIBLE);
                revokeUserLl.setVisibility(View.VISIBLE);
                revokeSpace.setVisibility(View.VISIBLE);
                revokeSpace2.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                // 去掉冲抵金额旁的图标，并补上右侧内边距
                offsetTv.setCompoundDrawables(null, null, null, null);
                // Converts 16 dp to pixels for the current screen. For example, at density 3.0 it
                // becomes 48 px. The padding takes the place of the removed drawable.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                offsetTv.setPadding(0, 0, px, 0);
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                printBtn.setVisibility(View.INVISIBLE);
            } else {
                // 判断是否显示撤销退货单按钮
                cancelBtn.setVisibility(View.VISIBLE);
                revokeIv.setVisibility(View.GONE);
                orderRevokeLl.setVisibility(View.GONE);
                revokeUserLl.setVisibility(View.GONE);
                revokeSpace.setVisibility(View.GONE);
                revokeSpace2.setVisibility(View.GONE);
                printBtn.setVisibility(View.VISIBLE);
            }


            meansOfPaymentTv.setText(means);
            BigDecimal offsetAmount = new BigDecimal(returnMesBean.getOffsetArrearsAmount());
            amountToPay = total.subtract(offsetAmount);
            offsetTv.setText(NumberFormatUtils.formatPrice(offsetAmount.toString()) + " 元");
            amountToPayTv.setText(NumberFormatUtils.formatPrice(amountToPay.toString()) + " 元");
            orderCreatorTv.setText(returnMesBean.getApplicantName());

            // The offset and amount-to-pay rows appear only when the offset is strictly positive.
            if (offsetAmount.doubleValue() > 0) {

                offsetLl.setVisibility(View.VISIBLE);
                amountMeansSpace.setVisibility(View.VISIBLE);
                amountToPayLl.setVisibility(View.VISIBLE);
            } else {
                offsetLl.setVisibility(View.GONE);
                amountMeansSpace.setVisibility(View.GONE);
                amountToPayLl.setVisibility(View.GONE);
            }

            // Hides the payment method when nothing is left to refund. Example: total 50 and
            // offset 50 give amountToPay 0, so the row is hidden.
            if (Double.parseDouble(returnMesBean.getTotalAmount()) <= 0 || amountToPay.doubleValue() <= 0) {
                meansOfPaymentLl.setVisibility(View.GONE);
            } else {
                meansOfPaymentLl.setVisibility(View.VISIBLE);
            }
// --------------------生成商品 数据----------------------------------------
            List<Map<String, Object>> list = new ArrayList<>();
            List<GoodsinReturnMesBean.GoodsBean> goodsBeans = returnMesBean.getGoods();
            for (int i = 0; i < goodsBeans.size(); i++) {
                GoodsinReturnMesBean.GoodsBean goodsBean = goodsBeans.get(i);

                // Copies the whole bean into JSON so the printed row carries every goods field,
                // not only the ones shown on screen.
                JSONObject printGoods = new JSONObject(JsonUtils.toJson(goodsBean)); //此 printGoods 是根据bean获取json的 最全数据

                // For bagSale 2 with a bulk quantity, the print data is converted to bulk units.
                // Example: price 2, quantity 25 and bulk quantity 10 become price 20 and quantity
                // 2.5000. A bulk quantity of zero is treated as 1, so the division cannot fail.
                if (goodsBean.getBagSale() == 2 && !TextUtils.isEmpty(goodsBean.getBulkQuantity())) {
                    BigDecimal bulkQuantity = new BigDecimal(goodsBean.getBulkQuantity());
                    if (bulkQuantity.doubleValue() == 0) {
                        bulkQuantity = new BigDecimal(1);
                    }
                    BigDecimal price = new BigDecimal(goodsBean.getPrice());
                    BigDecimal quantity = new BigDecimal(goodsBean.getQuantity());
                    BigDecimal newPrice = price.multiply(bulkQuantity);
                    // Keeps four decimals and rounds away from zero. For example, 10 / 3 gives
                    // 3.3334.
                    BigDecimal newQuantity = quantity.divide(bulkQuantity, 4, BigDecimal.ROUND_UP);
                    printGoods.put("price", newPrice);
                    printGoods.put("quantity", newQuantity);
                }

                printDataArray.put(printGoods);   //打印的数据 （根据bean生成json）最全数据

                // One row for the SimpleAdapter, keyed by the names mapped at the adapter below.
                Map<String, Object> map = new HashMap<>();
                String quantity = goodsBean.getQuantity();
                String price = goodsBean.getPrice();
                int bagSaleFlag = goodsBean.getBagSale();
                StringBuilder goodsName = new StringBuilder();
                StringBuilder outorderpriceStr = new StringBuilder();
                StringBuilder outorderquantityStr = new StringBuilder();
                StringBuilder outorderamountStr = new StringBuilder();

                // GoodsItemHelper.isSingleUnit decides between a plain unit row and a packed row
                // that shows packing and optional bulk conversion in the name.
                if (GoodsItemHelper.isSingleUnit(goodsBean.getPackingQuantity(), goodsBean.getAccessoryUnit())) {
                    //单一单位

                    goodsName.append(goodsBean.getGoodsName());
                    if (!TextUtils.isEmpty(goodsBean.getPrimaryUnit())) {
                        goodsName.append("(").append(goodsBean.getPrimaryUnit()).append(")");
                    }

                    String formatPrice = NumberFormatUtils.formatPrice(price);
                    String formatQuantity = NumberFormatUtils.formatDecimal(quantity);
                    //单价 *  数量

                    outorderpriceStr.append(formatPrice).append(" 元");
                    // The outUnit column passes the formatted quantity through formatQuantity
                    // again. The quantity column below uses it as formatted.
                    outorderpriceStr.append(" × ").append(NumberFormatUtils.formatQuantity(formatQuantity));

                    outorderquantityStr.append(formatPrice).append(" 元");
                    outorderquantityStr.append(" × ").append(formatQuantity);


                } else {

                    //单位为 包

                    goodsName.append(goodsBean.getGoodsName())
                            .append("(").append(NumberFormatUtils.formatQuantity(goodsBean.getPackingQuantity())).append(" ").append(goodsBean.getAccessoryUnit())
                            .append("/").append(goodsBean.getPrimaryUnit());
                    if (!TextUtils.isEmpty(goodsBean.getBulkUnit())) {
                        goodsName.append(" × ").append(goodsBean.getBulkQuantity()).append(" ").append(goodsBean.getPrimaryUnit()).append("/").append(goodsBean.getBulkUnit());
                    }
                    goodsName.append(")");
                    String unit;
                    // For display in bulk units, divides the quantity and multiplies the price by
                    // the integer bulk quantity, clamped to at least 1. Example: quantity 25 and
                    // price 2 with multiple 10 give 2.5 and 20.0. This uses doubles, while the
                    // print path uses BigDecimal.
                    if (bagSaleFlag == 2) {
                        unit = goodsBean.getBulkUnit();
                        int multiple = NumberFormatUtils.toInt(goodsBean.getBulkQuantity());
                        if (multiple < 1) {
                            multiple = 1;
                        }
                        double quantityValue = NumberFormatUtils.toDouble(quantity);
                        double priceValue = NumberFormatUtils.toDouble(price);
                        quantityValue = quantityValue / multiple;
                        priceValue = priceValue * multiple;
                        quantity = String.valueOf(quantityValue);
                        price = String.valueOf(priceValue);
                    } else {
                        unit = goodsBean.getPrimaryUnit();
                    }

                    String formatPrice = NumberFormatUtils.formatPrice(price);
                    String formatQuantity = NumberFormatUtils.formatQuantity(quantity);
                    outorderpriceStr.append(formatPrice).append(" 元");
                    outorderpriceStr.append("/").append(unit)
                            .append(" × ").append(formatQuantity)
                            .append(" ").append(unit);


                    outorderquantityStr.append(formatPrice).append(" 元");
                    outorderquantityStr.append("/").append(unit)
                            .append(" × ")
                            .append(formatQuantity)
                            .append(" ").append(unit);
                }

                // The subtotal comes from the original price and quantity, so the bulk conversion
                // above does not change it. Example: 2 × 25 = 50, the same as 20 × 2.5.
                outorderamountStr.append("小计: ").append(NumberFormatUtils.formatPrice(new BigDecimal(goodsBean.getPrice()).multiply(new BigDecimal(goodsBean.getQuantity())).toString())).append(" 元");
                map.put("name", goodsName.toString());
                map.put("outUnit", outorderpriceStr.toString());
                map.put("outorderquantity", outorderquantityStr.toString());
                map.put("outorderprice", outorderamountStr.toString());
                list.add(map);
            }

            // offsetAmount and amountToPay are added only when positive. buildPrintContent prints
            // the settlement section only when both keys exist.
            printData = new JSONObject();
            printData.put("supplierName", returnMesBean.getSupplierName());
            printData.put("totalAmount", returnMesBean.getTotalAmount());
            if (offsetAmount.doubleValue() > 0) {
                printData.put("offsetAmount", offsetAmount);
            }
            if (amountToPay.doubleValue() > 0) {
                printData.put("amountToPay", amountToPay);
            }
            printData.put("billType", returnMesBean.getBillType());
            printData.put("billDate", returnMesBean.getBillDate());
            printData.put("description", returnMesBean.getDescription());
            // The goods are stored as a JSON string, and printItems receives it back as text.
            printData.put("printgoods", printDataArray.toString());     //打印 商品数据


            // The from-keys and to-ids are matched by position: name → goodsoutname, outUnit →
            // goodsoutUnit, and so on.
            listAdapter = new SimpleAdapter(this,
                    list, R.layout.activity_goodsinorderreturnstyle,
                    new String[]{"name", "outUnit", "outorderquantity", "outorderprice"},
                    new int[]{R.id.goodsoutname, R.id.goodsoutUnit, R.id.outorderquantity,
                            R.id.outorderprice});
            goodsitemlistview.setAdapter(listAdapter);
            String title;
            // The header shows the row count only when the list has rows. Example: three goods
            // give "商品(3)".
            if (list.size() <= 0) {
                title = "商品";
            } else {
                title = "商品(" + list.size() + ")";
            }
            goodsKindTv.setText(title);
            // Called after setAdapter so it measures the new rows.
            ExpandableListUtils.refreshHeight(goodsitemlistview);
        } catch (Exception e) {
            ToastUtils.show(context, "加载失败");
        }
    }


    /**
     * 获取开单数据
     */
    private void loadOrderDetail() {
        activityIntent = getIntent();
        // The extra is expected as a string holding a numeric id. A missing extra gives id 0.
        orderId = activityIntent.hasExtra("goodsInOrderReturnId") ? Long.parseLong(activityIntent.getExtras().getString("goodsInOrderReturnId")) : 0;
        try {
            showLoading();
            Map<String, Object> params = new HashMap<>();
            params.put("groupId", AppConfig.groupId);
            params.put("goodsInOrderReturnId", orderId);
            // Every callback path calls hideLoading first, so the loading indicator never stays up
            // after a reply.
            GoodsRequest.request("goodsinorderreturn", "get-goods-in-order-return-detail-by-order-id-v350", params, new CommonOkhttpReqListener() {
                @Override
                public void onError(String message) {
                    hideLoading();
                    ToastUtils.show(context, ToastUtils.getErrorMessage(message, context));
                }

                @Override
                public void onSuccess(String response) {
                    hideLoading();
                    try {
                        // Server-side errors raise ResponseException, and its message is shown as
                        // a toast. A JSONException is routed to onError with the default message.
                        ResponseException.check(response, context);
                        bindDetail(response);
                    } catch (ResponseException e) {
                        ToastUtils.show(context, e.getMessage());
                    } catch (JSONException e) {
                        onError(ToastUtils.DEFAULT_ERROR_MESSAGE);
                    }
                }
            });
        } catch (Exception e) {
            hideLoading();
            String message = ToastUtils.getErrorMessage(e.getMessage(), context);
            if (message.equals(ToastUtils.DEFAULT_ERROR_MESSAGE)) {
                message = "获取开单数据失败";
            }
            ToastUtils.show(context, message);
        }
    }


    /**
     * Only a successful connect leads to printing. A failed connect records the disconnected
     * state. If Bluetooth is not available or not enabled, the user is sent to
     * PrintConnectionActivity.
     */
    private void connectPrinter() {
        if (BluetoothUtils.checkAndEnableBluetooth(context, this)) {
            printer = new BluetoothPrinter(this, AppConfig.deviceAddress);
            boolean connected = printer.connect();
            if (!connected) {
                ToastUtils.show(context, "蓝牙打印机连接失败");
                BluetoothPrinter.setConnectState(this, false);
            } else {
                buildPrintContent();
            }
        } else {
            ToastUtils.show(context, "未连接蓝牙打印机");
            startActivity(new Intent(context, PrintConnectionActivity.class));
        }
    }


    private void requestBluetoothPermission() {
        // Asks for the location permissions listed in BluetoothUtils. Connecting happens only in
        // onGranted, and a denial only shows a toast.
        requestRuntimePermissions(BluetoothUtils.LOCATION_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted() {
                connectPrinter();
            }

            @Override
            public void onDenied(List<String> permission) {
                ToastUtils.show(context, "权限被拒绝");
            }
        });
    }

    /**
     * 取消 退货单弹框
     */
    private void showCancelDialog() {
        final CommonDialogFragment dialog = CommonDialogFragment.newInstance();
        dialog.setTitle("提示");
        dialog.setContent(getString(R.string.goods_in_order_calcel_alert));
        // The cancel button dismisses the dialog. The OK button starts revokeOrder.
        dialog.setListener(new CommonDialogFragment.CommonDialogListener() {
            @Override
            public void commonDialogBtnCancelListener(int what, int arg) {
                dialog.dismiss();
            }

            @Override
            public void commonDialogBtnOkListener(int what, int arg) {
                revokeOrder();
            }
        });
        FragmentUtils.showDialog(getSupportFragmentManager(), dialog, CommonDialogFragment.TAG);
    }


    /**
     * 撤销退货单
     */
    private void revokeOrder() {
        // Strips goodsInPrice and categoryName from each goods object before sending. The edit is
        // made in place on the shared goodsArray, so a later attempt sends the already stripped
        // objects.
        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("goodsInOrderReturnId", orderId);
        if (goodsArray != null && goodsArray.length() > 0) {
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject goodsObj = goodsArray.optJSONObject(i);
                if (goodsObj == null) continue;
                if (goodsObj.has("goodsInPrice")) {
                    goodsObj.remove("goodsInPrice");
                }
                if (goodsObj.has("categoryName")) {
                    goodsObj.remove("categoryName");
                }
            }
        }
        params.put("goods", goodsArray);
        showLoading();
        // Disabled while the request is in flight so the revoke cannot be submitted twice. Every
        // outcome below re-enables it.
        cancelBtn.setEnabled(false);
        GoodsRequest.request("goodsinorderreturn", "revoke-goods-in-order-return", params, new CommonOkhttpReqListener() {
            @Override
            public void onError(String message) {
                hideLoading();
                cancelBtn.setEnabled(true);
                ToastUtils.show(context, ToastUtils.getErrorMessage(message, context, "撤销失败"));
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    cancelBtn.setEnabled(true);
                    ResponseException.check(response, context);
                    JSONObject json = new JSONObject(response);
                    String result = json.optString("result");
                    // Any result other than "SUCCESS" goes to onError with an empty message, so
                    // getErrorMessage falls back to "撤销失败".
                    if ("SUCCESS".equals(result)) {

                        // Applies the revoked layout from bindDetail, but fills the revoker and
                        // date from the current user and device time rather than from the server.
                        orderStatus = 2;
                        revokeIv.setVisibility(View.VISIBLE);
                        orderRevokeLl.setVisibility(View.VISIBLE);
                        revokeUserLl.setVisibility(View.VISIBLE);
                        revokeSpace.setVisibility(View.VISIBLE);
                        revokeSpace2.setVisibility(View.VISIBLE);
                        revokeDateTv.setText(DateFormats.DATE_FORMAT.format(System.currentTimeMillis()));
                        orderRevokerTv.setText(AppConfig.userName);
                        cancelBtn.setVisibility(View.GONE);
                        // 去掉冲抵金额旁的图标，并补上右侧内边距
                        offsetTv.setCompoundDrawables(null, null, null, null);
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                        offsetTv.setPadding(0, 0, px, 0);
                        printBtn.setVisibility(View.INVISIBLE);
                        // Tells the calling screen that the order changed.
                        setResult(RESULT_OK);
                    } else {
                        onError("");
                    }
                } catch (ResponseException e) {
                    // The insufficient-balance message gets a one-button dialog instead of a
                    // toast. All other server errors are shown as a toast.
                    if ("账户余额不足，无法撤销".equals(e.getMessage())) {
                        CommonDialogFragment dialog = new CommonDialogFragment();
                        dialog.setContent(getString(R.string.goods_in_order_not_calcelable_alert));
                        dialog.hideRightButton();
                        dialog.setLeftText("好的");
                        FragmentUtils.showDialog(getSupportFragmentManager(), dialog, CommonDialogFragment.TAG);
                    } else {
                        ToastUtils.show(context, e.getMessage());
                    }
                    cancelBtn.setEnabled(true);
                } catch (Exception e) {
                    onError(e.getMessage());
                }
            }
        });
    }



    private void bindClickListeners() {
        offsetLl.setOnClickListener(this);
        printBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Delegates to onBackPressed, which finishes the activity.
     */
    public void btnback(View v) {
        onBackPressed();
    }

    /**
     * 构造需要打印的数据并发送给打印机
     */
    public String buildPrintContent() {
        try {
            printBuffer = new StringBuffer();
            PrintContentBuilder contentBuilder = new PrintContentBuilder();
            if (AppConfig.printPaperType != 1) {
                contentBuilder.printTitle(AppConfig.storeName + "进货退货单据", false, printBuffer);
                printer.sendCommand(4);
                printer.printText(printBuffer.toString());
                printer.sendCommand(0);
                printBuffer = new StringBuffer();
            } else {
                contentBuilder.printLargeTitle(AppConfig.storeName + "进货退货单据", false, printBuffer);
                printer.sendCommand(14);
                printer.sendCommand(15);
                printer.printText(printBuffer.toString());
                printBuffer = new StringBuffer();
                printer.sendCommand(0);
            }
            contentBuilder.printAlignment(1, printBuffer);
            // billDate is stored as a string, and getLong parses it as epoch milliseconds.
            Date date = new Date(printData.getLong("billDate"));
            contentBuilder.printLine("开单日期:" + DateFormats.DATE_FORMAT.format(date), printBuffer);
            contentBuilder.printLine("开单人:" + AppConfig.userName, printBuffer);

            contentBuilder.printTitle("供应商信息", true, printBuffer);
            contentBuilder.printLine("供应商名称:" + printData.getString("supplierName"), printBuffer);

            contentBuilder.printTitle("商品信息", true, printBuffer);
            contentBuilder.appendGoodsHeader(true, printBuffer);
            contentBuilder.printDivider(true, printBuffer);
            contentBuilder.printItems(printBuffer, printData.get("printgoods").toString(), false);
            contentBuilder.printDivider(true, printBuffer);
            contentBuilder.printTotal("退货总金额:" + NumberFormatUtils.formatPrice(printData.getString("totalAmount")) + " 元", printBuffer);
            // Printed only when both offset and amount to pay were positive in bindDetail. Any
            // billType other than 1 prints as conversion to prepayment.
            if (printData.has("offsetAmount") && printData.has("amountToPay")) {
                contentBuilder.printTitle("结账信息", true, printBuffer);
                contentBuilder.printLine("冲抵应付款:" + NumberFormatUtils.formatPrice(printData.get("offsetAmount").toString()) + " 元", printBuffer);
                contentBuilder.printLine("待退金额:" + NumberFormatUtils.formatPrice(printData.get("amountToPay").toString()) + " 元", printBuffer);
                String means = "";
                if (printData.getInt("billType") == 1) {
                    means = "现金结算";
                } else {
                    means = "转为预付";
                }
                contentBuilder.printLine("结算方式:" + means, printBuffer);
            }
            // The remarks section is skipped when the description is empty.
            if (!TextUtils.isEmpty(printData.getString("description"))) {
                contentBuilder.printTitle("备注", true, printBuffer);
                contentBuilder.printLine(printData.getString("description"), printBuffer);
            }
            contentBuilder.printTitle("店铺信息", true, printBuffer);
            contentBuilder.printLine("店名:" + AppConfig.storeName, printBuffer);
            contentBuilder.printLine("联系方式:" + AppConfig.storeContact, printBuffer);
            contentBuilder.printLine("地址:" + AppConfig.storeAddress, printBuffer);

            contentBuilder.printTitle(com.example.kingnew.user.print.PrintNotesstyleActivity.getPrintTips(this), false, printBuffer);
            // Feeds 4 lines of blank paper after the footer.
            contentBuilder.feedPaper(4, printBuffer);
            printer.printText(printBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, "打印失败");
        }
        return printBuffer.toString();
    }


    /**
     * 点击物理按键返回 和toolbar 返回
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                showCancelDialog();
                break;
            case R.id.offset_ll:
                //可点击的 并且订单状态 为 有效状态
                if (orderStatus == 1) {
                    Intent intent = new Intent(context, SupplierArrearsActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("supplierId", returnMesBean.getSupplierId());
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
                break;
            case R.id.print_btn:
                // Printing always goes through the permission request first.
                requestBluetoothPermission();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before ButterKnife binds the views, and the
        // views must be bound before listeners are attached or data is loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_orderreturnmes);
        ButterKnife.bind(this);
        bindClickListeners();
        loadOrderDetail();
    }
}
