/*
 * Edits the price, quantity, sale unit and batch number of one goods line, received as a
 * SelectedGoodsItemBean extra, and returns the updated bean as the RESULT_OK result. The int
 * "flag" extra and two boolean extras choose the mode (editing a sale line, check, return,
 * goods-in, goods-in return). The mode decides which unit controls appear, which server lookups
 * run in onResume and which checks confirm runs. saleMode (0 primary, 1 accessory, 2 bulk unit) is
 * shared by the toggle, the three-state switch, the checks and the result. Confirm runs
 * validateInput, then a chain of stock and price checks whose alert dialogs return through
 * onActivityResult before submitGoodsItem writes the bean back; each matching scan adds one to the
 * quantity.
 */
package com.example.kingnew.util.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.DaggerApplication;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsCodeParser;
import com.example.kingnew.basis.goodsitem.GoodsItemHelper;
import com.example.kingnew.broadcast.ScannerReceiver;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.BatchConfigUtil;
import com.example.kingnew.common.ExpandableListUtils;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.NetworkUtil;
import com.example.kingnew.common.ScanCodeUtil;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.goodsout.order.GoodsitemSelectActivity;
import com.example.kingnew.javabean.CustomerListBean;
import com.example.kingnew.javabean.SelectedGoodsItemBean;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.myview.ThreeStatusToggleBtn;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.storage.GoodsItemDao;
import com.example.kingnew.util.text.SimpleTextWatcher;
import com.example.kingnew.util.timearea.DateFormats;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnScanListener so the scanner receiver registered in bindListeners can hand scanned
 * codes to onCodeScanned.
 */
public class GoodsOutItemEditActivity extends BaseActivity implements ScanCodeUtil.OnScanListener {

    /**
     * Request codes for the four alert dialogs; onActivityResult turns a RESULT_OK from each into
     * the next step of the confirm chain.
     */
    public static final int REQUEST_GOODS_IN_PRICE_ALERT = 1;
    public static final int REQUEST_OUT_PRICE_ALERT = 2;
    public static final int REQUEST_QUANTITY_ALERT = 3;
    public static final int REQUEST_QUANTITY_HINT = 4;

    private CustomerListBean customer;
    private SelectedGoodsItemBean selectedGoodsItem;
    /**
     * isEditing, isReturnFlow and isCheckMode are derived from flag in initFromIntent, while
     * fromGoodsIn and fromGoodsInReturn come from their own boolean extras.
     */
    private boolean isEditing = false;
    private boolean fromGoodsIn = false;
    private boolean fromGoodsInReturn = false;
    private boolean isReturnFlow = false;
    private boolean isCheckMode = false;
    /**
     * Starts from the intent extra and becomes true after the first customer price lookup, so
     * later resumes skip that lookup.
     */
    private boolean goodsEdited = false;
    private boolean isMedicine = false;
    /**
     * Raw mode code from the intent; besides the three booleans derived from it, the value 1057 is
     * tested directly for unit labels, price rewriting and toggle handling.
     */
    private int flag = 0;
    /**
     * Numeric form of packingQuantity, forced to 1 when missing, non-numeric or zero, so the
     * divisions by it never divide by zero.
     */
    private BigDecimal packingValue;
    /**
     * Stock in primary units from loadStock; validateQuantity compares the converted input
     * quantity with it.
     */
    private BigDecimal repertory;
    /**
     * Standard prices from the bean, 0 when not numeric; validatePrice checks the typed price
     * against them.
     */
    private BigDecimal primaryPriceValue;
    private BigDecimal bulkPriceValue;
    /**
     * Price the bean arrived with; switchToDefaultUnit restores it when the price field is empty.
     */
    private String originPrice;
    private String primaryUnit;
    private String accessoryUnit;
    private String bulkUnit;
    private String packingQuantity;
    private String bulkQuantity;
    private String primaryPrice;
    private String bulkPrice;
    /**
     * Last goods-in price per primary unit as the server returned it, or empty when the server
     * reports no goods-in; it is scaled to the bulk unit wherever that unit is shown.
     */
    private String lastInPrice;
    /**
     * 0 = primary unit, 1 = accessory unit, 2 = bulk unit, matching the ThreeStatusToggleBtn
     * states and the unit passed to showUnit in each case.
     */
    private int saleMode;
    private int accessoryColor;
    private int redColor;
    private int blueColor;
    private int grayColor;
    /**
     * Built in initColors and applied to both number fields in bindListeners.
     */
    private InputFilter[] filters;
    /**
     * Built on the first shortage for non-owners and reused for later ones.
     */
    private CommonDialogFragment quantityAlertDialog;
    private ScannerReceiver scannerReceiver;
    private AnimationSet downAnimation;

    @Bind(R.id.batch_layout) LinearLayout batchLayout;
    @Bind(R.id.batch_number_tv) ClearableEditText batchNumberTv;
    @Bind(R.id.price_hint_tv) TextView priceHintTv;
    @Bind(R.id.quantity_tv) TextView quantityTv;
    @Bind(R.id.confirm_btn) Button confirmBtn;
    @Bind(R.id.price_et) ClearableEditText priceEt;
    @Bind(R.id.price_tv) TextView priceTv;
    @Bind(R.id.stock_tv) TextView stockTv;
    @Bind(R.id.out_unit_tv) TextView outUnitTv;
    @Bind(R.id.quantity_et) ClearableEditText quantityEt;
    @Bind(R.id.bag_sale_tg) ToggleButton bagSaleTg;
    @Bind(R.id.countprice_tv) TextView countPriceTv;
    @Bind(R.id.out_unit_and_yuan_tv) TextView outUnitAndYuanTv;
    @Bind(R.id.title_unit_tv) TextView titleUnitTv;
    @Bind(R.id.title_tv) TextView titleTv;
    @Bind(R.id.unit_switch_ll) LinearLayout unitSwitchLl;
    @Bind(R.id.chaidairl_ll) RelativeLayout chaidairlLl;
    @Bind(R.id.unit_switch) ThreeStatusToggleBtn unitSwitch;
    @Bind(R.id.bulk_sale_unit_tv) TextView bulkSaleUnitTv;
    @Bind(R.id.accessory_sale_unit_tv) TextView accessorySaleUnitTv;
    @Bind(R.id.accessory_sale_unit_tv2) TextView accessorySaleUnitTv2;
    @Bind(R.id.show_batch_btn) ImageView showBatchBtn;
    @Bind(R.id.goods_in_hint_tv) TextView goodsInHintTv;

    /**
     * 绑定控件
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // The receiver is built before bindListeners registers it, initColors runs before
        // bindListeners because it builds the filter array applied there, and initFromIntent runs
        // last, after the views are bound and the listeners are attached.
        super.onCreate(saveInstanceState);
        scannerReceiver = new ScannerReceiver();
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_goodsoutitemadd);
        ButterKnife.bind(this);

        initColors();
        bindListeners();
        initFromIntent();
    }

    /**
     * Overrides the base hook with no action.
     */
    @Override
    protected void onEmptyHook() {/*do nothing*/}

    /**
     * Takes a View so it can serve as a click handler; it closes without setting a result, so the
     * caller gets RESULT_CANCELED, and overridePendingTransition(0, 0) turns off the exit
     * animation.
     */
    public void goodsoutitemaddbackbtn(View v) {
        GoodsOutItemEditActivity.this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK advances; any other result leaves this screen open with its input
        // unchanged.
        switch (requestCode) {
            case REQUEST_GOODS_IN_PRICE_ALERT:
                if (resultCode == RESULT_OK) {
                    submitGoodsItem();
                }
                break;
            case REQUEST_OUT_PRICE_ALERT:
                if (resultCode == RESULT_OK) {
                    submitGoodsItem();
                }
                break;
            case REQUEST_QUANTITY_ALERT:
                if (resultCode == RESULT_OK) {
                    // The owner chose to continue from the shortage dialog: the shared selection
                    // is cleared and the goods picker opens with flag 1021 and this item's id,
                    // while this screen stays open underneath.
                    DaggerApplication.selectedGoods.clear();
                    Intent intentSub = new Intent(context, GoodsitemSelectActivity.class);
                    intentSub.putExtra("flag", 1021);
                    intentSub.putExtra("selectedItemId", selectedGoodsItem.getItemId());
                    startActivity(intentSub);
                }
                break;
            case REQUEST_QUANTITY_HINT:
                if (resultCode == RESULT_OK) {
                    // The user accepted the negative-stock hint, so the chain goes on to the price
                    // check.
                    validatePrice();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCodeScanned(String codeValue) {
        // Empty scans are ignored. A numeric code equal to the QR code matches directly; otherwise
        // GoodsCodeParser decodes it, the result is cut to 11 characters, and it matches when
        // either those 11 or their first 8 equal the trace code. A non-numeric code matches only
        // the bar code. Each match adds one; a mismatch changes nothing.
        if (TextUtils.isEmpty(codeValue)) {
            return;
        }
        boolean numberCode = NumberFormatUtils.isNumericCode(codeValue);
        if (numberCode) {
            if (codeValue.equals(selectedGoodsItem.getQrCode())) {
                increaseQuantity();
            } else {
                String decodedGoodsCode = GoodsCodeParser.parse(codeValue);
                if (!TextUtils.isEmpty(decodedGoodsCode)) {
                    decodedGoodsCode = decodedGoodsCode.substring(0, 11);
                    String itemTraceCode8 = decodedGoodsCode.substring(0, 8);
                    if (itemTraceCode8.equals(selectedGoodsItem.getTraceCode()) || decodedGoodsCode.equals(selectedGoodsItem.getTraceCode())) {
                        increaseQuantity();
                    }
                }
            }
        } else {
            if (codeValue.equals(selectedGoodsItem.getBarCode())) {
                increaseQuantity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared and the receiver unregistered before super.onDestroy, pairing
        // the registration in bindListeners.
        scannerReceiver.setScanListener(null);
        unregisterReceiver(scannerReceiver);
        super.onDestroy();
    }

    /**
     * 功能描述：扫码匹配成功时数量加1
     */
    private void increaseQuantity() {
        // Empty or non-numeric text counts as 0, so an empty field becomes 1 and 2.5 becomes 3.5;
        // the setText also fires priceWatcher, which recomputes the total.
        String quantityStr = quantityEt.getText().toString();
        BigDecimal quantity = NumberFormatUtils.isNumber(quantityStr) ? new BigDecimal(quantityStr) :
                new BigDecimal(0);
        quantity = quantity.add(new BigDecimal(1));
        quantityEt.setText(NumberFormatUtils.formatQuantity(quantity.toString()));
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including returns from the alert dialogs, so the goods-in price and
        // stock reload each time; the customer's last price loads on the first resume only.
        super.onResume();
        refreshStockAndBatch();
    }

    private void initColors() {
        // Resolves the colors once for showUnit and the listeners, and builds the filter array
        // that bindListeners applies, so this must run before bindListeners.
        Resources res = getResources();
        accessoryColor = res.getColor(R.color.color_yellow_deep);
        redColor = res.getColor(R.color.common_red_color);
        blueColor = res.getColor(R.color.color_blue_light);
        grayColor = res.getColor(R.color.textcolor_333);
        filters = new InputFilter[]{NumberFormatUtils.DECIMAL_FILTER};
    }

    private void switchToPrimaryUnit() {
        // Converts a price for one primary unit into a price for one accessory unit and shows the
        // accessory unit: 25 with packingValue 4 gives 6.2500 at scale 4, half-even, before
        // formatPrice. An empty price field stays empty.
        if (!TextUtils.isEmpty(priceEt.getText())) {
            BigDecimal priceValue = new BigDecimal(priceEt.getText().toString());
            priceValue = priceValue.divide(packingValue, 4, BigDecimal.ROUND_HALF_EVEN);
            priceEt.setText(NumberFormatUtils.formatPrice(priceValue.toString()));
        }
        quantityEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        showUnit(accessoryUnit, accessoryColor);
    }

    /**
     * In the modes counted by rewritesPrice, a state-switch change restores the stored primary
     * price. A toggle change multiplies the current price back by packingQuantity (6.25 × 4 = 25),
     * or uses the original price when the field is empty. Other modes keep the price as typed.
     */
    private void switchToDefaultUnit(boolean isFromStatusChange) {
        boolean rewritesPrice = isEditing || isCheckMode || isReturnFlow || flag == 1057;
        if (rewritesPrice && isFromStatusChange) {
            priceEt.setText(NumberFormatUtils.formatPrice(primaryPrice));
        } else if (rewritesPrice && !isFromStatusChange) {
            if (!TextUtils.isEmpty(priceEt.getText())) {
                BigDecimal priceValue = new BigDecimal(priceEt.getText().toString());
                priceValue = priceValue.multiply(new BigDecimal(packingQuantity));
                priceEt.setText(NumberFormatUtils.formatPrice(priceValue.toString()));
            } else {
                priceEt.setText(NumberFormatUtils.formatPrice(originPrice));
            }
        }
        // Decimals are allowed again after switchToBulkUnit made the quantity field integer-only.
        quantityEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        showUnit(primaryUnit, redColor);
    }

    private void switchToBulkUnit() {
        // In the modes that rewrite prices the stored bulk price replaces the field; elsewhere the
        // typed price is kept as it is.
        boolean rewritesPrice = isEditing || isCheckMode || isReturnFlow || flag == 1057;
        if (rewritesPrice) {
            priceEt.setText(NumberFormatUtils.formatPrice(bulkPrice));
        }
        String quantityStr = quantityEt.getText().toString();
        // Bulk quantities are whole numbers, so the current text is cut to an integer string and
        // the keyboard no longer offers a decimal point.
        if (!TextUtils.isEmpty(quantityStr)) {
            quantityEt.setText(NumberFormatUtils.toIntegerString(quantityStr));
        }
        quantityEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        showUnit(bulkUnit, blueColor);
    }

    private void bindListeners() {
        // Both fields share priceWatcher so the total follows either edit; touching a field clears
        // it, and touching its label clears it too.
        priceEt.addTextChangedListener(priceWatcher);
        priceEt.setOnTouchListener(touchListener);
        quantityEt.addTextChangedListener(priceWatcher);
        quantityEt.setOnTouchListener(touchListener);
        batchNumberTv.setOnTouchListener(touchListener);
        bindClearOnTouch(priceTv, priceEt);
        bindClearOnTouch(quantityTv, quantityEt);
        bagSaleTg.setOnCheckedChangeListener(bagSaleCheckedListener);
        priceEt.setFilters(filters);
        quantityEt.setFilters(filters);
        unitSwitch.setOnStateChangeListener(unitSwitchListener);
        confirmBtn.setOnClickListener(confirmClickListener);
        showBatchBtn.setOnClickListener(showBatchClickListener);

        // Registered here and unregistered in onDestroy; scans reach onCodeScanned through the
        // listener set right after.
        IntentFilter filter = new IntentFilter("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED");
        registerReceiver(scannerReceiver, filter);
        scannerReceiver.setScanListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void initFromIntent() {
        // Loaded here so showBatchInput, called later in this method, can start it.
        downAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.down_anim);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        // Each flag value sets at most one of these three booleans.
        isEditing = flag == 1011;
        isReturnFlow = flag == 1018;
        isCheckMode = flag == 1017;
        selectedGoodsItem = (SelectedGoodsItemBean) intent.getSerializableExtra("selectedGoodsItemBean");
        fromGoodsIn = intent.getBooleanExtra("comefromgoodsin", false);
        fromGoodsInReturn = intent.getBooleanExtra("comefromgoodsinReturn", false);
        goodsEdited = intent.getBooleanExtra("goodsEdited", false);
        customer = (CustomerListBean) intent.getSerializableExtra("customerListBean");
        // INVISIBLE keeps the stock row's space while editing and GONE collapses it in other
        // modes; loadStock makes it visible once a stock value arrives.
        if (isEditing) {
            stockTv.setVisibility(View.INVISIBLE);
        } else {
            stockTv.setVisibility(View.GONE);
        }
        // Without a bean extra all of the setup below is skipped and the layout keeps its
        // defaults.
        if (selectedGoodsItem != null) {
            primaryUnit = selectedGoodsItem.getPrimaryUnit();
            accessoryUnit = selectedGoodsItem.getAccessoryUnit();
            bulkUnit = selectedGoodsItem.getBulkUnit();
            packingQuantity = selectedGoodsItem.getPackingQuantity();
            // "4" gives 4, while "", a non-number or "0" gives 1.
            packingValue = NumberFormatUtils.isNumber(packingQuantity) ? new BigDecimal(packingQuantity) : new BigDecimal(1);
            if (packingValue.doubleValue() == 0) {
                packingValue = new BigDecimal(1);
            }
            bulkQuantity = selectedGoodsItem.getBulkQuantity();
            originPrice = selectedGoodsItem.getPrice();
            primaryPrice = selectedGoodsItem.getPrimaryPrice();
            primaryPriceValue = NumberFormatUtils.isNumber(primaryPrice) ? new BigDecimal(primaryPrice) : new BigDecimal(0);
            bulkPrice = selectedGoodsItem.getBulkPrice();
            saleMode = selectedGoodsItem.getBagSale();
            bulkPriceValue = NumberFormatUtils.isNumber(bulkPrice) ? new BigDecimal(bulkPrice) : new BigDecimal(0);

            // The accessory label is the primary unit behind a prefix, with a sales suffix in
            // every mode except flag 1057; the bulk label below is built the same way with the
            // bulk unit.
            StringBuffer accessoryUnitBuffer = new StringBuffer();
            accessoryUnitBuffer.append("拆").append(primaryUnit);
            if (flag != 1057) {
                accessoryUnitBuffer.append("销售");
            }
            accessorySaleUnitTv.setText(accessoryUnitBuffer);
            accessorySaleUnitTv2.setText(accessoryUnitBuffer);

            StringBuffer bulkUnitBuffer = new StringBuffer();
            bulkUnitBuffer.append("整").append(bulkUnit);
            if (flag != 1057) {
                bulkUnitBuffer.append("销售");
            }
            bulkSaleUnitTv.setText(bulkUnitBuffer);

            // Pesticide items, judged by category, are the ones for which a batch number can be
            // required.
            isMedicine = GoodsItemHelper.isPesticide(selectedGoodsItem.getCategoryName(), selectedGoodsItem.getCategoryDescription());
            // Goods-in and goods-in return use only the toggle between primary and bulk unit,
            // shown only when a bulk unit exists, and relabel the price and quantity hints; only
            // goods-in offers batch input, relabels the price and swaps the hint rows.
            if (fromGoodsIn || fromGoodsInReturn) {
                if (fromGoodsIn) {
                    accessorySaleUnitTv2.setText("按" + primaryUnit + "进货");
                    showBatchInput();
                } else {
                    accessorySaleUnitTv2.setText("按" + primaryUnit + "退货");
                }
                String priceHint = fromGoodsIn ? "进货单价¥" : "退货单价¥";
                String quantityHint = fromGoodsIn ? "进货数量" : "退货数量";
                if (!TextUtils.isEmpty(bulkUnit)) {
                    chaidairlLl.setVisibility(View.VISIBLE);
                }
                unitSwitchLl.setVisibility(View.GONE);
                if (fromGoodsIn) {
                    priceTv.setText("进货价");
                    goodsInHintTv.setVisibility(View.VISIBLE);
                    priceHintTv.setVisibility(View.INVISIBLE);
                }
                priceEt.setHint(priceHint);
                quantityEt.setHint(quantityHint);
            } else {
                // Sale flows show the three-state switch when a bulk unit exists and the toggle
                // otherwise; batch input appears only when editing or in check mode.
                if (TextUtils.isEmpty(bulkUnit)) {
                    unitSwitchLl.setVisibility(View.GONE);
                    chaidairlLl.setVisibility(View.VISIBLE);
                } else {
                    unitSwitchLl.setVisibility(View.VISIBLE);
                    chaidairlLl.setVisibility(View.GONE);
                }
                if (isEditing || isCheckMode) {
                    showBatchInput();
                }
            }

            // Restores the stored sale mode. The toggle listener is already bound, so setChecked
            // runs bagSaleCheckedListener whenever it changes the toggle, which can switch units
            // and set saleMode again. In case 0, goods-in flows check the toggle because there
            // checked means primary unit.
            switch (saleMode) {
                case 0:
                    boolean bagSale = fromGoodsIn || fromGoodsInReturn;
                    bagSaleTg.setChecked(bagSale);
                    unitSwitch.setStatus(0);
                    showUnit(primaryUnit, redColor);
                    break;
                case 1:
                    bagSaleTg.setChecked(true);
                    unitSwitch.setStatus(1);
                    showUnit(accessoryUnit, accessoryColor);
                    break;
                case 2:
                    bagSaleTg.setChecked(false);
                    unitSwitch.setStatus(2);
                    showUnit(bulkUnit, blueColor);
                    break;
                default:
                    bagSaleTg.setChecked(false);
                    unitSwitch.setStatus(0);
                    showUnit(primaryUnit, redColor);
                    break;
            }

            titleTv.setText(selectedGoodsItem.getGoodsname());

            // With packing 4 and bulk quantity 10 the title reads "(4 accessory/primary,
            // separator, 10 primary/bulk)". Single-unit items lose the unit controls, take integer
            // quantities and show only the primary unit in brackets, or nothing without one.
            SpannableStringBuilder titleUnitBuffer = new SpannableStringBuilder();
            if (!GoodsItemHelper.isSingleUnit(packingQuantity, accessoryUnit)) {
                quantityEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                titleUnitBuffer.append("(").append(NumberFormatUtils.formatQuantity(packingQuantity)).append(" ").append(accessoryUnit).append("/").append(primaryUnit);
                if (!TextUtils.isEmpty(bulkUnit)) {
                    titleUnitBuffer.append(" ").append(NumberFormatUtils.getSeparator()).append(" ").append(bulkQuantity).append(" ").append(primaryUnit).append("/").append(bulkUnit);
                }
                titleUnitBuffer.append(")");
            } else {
                outUnitAndYuanTv.setText("元");
                chaidairlLl.setVisibility(View.GONE);
                unitSwitchLl.setVisibility(View.GONE);
                quantityEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (!TextUtils.isEmpty(primaryUnit)) {
                    titleUnitBuffer.append("(").append(primaryUnit).append(")");
                }
            }
            titleUnitTv.setText(titleUnitBuffer);

            // Prefills only when the bean carries both price and quantity, and computes the total
            // as their product, e.g. 2.5 × 4 = 10.
            if (!TextUtils.isEmpty(selectedGoodsItem.getPrice()) && !TextUtils.isEmpty(selectedGoodsItem.getQuantity())) {
                priceEt.setText(NumberFormatUtils.formatPrice(selectedGoodsItem.getPrice()));
                String quantityStr = selectedGoodsItem.getQuantity();
                quantityEt.setText(quantityStr);
                BigDecimal currentPrice = new BigDecimal(priceEt.getText().toString());
                currentPrice = currentPrice.multiply(new BigDecimal(quantityEt.getText().toString()));
                countPriceTv.setText(NumberFormatUtils.formatPrice(currentPrice.toString()));
            }
            // A stored batch number opens the batch row at once instead of offering the button.
            if (!TextUtils.isEmpty(selectedGoodsItem.getBatchNumber())) {
                batchNumberTv.setText(selectedGoodsItem.getBatchNumber());
                showBatchLayout();
            }
        }
    }

    /**
     * The last goods-in price loads only for goods-in. The customer's last sale price loads only
     * when editing a line not yet changed (goodsEdited), and once, so a price typed since stays.
     * Stock loads when editing, or in check mode while online.
     */
    private void refreshStockAndBatch() {
        if (fromGoodsIn) {
            loadLastInPrice();
        }
        if (isEditing && !goodsEdited) {
            loadLastOutPrice();
            goodsEdited = true;
        }
        boolean checkOnline = isCheckMode && NetworkUtil.isConnected(context);
        if (isEditing || checkOnline) {
            // Zeroed before each request, so a failed or empty response leaves 0 rather than the
            // value from an earlier resume.
            repertory = new BigDecimal(0);
            loadStock();
        }
        if (isEditing) {
            // Only editing refreshes the batch configuration that isBatchRequired reads.
            BatchConfigUtil.refreshConfig();
        }
    }

    private void loadStock() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("itemId", selectedGoodsItem.getItemId());
        // Response errors are shown as a toast; JSON errors and transport failures both end in the
        // stock-failure toast. An empty itemIdRepertory leaves repertory at 0 and the stock row
        // hidden.
        GoodsRequest.request("goodsstocktake", "get-item-repertory", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseException.check(result, context);
                    JSONObject rootJb = new JSONObject(result);
                    String itemIdRepertory = rootJb.optString("itemIdRepertory");
                    String batchNumber = rootJb.optString("batchNumber");
                    if (!TextUtils.isEmpty(itemIdRepertory)) {
                        repertory = new BigDecimal(itemIdRepertory);
                        // Negative stock is shown in red, otherwise in the normal text color.
                        int textColor = repertory.doubleValue() < 0 ? getResources().getColor(R.color.common_red_color) :
                                getResources().getColor(R.color.textcolor_333);
                        StringBuilder builder = new StringBuilder();
                        builder.append("当前库存: ");
                        // Without a bulk unit, single-unit items show stock as an integer and the
                        // others show it with the primary unit.
                        if (TextUtils.isEmpty(bulkUnit)) {
                            if (GoodsItemHelper.isSingleUnit(packingQuantity, accessoryUnit)) {
                                builder.append(NumberFormatUtils.toIntegerString(itemIdRepertory));
                            } else {
                                builder.append(NumberFormatUtils.formatQuantity(itemIdRepertory)).append(" ").append(primaryUnit);
                            }
                        } else {
                            // Stock is split into whole bulk units plus a remainder in primary
                            // units. With bulkQuantity 10: 25 gives 2 bulk and 5 primary; -25
                            // gives quotient -2 and remainder -5, since Java's % keeps the
                            // dividend's sign, shown as " - 2 bulk 5 primary"; 20 gives 2 bulk
                            // alone; 7 gives 7 primary. The long casts drop fractions.
                            long bulkQuantityNum = (long) NumberFormatUtils.toDouble(selectedGoodsItem.getBulkQuantity());
                            double itemIdRepertoryNum = NumberFormatUtils.toDouble(itemIdRepertory);
                            long bulk = (long) (itemIdRepertoryNum / bulkQuantityNum);
                            String negativeSign = itemIdRepertoryNum < 0 ? " - " : "";
                            if (Math.abs(bulk) > 0) {
                                double accessory = itemIdRepertoryNum % bulkQuantityNum;
                                builder.append(negativeSign).append(Math.abs(bulk)).append(" ").append(bulkUnit);
                                if (Math.abs(accessory) > 0) {
                                    builder.append(" ").append(NumberFormatUtils.formatQuantity(Math.abs(accessory))).append(" ").append(primaryUnit);
                                }
                            } else {
                                builder.append(NumberFormatUtils.formatQuantity(itemIdRepertory)).append(" ").append(primaryUnit);
                            }
                        }
                        stockTv.setVisibility(View.VISIBLE);
                        stockTv.setTextColor(textColor);
                        stockTv.setText(builder);
                    }
                    // For pesticide items a batch number from the server fills the field; when
                    // none comes back but batch is required, a default date is filled in instead.
                    if (isMedicine) {
                        if (!TextUtils.isEmpty(batchNumber)) {
                            batchNumberTv.setText(batchNumber);
                            showBatchLayout();
                        } else if (BatchConfigUtil.isBatchRequired()) {
                            // The default is the current time minus 90 days, formatted with
                            // DAY_FORMAT; the 24L literal keeps the product, 7,776,000,000 ms, in
                            // long arithmetic, which an int could not hold.
                            batchNumber = DateFormats.DAY_FORMAT.format(System.currentTimeMillis() - 24L * 60 * 60 * 1000 * 90);
                            batchNumberTv.setText(batchNumber);
                            showBatchLayout();
                        }
                    }
                } catch (ResponseException r) {
                    ToastUtils.show(context, r.getMessage());
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(context, "获取当前库存失败");
            }
        });
    }

    private void loadLastInPrice() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("itemId", selectedGoodsItem.getItemId());
        GoodsRequest.request("goodsinorder", "get-item-las-in-price", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseException.check(result, context);
                    JSONObject rootJb = new JSONObject(result);
                    // An isIn other than 1 empties lastInPrice, which hides the hint below and
                    // lets confirmWithPriceCheck pass any price.
                    int isIn = rootJb.optInt("isIn");
                    lastInPrice = rootJb.optString("price");
                    if (isIn != 1) {
                        lastInPrice = "";
                    }
                    double lastInPriceNum = NumberFormatUtils.toDouble(lastInPrice);
                    // The price is per primary unit; with a bulk unit and the toggle off, i.e.
                    // bulk mode, it is multiplied by bulkQuantity, so 3.5 with bulkQuantity 10
                    // shows as 35 per bulk unit.
                    if (!TextUtils.isEmpty(bulkUnit)) {
                        if (!bagSaleTg.isChecked()) {
                            lastInPriceNum *= NumberFormatUtils.toDouble(bulkQuantity);
                        }
                    }
                    if (!TextUtils.isEmpty(lastInPrice)) {
                        SpannableStringBuilder hintBuilder = new SpannableStringBuilder();
                        StringBuilder lastInPriceBuilder = new StringBuilder();
                        lastInPriceBuilder.append(NumberFormatUtils.formatDecimal(lastInPriceNum)).append(" 元");
                        // Single-unit items get no unit suffix; the others show the primary unit
                        // when the toggle is on or no bulk unit exists, and the bulk unit
                        // otherwise.
                        if (!GoodsItemHelper.isSingleUnit(packingQuantity, accessoryUnit)) {
                            if (bagSaleTg.isChecked() || TextUtils.isEmpty(bulkUnit)) {
                                lastInPriceBuilder.append("/").append(primaryUnit);
                            } else {
                                lastInPriceBuilder.append("/").append(bulkUnit);
                            }
                        }
                        SpannableString lastInPriceSpan = NumberFormatUtils.createSpan(lastInPriceBuilder.toString(), true,
                                R.color.common_red_color, android.R.color.transparent, 0);
                        hintBuilder.append("上次进货价：").append(lastInPriceSpan);
                        priceHintTv.setText(hintBuilder);
                        priceHintTv.setVisibility(View.VISIBLE);
                    } else {
                        priceHintTv.setText("");
                        priceHintTv.setVisibility(View.INVISIBLE);
                    }
                } catch (ResponseException r) {
                    ToastUtils.show(context, r.getMessage());
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(context, "获取上次进货价失败");
            }
        });
    }

    private void loadLastOutPrice() {
        // Without a customer there is no lookup and the current price and mode stay.
        if (customer == null) {
            return;
        }
        // The default customer gets no lookup; the line is reset to primary-unit mode, with
        // saleMode 0 and the toggle and switch set to match.
        if (ExpandableListUtils.isDefaultCustomer(customer.getScreenName())) {
            saleMode = 0;
            bagSaleTg.setChecked(false);
            unitSwitch.setStatus(0);
            showUnit(primaryUnit, redColor);
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("itemId", selectedGoodsItem.getItemId());
        params.put("customerId", customer.getCustomerId());
        GoodsRequest.request("goodsout", "get-last-out-price", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseException.check(result, context);
                    JSONObject rootJb = new JSONObject(result);
                    // Only a customer who has bought this item before gets a price; otherwise the
                    // field keeps its value.
                    boolean hasSale = rootJb.optBoolean("isSale");
                    if (!hasSale) {
                        return;
                    }
                    String price = rootJb.optString("lastOutPrice");
                    if (!TextUtils.isEmpty(price)) {
                        priceHintTv.setVisibility(View.VISIBLE);
                        priceHintTv.setTextColor(getResources().getColor(R.color.textcolor));
                        // The server price is per primary unit. It is divided by packingValue in
                        // accessory mode and multiplied by bulkQuantity in bulk mode, so it
                        // matches the unit on screen.
                        if (saleMode != 0) {
                            // Single-unit items skip the scaling and take the server price as it
                            // is.
                            if (!GoodsItemHelper.isSingleUnit(packingQuantity, accessoryUnit)) {
                                BigDecimal priceValue = new BigDecimal(price);
                                if (saleMode == 1) {
                                    priceValue = priceValue.divide(packingValue, 4, BigDecimal.ROUND_HALF_EVEN);
                                    price = priceValue.toString();
                                } else if (saleMode == 2) {
                                    priceValue = priceValue.multiply(new BigDecimal(bulkQuantity));
                                    price = priceValue.toString();
                                }
                            }
                        }
                        // The price label changes to the customer-price label. The hide watcher is
                        // attached after setText so this setText does not hide the hint just
                        // shown; the next edit of the price does.
                        priceTv.setText("客户售价");
                        priceEt.setText(NumberFormatUtils.formatDecimal(price));
                        priceEt.addTextChangedListener(priceHintHideWatcher);
                    }
                } catch (ResponseException r) {
                    ToastUtils.show(context, r.getMessage());
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // Errors pass through ToastUtils.getErrorMessage with the default message as
                // fallback.
                ToastUtils.show(context, ToastUtils.getErrorMessage(error, context, ToastUtils.DEFAULT_ERROR_MESSAGE));
            }
        });
    }

    /**
     * 当前商品是否是上次进货价的正负20%
     */
    private boolean isPriceNear(String lastGoodsInPrice, String currentItemPrice) {
        // With no last price any price passes. Example: last 10 gives an offset of 2, so 8 through
        // 12 pass and 12.5 fails; a last price of 0 lets only 0 pass.
        if (TextUtils.isEmpty(lastGoodsInPrice)) {
            return true;
        }
        double lastPrice = NumberFormatUtils.toDouble(lastGoodsInPrice);
        double offset = lastPrice * 0.2;
        double itemPrice = NumberFormatUtils.toDouble(currentItemPrice);
        return Math.abs(itemPrice - lastPrice) <= offset;
    }

    /**
     * Touching the label focuses its field and clears it; returning false leaves the label's own
     * touch handling in place.
     */
    private void bindClearOnTouch(View view, final EditText editText) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.requestFocus();
                editText.setText("");
                return false;
            }
        });
    }

    private void showUnit(String unitContent, int color) {
        // Goods-in and goods-in return draw the unit in gray whatever color is passed. Single-unit
        // items show only the currency with no unit; the others show the currency with a slash and
        // the colored unit, and the same span in outUnitTv, whose text submitGoodsItem stores as
        // the out unit.
        boolean fromGoodsInOrReturn = fromGoodsIn || fromGoodsInReturn;
        if (fromGoodsInOrReturn) {
            color = grayColor;
        }
        boolean integerMode = GoodsItemHelper.isSingleUnit(packingQuantity, accessoryUnit);
        if (integerMode) {
            outUnitAndYuanTv.setText("元");
            outUnitTv.setText("");
        } else {
            SpannableString spannableUnit = NumberFormatUtils.createColorSpan(unitContent, true, color, android.R.color.transparent, 0);
            outUnitAndYuanTv.setText("元/");
            outUnitAndYuanTv.append(spannableUnit);
            outUnitTv.setText(spannableUnit);
        }
    }

    private void showPriceAlert(String goodsInPriceInput, String goodsInPriceOrigin) {
        // Sends the typed and standard prices to the sale-price alert; its RESULT_OK submits
        // through REQUEST_OUT_PRICE_ALERT.
        Intent intent = new Intent(context, GoodsOutPriceAlertDialog.class);
        intent.putExtra("inputGoodsPrice", goodsInPriceInput);
        intent.putExtra("originGoodsPrice", goodsInPriceOrigin);
        startActivityForResult(intent, REQUEST_OUT_PRICE_ALERT);
    }

    private void confirmWithPriceCheck() {
        // lastInPrice is per primary unit, so with a bulk unit and the toggle off it is scaled to
        // match the typed bulk price: 3.5 with bulkQuantity 10 becomes 35. An empty last price
        // stays empty, and isPriceNear then passes.
        String scaledLastInPrice = lastInPrice;
        if (!TextUtils.isEmpty(scaledLastInPrice)) {
            if (!TextUtils.isEmpty(bulkUnit) && !bagSaleTg.isChecked()) {
                scaledLastInPrice = NumberFormatUtils.formatDecimal(NumberFormatUtils.toDouble(scaledLastInPrice) * NumberFormatUtils.toDouble(bulkQuantity));
            } else {
                scaledLastInPrice = NumberFormatUtils.formatDecimal(scaledLastInPrice);
            }
        }
        String currentInPrice = NumberFormatUtils.formatDecimal(priceEt.getText().toString());
        boolean loosen = isPriceNear(scaledLastInPrice, currentInPrice);
        if (loosen) {
            submitGoodsItem();
        } else {
            // Beyond ±20% the goods-in price alert opens with both prices; its RESULT_OK submits.
            Intent intent = new Intent(context, GoodsInPriceAlertDialog.class);
            intent.putExtra("lastGoodsInPrice", scaledLastInPrice);
            intent.putExtra("currentGoodsInPrice", currentInPrice);
            startActivityForResult(intent, REQUEST_GOODS_IN_PRICE_ALERT);
        }
    }

    private void validatePrice() {
        // The standard price is in the unit of the current mode: the primary price, the primary
        // price divided by packingValue at scale 4 for accessory units, or the bulk price. An
        // unknown mode compares with 0.
        double inputPrice = Double.parseDouble(priceEt.getText().toString());
        double standardPrice = 0;
        switch (saleMode) {
            case 0:
                standardPrice = primaryPriceValue.doubleValue();
                break;
            case 1:
                standardPrice = primaryPriceValue.divide(packingValue, 4, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                break;
            case 2:
                standardPrice = bulkPriceValue.doubleValue();
                break;
            default:
                break;
        }
        // Prices from half to double the standard submit directly. With standard 10, 4 (below 5)
        // or 21 (above 20) opens the alert, while 5 through 20 submit; with a standard of 0 any
        // positive price opens the alert.
        if (inputPrice < standardPrice) {
            if (inputPrice < standardPrice * 0.5) {
                String inputPriceStr = NumberFormatUtils.formatDecimal(inputPrice);
                String standardPriceStr = NumberFormatUtils.formatDecimal(standardPrice);
                showPriceAlert(inputPriceStr, standardPriceStr);
            } else {
                submitGoodsItem();
            }
        } else if (inputPrice > standardPrice * 2) {
            String inputPriceStr = NumberFormatUtils.formatDecimal(inputPrice);
            String standardPriceStr = NumberFormatUtils.formatDecimal(standardPrice);
            showPriceAlert(inputPriceStr, standardPriceStr);
        } else {
            submitGoodsItem();
        }
    }

    private void validateQuantity() {
        // The typed quantity is converted to primary units to compare with repertory: 8 accessory
        // units with packing 4 give 2, and 3 bulk units with bulkQuantity 10 give 30; a
        // bulkQuantity of 0 counts as 1.
        double inputQuantity = Double.parseDouble(quantityEt.getText().toString());
        double repertoryCount = repertory.doubleValue();
        switch (saleMode) {
            case 1:
                inputQuantity = inputQuantity / packingValue.doubleValue();
                break;
            case 2:
                BigDecimal bulkQuantityValue = new BigDecimal(bulkQuantity);
                if (bulkQuantityValue.doubleValue() == 0) {
                    bulkQuantityValue = new BigDecimal(1);
                }
                inputQuantity = inputQuantity * bulkQuantityValue.doubleValue();
                break;
            default:
                break;
        }
        // Over stock with negative stock allowed, owners see the hint dialog unless the stored
        // preference flag is true, and everyone else goes straight on to the price check; without
        // negative stock the shortage alert ends the chain.
        if (inputQuantity > repertoryCount) {
            if (AppConfig.allowNegativeStock) {
                boolean shown = mPreferences.getBoolean("GoodsOutQuantityHintDialogCheckBox", false);
                boolean shouldShow = !shown && AppConfig.isOwner;
                if (shouldShow) {
                    showQuantityHint();
                } else {
                    validatePrice();
                }
            } else {
                showQuantityAlert();
            }
        } else {
            validatePrice();
        }
    }

    private void submitGoodsItem() {
        try {
            // The chosen mode is written to the bean and, when editing, also stored for the item
            // through GoodsItemDao.
            selectedGoodsItem.setBagSale(saleMode);
            if (isEditing) {
                GoodsItemDao.getInstance(DaggerApplication.appContext).updateBagSale(selectedGoodsItem.getItemId(), saleMode);
            }
            // The out unit is the text of outUnitTv, which is empty for single-unit items.
            selectedGoodsItem.setOutUnit(outUnitTv.getText().toString());
            String price = priceEt.getText().toString();
            price = NumberFormatUtils.formatPrice(price);
            selectedGoodsItem.setPrice(price);
            if (GoodsItemHelper.isSingleUnit(packingQuantity, accessoryUnit)) {
                String quantity = quantityEt.getText().toString();
                quantity = NumberFormatUtils.formatQuantity(quantity);
                selectedGoodsItem.setQuantity(quantity);
            } else {
                String quantity = quantityEt.getText().toString();
                quantity = NumberFormatUtils.formatQuantity(quantity);
                selectedGoodsItem.setQuantity(quantity);
            }
            selectedGoodsItem.setPackingQuantity(packingQuantity);
            selectedGoodsItem.setPrimaryUnit(primaryUnit);
            selectedGoodsItem.setAccessoryUnit(accessoryUnit);
            // The batch number is copied even while the row is hidden, in which case it may be
            // empty.
            selectedGoodsItem.setBatchNumber(batchNumberTv.getText().toString());
            Intent intent = new Intent();
            // The bean goes back to the caller with RESULT_OK and the screen closes with no
            // transition; any exception on the way shows a toast and keeps the screen open.
            intent.putExtra("selectedGoodsItemBean", selectedGoodsItem);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            ToastUtils.show(context, "更改商品信息失败");
        }
    }

    private void showBatchInput() {
        // Pesticide items with batch required show the batch row at once with a required hint;
        // otherwise a button with the drop animation offers an optional row.
        boolean medicineMode = isMedicine && BatchConfigUtil.isBatchRequired();
        if (medicineMode) {
            batchLayout.setVisibility(View.VISIBLE);
            batchNumberTv.setHint("农药产品必填");
        } else {
            showBatchBtn.setVisibility(View.VISIBLE);
            showBatchBtn.startAnimation(downAnimation);
            batchNumberTv.setHint("选填");
        }
    }

    private void showBatchLayout() {
        // The animation is stopped before the button is hidden, and the row takes its place.
        showBatchBtn.clearAnimation();
        showBatchBtn.setVisibility(View.GONE);
        batchLayout.setVisibility(View.VISIBLE);
    }

    private void showQuantityAlert() {
        // Owners get a dialog activity whose RESULT_OK opens the goods picker; other users get a
        // one-button notice dialog, built on first use and reused afterwards.
        if (AppConfig.isOwner) {
            startActivityForResult(new Intent(context, GoodsOutQuantityAlertDialog.class), REQUEST_QUANTITY_ALERT);
        } else {
            if (quantityAlertDialog == null) {
                quantityAlertDialog = new CommonDialogFragment();
                quantityAlertDialog.setContent(getResources().getString(R.string.goods_quantity_insufficient_hint_dianyuan));
                quantityAlertDialog.setLeftText("我知道了");
                quantityAlertDialog.hideRightButton();
            }
            FragmentUtils.showDialog(getSupportFragmentManager(), quantityAlertDialog, CommonDialogFragment.TAG);
        }
    }

    private void showQuantityHint() {
        startActivityForResult(new Intent(context, GoodsOutQuantityHintDialog.class), REQUEST_QUANTITY_HINT);
    }

    private TextWatcher priceWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The total is price times quantity, recomputed after either field changes and only
            // when both parse as numbers; otherwise the last total stays on screen.
            CharSequence price = priceEt.getText();
            CharSequence quantity = quantityEt.getText();
            if (!TextUtils.isEmpty(price) && NumberFormatUtils.isNumber(price)
                    && !TextUtils.isEmpty(quantity) && NumberFormatUtils.isNumber(quantity)) {
                BigDecimal priceValue = new BigDecimal(price.toString());
                BigDecimal quantityValue = new BigDecimal(quantity.toString());
                priceValue = priceValue.multiply(quantityValue);
                countPriceTv.setText(NumberFormatUtils.formatDecimal(priceValue.toString()));
            }
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goods-in checks the price against the last goods-in price; editing runs the stock
            // check and then the price check; every other mode submits right after validateInput.
            boolean validated = validateInput();
            if (!validated) {
                return;
            }
            if (fromGoodsIn) {
                confirmWithPriceCheck();
            } else if (isEditing) {
                validateQuantity();
            } else {
                submitGoodsItem();
            }
        }
    };

    private View.OnClickListener showBatchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showBatchLayout();
        }
    };

    private boolean validateInput() {
        // A lone "." counts as an empty field, and a zero quantity is rejected.
        if (priceEt.getText().toString().equals("") || priceEt.getText().toString().equals(".")) {
            ToastUtils.show(context, "请输入价格");

            return false;
        }
        if (quantityEt.getText().toString().equals("") || quantityEt.getText().toString().equals(".")) {
            ToastUtils.show(context, "请输入数量");

            return false;
        }
        if (Double.parseDouble(quantityEt.getText().toString()) == 0) {
            ToastUtils.show(context, "商品数量不能为0");
            return false;
        }
        if (Double.parseDouble(priceEt.getText().toString()) == 0) {
            ToastUtils.show(context, "所选商品单价为0");
        }
        // The batch number is required only for pesticide items in goods-in, editing or check
        // mode, and only when the batch configuration demands it.
        boolean batchMissing = (fromGoodsIn || isEditing || isCheckMode)
                && isMedicine && BatchConfigUtil.isBatchRequired()
                && TextUtils.isEmpty(batchNumberTv.getText().toString());
        if (batchMissing) {
            ToastUtils.show(context, "农药产品生产批号不可为空");
            return false;
        }
        return true;
    }

    private CompoundButton.OnCheckedChangeListener bagSaleCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Outside editing, sale return and flag 1057, only goods-in and goods-in return react:
            // checked means primary unit (mode 0), unchecked bulk unit (mode 2), and the
            // last-in-price hint is rebuilt for the new unit. Other flows in this branch ignore
            // the toggle.
            boolean fromDefaultPage = !(isEditing || isReturnFlow);
            boolean fromOperator = flag == 1057;
            if (fromDefaultPage && !fromOperator) {
                if (fromGoodsIn || fromGoodsInReturn) {
                    if (isChecked) {
                        switchToDefaultUnit(false);
                        saleMode = 0;
                    } else {
                        switchToBulkUnit();
                        saleMode = 2;
                    }
                    if (!TextUtils.isEmpty(lastInPrice)) {
                        double lastInPriceNum = NumberFormatUtils.toDouble(lastInPrice);
                        if (!isChecked) {
                            lastInPriceNum = lastInPriceNum * NumberFormatUtils.toDouble(bulkQuantity);
                        }
                        SpannableStringBuilder hintBuilder = new SpannableStringBuilder();
                        StringBuilder lastInPriceBuilder = new StringBuilder();
                        lastInPriceBuilder.append(NumberFormatUtils.formatDecimal(lastInPriceNum)).append(" 元");
                        if (!GoodsItemHelper.isSingleUnit(packingQuantity, accessoryUnit)) {
                            // bagSaleTg.isChecked() already equals isChecked here, so the suffix
                            // follows the new state.
                            if (bagSaleTg.isChecked() || TextUtils.isEmpty(bulkUnit)) {
                                lastInPriceBuilder.append("/").append(primaryUnit);
                            } else {
                                lastInPriceBuilder.append("/").append(bulkUnit);
                            }
                        }
                        SpannableString lastInPriceSpan = NumberFormatUtils.createSpan(lastInPriceBuilder.toString(), true,
                                R.color.common_red_color, android.R.color.transparent, 0);
                        hintBuilder.append("上次进货价：").append(lastInPriceSpan);
                        priceHintTv.setText(hintBuilder);
                    }
                }
            } else {
                // Editing, sale return and flag 1057: checked means accessory unit (mode 1),
                // unchecked primary unit (mode 0).
                if (isChecked) {
                    switchToPrimaryUnit();
                    saleMode = 1;
                } else {
                    switchToDefaultUnit(false);
                    saleMode = 0;
                }
            }
        }
    };

    private ThreeStatusToggleBtn.OnStateChangeListener unitSwitchListener =
            new ThreeStatusToggleBtn.OnStateChangeListener() {
                @Override
                public void onStateChange(int state) {
                    // Each state colors its own label and grays the other, converts price and
                    // quantity through the matching switch method, then stores the state as
                    // saleMode; state 0 passes true so the stored primary price is restored rather
                    // than multiplied back.
                    switch (state) {
                        case 0:
                            accessorySaleUnitTv.setTextColor(grayColor);
                            bulkSaleUnitTv.setTextColor(grayColor);
                            switchToDefaultUnit(true);
                            break;
                        case 1:
                            accessorySaleUnitTv.setTextColor(accessoryColor);
                            bulkSaleUnitTv.setTextColor(grayColor);
                            switchToPrimaryUnit();
                            break;
                        case 2:
                            accessorySaleUnitTv.setTextColor(grayColor);
                            bulkSaleUnitTv.setTextColor(blueColor);
                            switchToBulkUnit();
                            break;
                        default:
                            break;
                    }
                    saleMode = state;
                }
            };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the price or quantity field clears it while the batch field keeps its text;
            // returning false lets the field take focus and show its keyboard as usual.
            boolean isEditText = v instanceof EditText;
            boolean editNotBatch = v.getId() != R.id.batch_number_tv;
            if (isEditText && editNotBatch) {
                ((EditText) v).setText("");
            }
            if (isEditing) {
                switch (v.getId()) {
                    case R.id.price_et:
                        break;
                    case R.id.qrcode_et:
                        break;
                    default:
                        break;
                }
            } else if (fromGoodsIn) {
                switch (v.getId()) {
                    case R.id.qrcode_et:
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    private SimpleTextWatcher priceHintHideWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Attached by loadLastOutPrice; the first change to the price after that hides the
            // customer-price hint.
            priceHintTv.setVisibility(View.INVISIBLE);
        }
    };

}
