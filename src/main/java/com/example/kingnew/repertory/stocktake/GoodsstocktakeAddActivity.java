/*
 * Records a stocktake for one goods item: the counted quantity, a purchase price when one is
 * required, a bill date and a note, posted to the server through AppConfig.api. The item arrives
 * either in the starting intent or from the picker screen, and fillFromIntent decides whether a
 * price is required and whether an extra confirmation step follows. Save runs validateInput, then
 * a check dialog where the user re-enters the values, then an optional confirmation dialog, then
 * submit, which runs postStocktake off the UI thread. errorMessage carries failures from
 * validation or background work to the UI thread. The save button stays disabled during this flow
 * and every exit path re-enables it through resetButtons.
 */
package com.example.kingnew.repertory.stocktake;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.ExplainTextActivity;
import com.example.kingnew.R;
import com.example.kingnew.goodsout.order.GoodsitemSelectActivity;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.storage.GoodsItemDao;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.BackgroundTask;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.util.timearea.DateFormats;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import me.kingnew.dian.GoodsItemBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsstocktakeAddActivity extends BaseActivity {
    private TextView explainText; //操作说明
    private TextView itemNameText, packingQuantityText, checkQuantityUnitText; //名称、包装信息、计价单位
    private ImageView itemImage;
    private EditText billDateText, priceEdit, checkQuantityEdit, descriptionEdit; //盘点日期、价格、数量、备注
    private Button saveButton, confirmButton, cancelButton; //保存、确认、取消
    private LinearLayout inPriceLayout, itemNameLayout; //进货价、商品名称
    private LinearLayout dialogPriceLayout; //对话框中的价格布局
    private AlertDialog checkDialog; //核对对话框
    private ClearableEditText dialogPriceEdit, dialogQuantityEdit;
    private TextView dialogQuantityUnitText; //计量单位

    /**
     * Item id read from the "goodmes" JSON and posted as "itemId"; it stays null until an item has
     * been filled in.
     */
    private String itemId;
    /**
     * Bill time in milliseconds, posted divided by 1000 as whole seconds, so 1500 ms is sent as 1.
     */
    private long billDate;
    /**
     * A non-empty value marks failure; it is set by validateInput or postStocktake, shown as a
     * toast on the UI thread, then cleared to null.
     */
    private String errorMessage;

    /**
     * Selection passed to and from the picker as a Serializable list; after a successful post each
     * entry is updated and saved locally.
     */
    private List<GoodsItemBean> selectedItems;

    /**
     * When true, a successful post clears the form instead of finishing; the save listener sets it
     * to false before each attempt.
     */
    private boolean keepAdding = false;
    /**
     * True when the chosen item is not yet marked beginning-of-period; it adds a confirmation
     * dialog before submitting.
     */
    private boolean needsConfirmation = false;

    private View.OnClickListener explainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent(context, ExplainTextActivity.class);
            GoodsstocktakeAddActivity.this.startActivity(it);
        }
    };
    /**
     * Opens the picker with the current selection; the result comes back in onActivityResult under
     * REQUEST_SELECT_ITEM.
     */
    private View.OnClickListener selectItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(GoodsstocktakeAddActivity.this, GoodsitemSelectActivity.class);
            intent.putExtra("returngood", true);
            intent.putExtra("selectedList", (Serializable) selectedItems);
            startActivityForResult(intent, REQUEST_SELECT_ITEM);
        }
    };
    /**
     * Reformats a non-empty price when the field loses focus, so its text is already in the
     * formatted form the check dialog compares against.
     */
    View.OnFocusChangeListener priceFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String priceText = priceEdit.getText().toString();
            if (!hasFocus && !priceText.equals("")) {
                priceEdit.setText(NumberFormatUtils.formatPrice(priceText));
            }
        }
    };
    /**
     * Same as the price listener, but uses quantity formatting.
     */
    View.OnFocusChangeListener quantityFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String quantityText = checkQuantityEdit.getText().toString();
            if (!hasFocus && !quantityText.equals("")) {
                checkQuantityEdit.setText(NumberFormatUtils.formatQuantity(quantityText));
            }
        }
    };
    /**
     * Disabling save first prevents a second tap while the flow runs; on success the check dialog
     * and its callbacks re-enable it, otherwise this handler shows the message and re-enables it.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveButton.setEnabled(false);
            keepAdding = false;
            if (validateInput()) {
                showCheckDialog();
            } else if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.show(GoodsstocktakeAddActivity.this, errorMessage);
                errorMessage = null;
                resetButtons();
            }
        }
    };
    /**
     * Keeps the dialog's confirm button enabled only while the required dialog fields have text;
     * it is attached to both dialog fields.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Quantity must always be non-empty; price must be non-empty only when the dialog's
            // price row is visible, e.g. hidden price row plus quantity "3" enables confirm.
            if (((dialogPriceLayout.getVisibility() == View.VISIBLE && dialogPriceEdit.getText().toString().length() > 0)
                    || dialogPriceLayout.getVisibility() != View.VISIBLE) && dialogQuantityEdit.getText().toString().length() > 0) {
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(getResources().getColor(R.color.the_theme_color));
            } else {
                confirmButton.setTextColor(getResources().getColor(R.color.the_theme_color_dis));
                confirmButton.setEnabled(false);
            }
        }
    };

    /**
     * Checks in order: item chosen, quantity, then price only when the price row is visible; a
     * lone "." counts as empty, and the first failure sets errorMessage and returns false.
     */
    private boolean validateInput() {
        errorMessage = null;
        if (itemNameText.getText().toString().equals("")) {
            errorMessage = "请选择商品";
            return false;
        }
        if (checkQuantityEdit.getText().toString().equals("") || checkQuantityEdit.getText().toString().equals(".")) {
            errorMessage = "请输入盘点数量";
            return false;
        }
        if (inPriceLayout.getVisibility() == View.VISIBLE) {
            if (priceEdit.getText().toString().equals("") || priceEdit.getText().toString().equals(".")) {
                errorMessage = "请输入进货价格";
                return false;
            }
        }
        return true;
    }

    /**
     * confirmButton exists only after showCheckDialog has built the dialog, hence the null check.
     */
    private void resetButtons() {
        saveButton.setEnabled(true);
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * doInBackground runs the network and database work; onPostExecute runs on the UI thread and
     * reports the result.
     */
    private void submit() {
        (new BackgroundTask(GoodsstocktakeAddActivity.this) {
            @Override
            protected Object doInBackground(Object... params) {
                postStocktake();
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Buttons are re-enabled first, so both the success and failure paths leave them
                // usable.
                resetButtons();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(GoodsstocktakeAddActivity.this, errorMessage);
                    errorMessage = null;
                } else {
                    // Both branches show the same success toast; only the follow-up differs.
                    if (keepAdding) {
                        ToastUtils.show(GoodsstocktakeAddActivity.this, "添加成功");
                        resetForm();
                    } else {
                        ToastUtils.show(GoodsstocktakeAddActivity.this, "添加成功");
                        finish();
                    }
                }
            }
        }).execute();
    }

    /**
     * Builds the request from the current form values; an empty or "." price is sent as "0". Any
     * exception, from the request or the local save, lands in errorMessage, and the local update
     * runs only after the request returns without throwing.
     */
    private void postStocktake() {
        try {
            JSONObject param = new JSONObject();
            param.put("groupId", AppConfig.groupId);
            param.put("billDate", billDate / 1000);
            param.put("checkQuantity", checkQuantityEdit.getText().toString());
            if (priceEdit.getText().toString().equals("") || priceEdit.getText().toString().equals(".")) {
                param.put("inPrice", "0");
            } else {
                param.put("inPrice", priceEdit.getText().toString());
            }
            param.put("description", descriptionEdit.getText().toString());
            param.put("itemId", itemId);
            param.put("serviceContext", "{}");
            AppConfig.api.request("goodsstocktake", "add-goods-stocktake", param);

            //更新选中商品的已选号并标记为已期初，然后保存
            if (!CollectionUtils.isEmpty(selectedItems)) {
                // Each selected item is written back through GoodsItemDao so later screens see the
                // new state.
                GoodsItemDao goodsItemDao = GoodsItemDao.getInstance(context);
                for (GoodsItemBean goodsItem : selectedItems) {
                    long choiceNum = goodsItem.getChoiceNum();//获取已选号
                    //计算出最新已选号（原基础上＋10）
                    choiceNum += 10;
                    goodsItem.setChoiceNum(choiceNum);
                    // Marks the item as beginning-of-period, which fillFromIntent later reads to
                    // skip the price and confirmation steps.
                    goodsItem.setBeginningOfPeriod("true");
                    goodsItemDao.insert(goodsItem);
                }
            }
        } catch (Exception e) {
            // The exception text is mapped to a user message; the generic default is replaced by a
            // stocktake-specific failure text.
            errorMessage = ToastUtils.getErrorMessage(e.getMessage(), this);
            if (errorMessage.equals(ToastUtils.DEFAULT_ERROR_MESSAGE)) {
                errorMessage = "盘点失败";
            }
        }
    }

    /**
     * Clears the inputs and resets the bill date to now, keeping billDate and its display in step.
     */
    private void resetForm() {
        itemNameText.setText("");
        packingQuantityText.setText("");
        Date date = new Date();
        billDateText.setText(DateFormats.DATE_TIME_FORMAT.format(date));
        billDate = date.getTime();
        descriptionEdit.setText("");
        checkQuantityEdit.setText("");
        priceEdit.setText("");
    }

    /**
     * Must run before setListeners and any other use of these fields, since they are null until
     * bound.
     */
    private void bindViews() {
        explainText = (TextView) this.findViewById(R.id.tv_explain);
        itemNameText = (TextView) this.findViewById(R.id.itemname);
        itemImage = (ImageView) this.findViewById(R.id.itemIdimg);
        billDateText = (EditText) this.findViewById(R.id.datatimeselect);
        priceEdit = (EditText) this.findViewById(R.id.inprice);
        descriptionEdit = (EditText) this.findViewById(R.id.description);
        checkQuantityEdit = (EditText) this.findViewById(R.id.checkquantity);
        saveButton = (Button) this.findViewById(R.id.goodsstocktakesave);
        inPriceLayout = (LinearLayout) this.findViewById(R.id.inpricell);
        checkQuantityUnitText = (TextView) this.findViewById(R.id.checkquantityunit);
        packingQuantityText = (TextView) this.findViewById(R.id.packingQuantity);
        itemNameLayout = (LinearLayout) this.findViewById(R.id.itemnamell);
    }

    /**
     * Tapping the item name, its image or its whole row all open the picker.
     */
    private void setListeners() {
        explainText.setOnClickListener(explainListener);
        itemNameText.setOnClickListener(selectItemListener);
        itemImage.setOnClickListener(selectItemListener);
        itemNameLayout.setOnClickListener(selectItemListener);
        saveButton.setOnClickListener(saveListener);
        checkQuantityEdit.setOnFocusChangeListener(quantityFocusListener);
        priceEdit.setOnFocusChangeListener(priceFocusListener);

        //限制数字输入格式
        checkQuantityEdit.setFilters(new InputFilter[]{NumberFormatUtils.DECIMAL_FILTER});
        priceEdit.setFilters(new InputFilter[]{NumberFormatUtils.DECIMAL_FILTER});
    }

    /**
     * Normalizes the main form values first, because the confirm handler compares the dialog
     * entries against these formatted strings.
     */
    private void showCheckDialog() {
        if (!checkQuantityEdit.getText().toString().equals("")) {
            checkQuantityEdit.setText(NumberFormatUtils.formatQuantity(checkQuantityEdit.getText().toString()));
        }
        if (!priceEdit.getText().toString().equals("")) {
            priceEdit.setText(NumberFormatUtils.formatPrice(priceEdit.getText().toString()));
        }

        // Not cancelable, so the dialog closes only through its own buttons, each of which
        // re-enables the form buttons or moves on to submitting.
        checkDialog = new AlertDialog.Builder(GoodsstocktakeAddActivity.this, R.style.CustomDialog).create();
        checkDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_gooditem_check, null);
        checkDialog.setView(layout);
        checkDialog.show();

        Window window = checkDialog.getWindow();
        if (window != null) {
            // Content is set on the window after show(), and checkDialog.findViewById below looks
            // up views in that content.
            window.setContentView(R.layout.dialog_gooditem_check);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = (int) this.getResources().getDimension(R.dimen.common_dialog_width);
            window.setAttributes(params);

            dialogPriceLayout = (LinearLayout) checkDialog.findViewById(R.id.dialog_price_ll);
            cancelButton = (Button) checkDialog.findViewById(R.id.btn_cancel);
            confirmButton = (Button) checkDialog.findViewById(R.id.positiveButton);
            dialogPriceEdit = (ClearableEditText) checkDialog.findViewById(R.id.dialog_price);
            dialogQuantityEdit = (ClearableEditText) checkDialog.findViewById(R.id.dialog_quantity);
            dialogQuantityUnitText = (TextView) checkDialog.findViewById(R.id.dialog_quantityUnit);
            // Shows the same unit next to the dialog quantity as on the main form.
            dialogQuantityUnitText.setText(checkQuantityUnitText.getText().toString());

            // The confirm button's enabled state changes only when one of these two fields
            // changes.
            dialogPriceEdit.addTextChangedListener(inputWatcher);
            dialogQuantityEdit.addTextChangedListener(inputWatcher);

            // The dialog asks for a price only when the main form requires one.
            if (inPriceLayout.getVisibility() == View.VISIBLE) {
                dialogPriceLayout.setVisibility(View.VISIBLE);
            } else {
                dialogPriceLayout.setVisibility(View.GONE);
            }

            // Re-formats both dialog entries and compares them with the formatted main values; any
            // mismatch toasts, re-enables the buttons and closes the dialog. Only a full match
            // proceeds, e.g. quantity typed the same in both places with the price row hidden.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmButton.setEnabled(false);
                    String tempPrice = NumberFormatUtils.formatPrice(dialogPriceEdit.getText().toString());
                    String tempQuantity = NumberFormatUtils.formatQuantity(dialogQuantityEdit.getText().toString());
                    // The price is compared only when the price row is visible; a hidden row skips
                    // straight to the quantity check.
                    if (dialogPriceLayout.getVisibility() == View.VISIBLE && !NumberFormatUtils.formatPrice(tempPrice).equals(priceEdit.getText().toString())) {
                        ToastUtils.show(GoodsstocktakeAddActivity.this, "信息确认不一致");
                        resetButtons();
                        checkDialog.dismiss();
                    } else if (!NumberFormatUtils.formatQuantity(tempQuantity).equals(checkQuantityEdit.getText().toString())) {
                        ToastUtils.show(GoodsstocktakeAddActivity.this, "信息确认不一致");
                        resetButtons();
                        checkDialog.dismiss();
                    } else {
                        checkDialog.dismiss();
                        // Items not yet at beginning-of-period need one more confirmation: OK
                        // submits, and cancel only re-enables the buttons.
                        if (needsConfirmation) {
                            //显示确认对话框
                            CommonDialogFragment dialog = new CommonDialogFragment();
                            dialog.setContent(getString(R.string.goods_stock_take_add_tip) + "\n" + getString(R.string.goods_stock_take_add_hint));
                            dialog.setTitle("提示");
                            dialog.setListener(new CommonDialogFragment.CommonDialogListener() {
                                @Override
                                public void commonDialogBtnOkListener(int id, int tag) {
                                    submit();
                                }

                                @Override
                                public void commonDialogBtnCancelListener(int id, int tag) {
                                    resetButtons();
                                }
                            });
                            FragmentUtils.showDialog(getSupportFragmentManager(), dialog, CommonDialogFragment.TAG);
                        } else {
                            submit();
                        }
                    }
                }
            });
            // Cancelling discards the dialog entries; the main form keeps its values.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkDialog.dismiss();
                    resetButtons();
                }
            });
        }
    }

    /**
     * Ignores a null intent or a non-OK result; the request code decides whether an item or a time
     * was returned.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null && resultCode == RESULT_OK) {
            //请求选择商品
            if (requestCode == REQUEST_SELECT_ITEM) {
                fillFromIntent(intent);
            } else if (requestCode == REQUEST_SELECT_TIME) {
                // "result" is the display text and "timelong" the time in milliseconds, which
                // keeps billDate consistent with the shown date.
                billDateText.setText(intent.getExtras().getString("result"));
                billDate = intent.getExtras().getLong("timelong");
            }
        }
    }

    /**
     * Leaving asks first; only OK finishes, and the other button does nothing.
     */
    @Override
    public void onBackPressed() {
        //显示提示对话框
        CommonDialogFragment dialog = new CommonDialogFragment();
        dialog.setContent(getString(R.string.order_cancel_tip));
        dialog.setLeftText("取消");
        dialog.setRightText("确定");
        dialog.setListener(new CommonDialogFragment.CommonDialogListener() {
            @Override
            public void commonDialogBtnOkListener(int id, int tag) {
                GoodsstocktakeAddActivity.this.finish();
            }

            @Override
            public void commonDialogBtnCancelListener(int id, int tag) {

            }
        });
        FragmentUtils.showDialog(getSupportFragmentManager(), dialog, CommonDialogFragment.TAG);
    }

    /**
     * Order matters: views are bound and listeners set before the date default and before
     * fillFromIntent, which may preselect an item passed by the caller.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsstocktakeadd);

        this.bindViews();
        this.setListeners();
        Date date = new Date();
        billDateText.setText(DateFormats.DATE_TIME_FORMAT.format(date));
        billDate = date.getTime();
        fillFromIntent(getIntent());
    }

    /**
     * Public View-taking handler that behaves like the back key, including the exit confirmation.
     */
    public void salescountaddbtnback(View view) {
        onBackPressed();
    }

    /**
     * Replaces selectedItems whenever "selectedList" is present, and fills the item only when
     * "goodmes" is present too. A missing JSON key throws JSONException and shows a toast; fields
     * set before the failing key keep their new values.
     */
    @SuppressLint("SetTextI18n")
    private void fillFromIntent(Intent intent) {
        if (intent.hasExtra("selectedList")) {
            selectedItems = (List<GoodsItemBean>) intent.getSerializableExtra("selectedList");
        }
        //设置商品
        if (intent.hasExtra("selectedList") && intent.hasExtra("goodmes")) {
            try {
                selectedItems = (List<GoodsItemBean>) intent.getSerializableExtra("selectedList");
                checkQuantityUnitText.setText(""); //重置计量单位
                JSONObject goodMessage = new JSONObject(intent.getExtras().getString("goodmes"));
                // Any value other than "true" makes the price required and turns on the extra
                // confirmation.
                if (!goodMessage.get("beginningOfPeriod").toString().equals("true")) {
                    needsConfirmation = true;
                    inPriceLayout.setVisibility(View.VISIBLE);
                } else {
                    needsConfirmation = false;
                    inPriceLayout.setVisibility(View.GONE);
                }
                itemId = goodMessage.get("itemId").toString();
                itemNameText.setText(goodMessage.get("name").toString());
                // With no accessory unit, quantity input is whole numbers only and the unit label
                // stays cleared.
                if (goodMessage.get("accessoryUnit").toString().equals("")) { //无辅单位
                    packingQuantityText.setText(goodMessage.get("packingQuantity").toString() + " " + goodMessage.get("primaryUnit").toString());
                    checkQuantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    //重置checkQuantityEdit
                    if (!checkQuantityEdit.getText().toString().equals("")) {
                        checkQuantityEdit.setText(NumberFormatUtils.formatQuantity(checkQuantityEdit.getText().toString()));
                        //setSelection
                        checkQuantityEdit.setSelection(checkQuantityEdit.getText().toString().length());
                    }
                } else {
                    // Example: packingQuantity "12", accessoryUnit "box" and primaryUnit "pc"
                    // display "12 box/pc", and the count is entered in "pc".
                    packingQuantityText.setText(goodMessage.get("packingQuantity").toString() + " " + goodMessage.get("accessoryUnit").toString() + "/" + goodMessage.get("primaryUnit").toString());
                    checkQuantityUnitText.setText(goodMessage.get("primaryUnit").toString());
                    checkQuantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); //辅单位可输入小数
                    //重置checkQuantityEdit
                    if (!checkQuantityEdit.getText().toString().equals("")) {
                        checkQuantityEdit.setText(NumberFormatUtils.formatQuantity(checkQuantityEdit.getText().toString()));
                        //setSelection
                        checkQuantityEdit.setSelection(checkQuantityEdit.getText().toString().length());
                    }
                }
            } catch (JSONException e) {
                ToastUtils.show(this, "获取商品失败");
            }
        }
    }

    /**
     * Request codes that onActivityResult uses to tell the two result sources apart.
     */
    private static final int REQUEST_SELECT_ITEM = 1;
    private static final int REQUEST_SELECT_TIME = 2;
}
