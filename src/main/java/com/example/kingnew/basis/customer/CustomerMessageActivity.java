/*
 * Shows one customer's record and offers calling, texting, a debt-reminder SMS, editing, the group
 * account and, for scattered customers, switching the enabled status. onCreate binds the views,
 * registers listeners and runs initData. initData reads the intent extras, picks the scattered or
 * the full layout, asks the presenter for the record and renders the balance. The presenter
 * answers through showCustomerInfo, showError, onModifySuccess or updateDisableTip.
 * customerAccount is shared state: it drives the debt/balance labels and the reminder text, and
 * the group-account screen can replace it. Several paths set RESULT_OK before finishing so the
 * caller can refresh.
 */
package com.example.kingnew.basis.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsImageActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.ExpandableListUtils;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.common.span.NumberFormatUtils;
import com.example.kingnew.common.span.TextViewUtils;
import com.example.kingnew.exception.ResponseException;
import com.example.kingnew.javabean.CustomerMessageBean;
import com.example.kingnew.javabean.CustomerSimpleBean;
import com.example.kingnew.javabean.PlantCropBean;
import com.example.kingnew.myview.CustomToggleButton;
import com.example.kingnew.myview.ImageTransform;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.other.message.MessageChargeActivity;
import com.example.kingnew.other.message.MessageManager;
import com.example.kingnew.other.message.MessageSendActivity;
import com.example.kingnew.present.PresenterCustomerMessage;
import com.example.kingnew.presenter.PresenterCustomerMessageImpl;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.util.picture.PictureUtils;
import com.example.kingnew.util.timearea.DateFormats;
import com.example.kingnew.view.CustomerMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, as the click listener for every bound control, and as the listener
 * for both confirm dialogs, which it tells apart by DIALOG_CALL and DIALOG_SMS.
 */
public class CustomerMessageActivity extends BaseActivity implements View.OnClickListener, CustomerMessageView, CommonDialogFragment.CommonDialogListener,CustomToggleButton.ToggleListener{

    private static final int REQUEST_EDIT_CUSTOMER = 1;//编辑客户请求码
    private static final int REQUEST_GROUP_ACCOUNT = 2;//集团欠账请求码
    /**
     * Dialog ids are only compared inside commonDialogBtnOkListener, so they may share values with
     * the request codes above.
     */
    private static final int DIALOG_CALL = 1;//拨打电话对话框
    private static final int DIALOG_SMS = 2;//短信通知对话框
    private String customerId;
    /**
     * Decimal amount as text: above zero means the customer owes money, zero or below means a
     * credit. It is parsed with Double.parseDouble, so the launching intent must supply a numeric
     * string.
     */
    private String customerAccount;
    private String customerName;
    /**
     * Chooses between the compact scattered-customer block and the full customer scroll view, and
     * whether showCustomerInfo fills the detailed fields.
     */
    private boolean isScatteredCustomer = false;
    /**
     * Defaults to true when the extra is absent; when true, a full customer's call, message and
     * reminder controls are disabled.
     */
    private boolean isPhone = true;
    /**
     * Starts from the intent extra and is overwritten by the server status in showCustomerInfo;
     * handleEditScattered compares the toggle against it.
     */
    private boolean isEnabled = false;//启用状态
    private int themeColor;//主题色
    private int grayColor;//灰色
    private int roundCornerRadius;//圆角半径
    /**
     * Set when the group-account screen returns OK; onBackPressed then reports RESULT_OK even
     * though nothing was edited here.
     */
    private boolean accountChanged = false;
    private PresenterCustomerMessage presenter;
    private CustomerMessageBean customerMessage;

    /**
     * Created lazily on the first call tap and reused afterwards.
     */
    private CommonDialogFragment callConfirmDialog;
    /**
     * Built lazily by showSmsConfirm; set back to null when the balance changes so the next
     * preview is rebuilt.
     */
    private CommonDialogFragment smsConfirmDialog;
    /**
     * Reminder body without the bracketed signature, which is passed separately to
     * MessageManager.sendMessage.
     */
    private String smsContent = "";

    @Bind(R.id.actionbar_title)
    TextView titleName;
    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.edit_btn)
    Button editBtn;
    @Bind(R.id.selectplace_ll)
    LinearLayout selectplaceLl;
    @Bind(R.id.cityselect)
    TextView cityselect;
    @Bind(R.id.districtselect)
    TextView districtselect;
    @Bind(R.id.street1)
    TextView street1;
    @Bind(R.id.comments)
    TextView comments;
    @Bind(R.id.callone)
    ImageView callone;
    @Bind(R.id.send_msg_ll)
    LinearLayout sendMsgLl;
    @Bind(R.id.edit_ll)
    LinearLayout editLl;
    @Bind(R.id.id_customeraccount)
    Button idCustomeraccount;
    @Bind(R.id.comments_ll)
    LinearLayout commentsLl;
    @Bind(R.id.username_tv)
    TextView usernameTv;
    @Bind(R.id.telphone)
    TextView telphone;
    @Bind(R.id.countval_name_tv)
    TextView countvalNameTv;
    @Bind(R.id.countval)
    TextView countval;
    @Bind(R.id.id_card_tv)
    TextView idCardTv;
    @Bind(R.id.total_point_tv)
    TextView totalPointTv;
    @Bind(R.id.edit_scattered_btn)
    Button editscatteredBtn;
    @Bind(R.id.disable_tip_tv)
    TextView disableTipTv;
    @Bind(R.id.ls_customer_ll)
    LinearLayout lsCustomerLl;
    @Bind(R.id.ls_countval_name_tv)
    TextView lsCountvalNameTv;
    @Bind(R.id.ls_count_val_tv)
    TextView lsCountValTv;
    @Bind(R.id.ls_disable_tip_tv)
    TextView lsDisableTipTv;
    @Bind(R.id.ls_user_name_tv)
    TextView lsUserNameTv;
    @Bind(R.id.ls_enable_status_tv)
    TextView lsEnableStatusTv;
    @Bind(R.id.ls_enable_toggle_btn)
    CustomToggleButton lsEnableToggleBtn;
    @Bind(R.id.reminders_iv)
    ImageView remindersIv;
    @Bind(R.id.reminders_ll)
    LinearLayout remindersLl;
    @Bind(R.id.send_msg_iv)
    ImageView sendMsgIv;
    @Bind(R.id.send_msg_btn)
    Button sendMsgBtn;
    @Bind(R.id.reminders_btn)
    Button remindersBtn;
    @Bind(R.id.districtselect_ll)
    LinearLayout districtselectLl;
    @Bind(R.id.telphone_ll)
    LinearLayout telphoneLl;
    @Bind(R.id.countval_ll)
    LinearLayout countvalLl;
    @Bind(R.id.id_card_ll)
    LinearLayout idCardLl;
    @Bind(R.id.plant_crop_ll)
    LinearLayout plantCropLl;
    @Bind(R.id.total_point_ll)
    LinearLayout totalPointLl;
    @Bind(R.id.common_bottom_ll)
    LinearLayout commonBottomLl;
    @Bind(R.id.company_phone_tv)
    TextView companyPhoneTv;
    @Bind(R.id.unit_name_et)
    TextView unitNameEt;
    @Bind(R.id.social_idno_et)
    TextView socialIdnoEt;
    @Bind(R.id.user_name_hint_tv)
    TextView userNameHintTv;
    @Bind(R.id.company_customer_sub_info_ll)
    LinearLayout companyCustomerSubInfoLl;
    @Bind(R.id.company_countval_name_tv)
    TextView companyCountvalNameTv;
    @Bind(R.id.company_count_val)
    TextView companyCountVal;
    @Bind(R.id.company_total_point_tv)
    TextView companyTotalPointTv;
    @Bind(R.id.enable_toggle_btn)
    CustomToggleButton enableToggleBtn;
    @Bind(R.id.enable_status_tv)
    TextView enableStatusTv;
    @Bind(R.id.scattered_customer_divier)
    Space scatteredCustomerDivier;
    @Bind(R.id.com_customer_ll)
    ScrollView comCustomerLl;
    @Bind(R.id.street1_ll)
    LinearLayout street1Ll;
    @Bind(R.id.customer_name_ll)
    LinearLayout customerNameLl;
    //认证状态
    @Bind(R.id.noidentify_ll)
    LinearLayout noidentify_Ll;
    @Bind(R.id.isidentify_ll)
    LinearLayout isidentify_Ll;
    @Bind(R.id.isidentify_name)
    TextView isidentify_name;
    @Bind(R.id.isidentify_idcard)
    TextView isidentify_idcard;
    @Bind(R.id.isidentify_idcard2)
    TextView isidentify_idcard2;
    @Bind(R.id.img_yishiming)
    ImageView img_yishiming;
    //作物种植
    @Bind(R.id.plant_crop_tv)
    TextView plantCropTv;

    @Bind(R.id.halflength_ly)
    LinearLayout halflength_ly;

    @Bind(R.id.customer_image_iv)
    ImageView customerImageIv;

    @Bind(R.id.customer_image_ll)
    LinearLayout customerImageLl;

    /**
     * Asks for CALL_PHONE and, once granted, starts ACTION_CALL with a tel: URI, which places the
     * call without a dialer confirmation. It is reached from the confirm dialog's OK path, which
     * has already requested the same permission.
     */
    private void callPhone(final String phone) {
        requestRuntimePermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                Uri uri = Uri.parse("tel:" + phone);
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                ToastUtils.show(context, "权限申请失败");
            }
        });
    }

    private void showCallConfirm(String content) {
        // The dialog is created once; its text is set on every tap, so it shows the number dialled.
        if (callConfirmDialog == null) {
            callConfirmDialog = new CommonDialogFragment();
            callConfirmDialog.setTitle("提示");
            callConfirmDialog.setListenerAndId(this, DIALOG_CALL);
        }
        callConfirmDialog.setContent(content);

        FragmentUtils.showDialog(getSupportFragmentManager(), callConfirmDialog, CommonDialogFragment.TAG);
    }

    /**
     * The scattered-customer button works in two taps. The first tap switches into edit mode. The
     * second tap either closes the screen, when the status is unchanged, or sends the new status
     * to the presenter; onModifySuccess then closes the screen.
     */
    private void handleEditScattered() {

        if (lsEnableToggleBtn.getVisibility() == View.VISIBLE) {
            // True when the toggle matches the stored status. Example: isEnabled true and toggle
            // checked, or false and unchecked, means nothing changed, so the screen closes with OK
            // and no request.
            if (isEnabled && lsEnableToggleBtn.isChecked() || !isEnabled && !lsEnableToggleBtn.isChecked()) {
                //状态一致
                setResult(RESULT_OK);
                finish();
            } else {
                showLoading();
                // Example: stored status enabled, toggle now unchecked, so
                // onModifyStatus(customerId, false) is sent and the loading indicator stays until
                // the presenter answers.
                presenter.onModifyStatus(customerId, lsEnableToggleBtn.isChecked());
            }
        } else {
            // First tap: reveals the toggle, shows the disable tip only for a customer already
            // disabled, hides the status text and the group-account button, and relabels the
            // button as save.
            lsEnableToggleBtn.setVisibility(View.VISIBLE);
            if (!isEnabled) {
                lsDisableTipTv.setVisibility(View.VISIBLE);
            }
            lsEnableStatusTv.setVisibility(View.GONE);
            editscatteredBtn.setText("保存");
            idCustomeraccount.setVisibility(View.GONE);
            titleName.setText("编辑客户");
        }
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // The presenter must exist and hold this view before the request further down, or its
        // callbacks would have no target.
        presenter = new PresenterCustomerMessageImpl(context);
        presenter.setView(this);
        Intent intent = getIntent();
        customerId = intent.getStringExtra("customerId");
        customerAccount = intent.getStringExtra("customeraccount");
        customerName = intent.getStringExtra("customerName");
        isScatteredCustomer = intent.getBooleanExtra("isScatteredCustomer", false);
        isPhone = intent.getBooleanExtra("isphone", true);
        // The extra is an int: only 1 counts as enabled; a missing extra reads as 0, so disabled.
        isEnabled = intent.getIntExtra("isEnabled", 0) == 1;
        // Corner radius for the rounded portrait drawn in showCustomerInfo.
        roundCornerRadius = context.getResources().getInteger(R.integer.round_corner_dp);
        if (isScatteredCustomer) {
            lsEnableToggleBtn.setChecked(isEnabled);
            editscatteredBtn.setVisibility(View.VISIBLE);
            lsCustomerLl.setVisibility(View.VISIBLE);
        } else {
            enableToggleBtn.setChecked(isEnabled);

            comCustomerLl.setVisibility(View.VISIBLE);
            commonBottomLl.setVisibility(View.VISIBLE);
            editscatteredBtn.setVisibility(View.GONE);
            scatteredCustomerDivier.setVisibility(View.GONE);

            // For a full customer with isPhone set, the call, message and reminder controls are
            // all disabled together.
            if (isPhone) {
                sendMsgBtn.setEnabled(false);
                sendMsgIv.setEnabled(false);
                sendMsgLl.setEnabled(false);
                remindersBtn.setEnabled(false);
                remindersIv.setEnabled(false);
                remindersLl.setEnabled(false);
                callone.setEnabled(false);
            } else {
                // A reminder only makes sense when money is owed. Example: "30" leaves reminders
                // enabled, while "0" or "-12.5" disables them.
                double rest = Double.parseDouble(customerAccount);
                if (rest <= 0.00) {
                    remindersBtn.setEnabled(false);
                    remindersIv.setEnabled(false);
                    remindersLl.setEnabled(false);
                }
            }
        }

        // The loading indicator stays up until showCustomerInfo or showError hides it.
        showLoading();
        presenter.onGetCustomerMes(customerId);

        // The colors must be read before updateBalanceDisplay, which applies them; before this the
        // int fields hold 0, a fully transparent color.
        Resources resources = getResources();
        themeColor = resources.getColor(R.color.the_theme_color);
        grayColor = resources.getColor(R.color.textcolor_gray_normal);

        updateBalanceDisplay();
    }

    /**
     * 根据余额更新界面显示
     */
    private void updateBalanceDisplay() {
        // Picks the label and color from the sign of customerAccount. Debt is shown as stored in
        // the theme color. Otherwise the label becomes balance and the value is negated to show a
        // positive credit in gray. Example: "-25" gives the text "25.0" passed to formatPrice,
        // labelled balance.
        boolean hasDebt = Double.parseDouble(customerAccount) > 0.00;
        if (isScatteredCustomer) {
            if (hasDebt) {
                lsCountvalNameTv.setText("欠款");
                lsCountvalNameTv.setTextColor(themeColor);
                lsCountValTv.setText(NumberFormatUtils.formatPrice(customerAccount) + " 元");
                lsCountValTv.setTextColor(themeColor);
            } else {
                lsCountvalNameTv.setText("余额");
                lsCountvalNameTv.setTextColor(grayColor);
                lsCountValTv.setText(NumberFormatUtils.formatPrice("" + (-Double.parseDouble(customerAccount))) + " 元");
                lsCountValTv.setTextColor(grayColor);
            }
        } else {
            // The full layout writes both the personal and the company label pairs, because
            // showCustomerInfo decides later which block is visible.
            if (hasDebt) {
                countvalNameTv.setText("欠款");
                countvalNameTv.setTextColor(themeColor);
                countval.setText(NumberFormatUtils.formatPrice(customerAccount) + " 元");
                countval.setTextColor(themeColor);

                companyCountvalNameTv.setText("欠款");
                companyCountvalNameTv.setTextColor(themeColor);
                companyCountVal.setText(NumberFormatUtils.formatPrice(customerAccount) + " 元");
                companyCountVal.setTextColor(themeColor);
            } else {
                countvalNameTv.setText("余额");
                countvalNameTv.setTextColor(grayColor);
                countval.setText(NumberFormatUtils.formatPrice("" + (-Double.parseDouble(customerAccount))) + " 元");
                countval.setTextColor(grayColor);

                companyCountvalNameTv.setText("余额");
                companyCountvalNameTv.setTextColor(grayColor);
                companyCountVal.setText(NumberFormatUtils.formatPrice("" + (-Double.parseDouble(customerAccount))) + " 元");
                companyCountVal.setTextColor(grayColor);
            }
        }
    }

    /**
     * Every bound control routes to onClick. The scattered toggle uses its own ToggleListener
     * interface. Runs after ButterKnife.bind so the fields are set.
     */
    private void bindClickListeners() {
        idCustomeraccount.setOnClickListener(this);
        editscatteredBtn.setOnClickListener(this);
        callone.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        remindersBtn.setOnClickListener(this);
        sendMsgLl.setOnClickListener(this);
        editLl.setOnClickListener(this);
        remindersLl.setOnClickListener(this);
        lsEnableToggleBtn.setListener(this);
        customerImageIv.setOnClickListener(this);
    }

    private void showSmsConfirm() {
        // The dialog is built on the first tap and again after the balance changes. Its text, date
        // and amount, and smsContent as well, keep the values from that moment. sendSms relies on
        // smsContent having been set here.
        if (smsConfirmDialog == null) {
            smsConfirmDialog = CommonDialogFragment.newInstance();
            smsConfirmDialog.setTitle("确认发送");

            // The bracketed signature appears only in the preview; smsContent leaves it out, since
            // sendSms passes the signature as its own argument.
            String sign = "【" + AppConfig.smsSign + "】";
            // The date is taken when the dialog is built, so a dialog kept open across days still
            // shows the earlier date.
            String comment = "客户[" + customerName + "] 你好，截止今年" + DateFormats.DATE_FORMAT.format(System.currentTimeMillis()) + "，你在本单位仍有累计赊账共计 ";
            String amount = NumberFormatUtils.formatPrice(customerAccount) + "元";
            smsContent = comment + amount + "，请及时归还。谢谢！";

            // Shadows the field of the same name but reads the same color resource.
            int themeColor = getResources().getColor(R.color.the_theme_color);

            SpannableString span = new SpannableString(sign + comment + amount + "，请及时归还。谢谢！");
            // Span bounds cover only the amount. Example: signature of 6 chars, comment of 40 and
            // amount of 8 give the range 46 to 54, so only the amount is colored and underlined.
            int startPos = sign.length() + comment.length();
            int endPos = sign.length() + comment.length() + amount.length();
            span.setSpan(new ForegroundColorSpan(themeColor), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new UnderlineSpan(), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            smsConfirmDialog.setSpannableContent(span);
            smsConfirmDialog.setFirstContent("点击确认即发送催款短信:");
            smsConfirmDialog.setListenerAndId(this, DIALOG_SMS);
        }
        FragmentUtils.showDialog(getSupportFragmentManager(), smsConfirmDialog, CommonDialogFragment.TAG);
    }

    /**
     * 发送短信
     */
    private void sendSms() {
        // Checks the number currently shown in telphone with isMobile and shows a toast if it
        // fails. Otherwise it sends smsContent, which must already have been built by
        // showSmsConfirm.
        List<String> phones = new ArrayList<>();
        String phone = telphone.getText().toString();
        if (!NumberFormatUtils.isMobile(phone)) {
            ToastUtils.show(context, getString(R.string.sms_phone_num_illlegal2));
        } else {
            // The list handed to sendMessage carries the customer id, not the phone number.
            phones.add(customerId);
            showLoading();
            MessageManager.sendMessage(1, 2, context, phones, AppConfig.smsSign, smsContent, new MessageManager.SendMessageListener() {
                @Override
                public void onSuccess() {
                    hideLoading();
                }

                @Override
                public void onResponse(String msg) {
                    ToastUtils.show(context, msg);
                }

                @Override
                public void onError(String msg) {
                    ToastUtils.show(context, msg);
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.show(context, msg);
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showCustomerInfo(String data) {
        hideLoading();
        try {
            customerMessage = JsonUtils.fromJson(data, CustomerMessageBean.class);
            isEnabled = customerMessage.getStatus() == 1;
            Log.e("CustomerMessageActivity", customerMessage.toString());

            if (isScatteredCustomer) {
                usernameTv.setText("零散客户");
            } else {
                usernameTv.setText(customerMessage.getStoreUserName());
                // This text is what the call button, the message screen and sendSms later read as
                // the customer's phone.
                if (!ExpandableListUtils.isEmpty(customerMessage.getScreenName())) {
                    telphone.setText(customerMessage.getScreenName());
                } else {
                    telphone.setText("");
                }
                // City, district and street are only filled when a province is present; the street
                // line also needs its own value.
                if (!TextUtils.isEmpty(customerMessage.getProvince())) {
                    cityselect.setText(customerMessage.getProvince() + customerMessage.getCity() + customerMessage.getCounty());
                    districtselect.setText(customerMessage.getTown());
                    if (!TextUtils.isEmpty(customerMessage.getStreet1()))
                        TextViewUtils.setSpanText(street1, customerMessage.getStreet1());
                }
                if (!TextUtils.isEmpty(customerMessage.getNote())) {
                    TextViewUtils.setSpanText(comments, customerMessage.getNote());
                }
                showPlantCrops(customerMessage.getCrops());
                idCardTv.setText(customerMessage.getIdCardNo());

                totalPointTv.setText(customerMessage.getRemainPoint() + " 分");

                // A portrait URL is loaded center-cropped and then rounded with roundCornerRadius.
                // Without a URL the whole image row is hidden and the divider shown instead.
                if (!TextUtils.isEmpty(customerMessage.getPortraitImgURL())) {
                    Glide.with(context)
                            .load(PictureUtils.getImageUrl(customerMessage.getPortraitImgURL()))
                            .placeholder(R.drawable.im_customer_default)
                            .transform(new CenterCrop(),
                            new ImageTransform(context, roundCornerRadius)).into(customerImageIv);
                } else {
                    customerImageLl.setVisibility(View.GONE);
                    scatteredCustomerDivier.setVisibility(View.VISIBLE);
                }
            }

            if (isEnabled) {
                enableStatusTv.setText("已启用");
                lsEnableStatusTv.setText("已启用");
            } else {
                enableStatusTv.setText("已停用");
                lsEnableStatusTv.setText("已停用");
            }

            // Company customers show unit name, company phone and credit code, and hide the
            // balance and points rows; the company balance row was already written by
            // updateBalanceDisplay.
            if (customerMessage.getIsCompany() == 1){
                companyCustomerSubInfoLl.setVisibility(View.VISIBLE);
                unitNameEt.setText(customerMessage.getCustomerName());
                companyPhoneTv.setText(customerMessage.getCompanyPhone());
                socialIdnoEt.setText(customerMessage.getCreditCode());
                userNameHintTv.setText("联系人");
                countvalLl.setVisibility(View.GONE);
                totalPointLl.setVisibility(View.GONE);
            }else {
                companyCustomerSubInfoLl.setVisibility(View.GONE);
                countvalLl.setVisibility(View.VISIBLE);
                totalPointLl.setVisibility(View.VISIBLE);
                userNameHintTv.setText("姓名");
            }

            // Only an identity record whose status is 1 counts as verified; a missing record shows
            // the unverified block.
            if (customerMessage.getIdentityInfo() != null && customerMessage.getIdentityInfo().getStatus() == 1) {
                isidentify_Ll.setVisibility(View.VISIBLE);
                noidentify_Ll.setVisibility(View.GONE);
                img_yishiming.setVisibility(View.VISIBLE);
                isidentify_name.setText("姓名:  " + customerMessage.getIdentityInfo().getName());
                isidentify_idcard.setText("身份证号:  " + customerMessage.getIdentityInfo().getIdCardNo());
                isidentify_idcard2.setText("身份证号:  " + customerMessage.getIdentityInfo().getIdCardNo());
                // Measures both lines in pixels to choose a layout. Example: on a 1080-pixel
                // screen the limit is 540; a 300-pixel name and a 500-pixel id number fit, so the
                // compact row with isidentify_idcard is used. If either exceeds the limit,
                // halflength_ly and isidentify_idcard2 are shown.
                int nameLength = (int) (isidentify_name.getPaint().measureText(isidentify_name.getText().toString()));
                int idcardLength = (int) (isidentify_idcard.getPaint().measureText(isidentify_idcard.getText().toString()));
                if (nameLength < AppConfig.screenWidth / 2 && idcardLength < AppConfig.screenWidth / 2) {
                    halflength_ly.setVisibility(View.GONE);
                    isidentify_idcard.setVisibility(View.VISIBLE);
                    isidentify_idcard2.setVisibility(View.GONE);
                } else {
                    halflength_ly.setVisibility(View.VISIBLE);
                    isidentify_idcard.setVisibility(View.GONE);
                    isidentify_idcard2.setVisibility(View.VISIBLE);
                }
            } else {
                noidentify_Ll.setVisibility(View.VISIBLE);
                isidentify_Ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.i("CustomerMessageActivity", "onGetCustomerMesSuccess: e = " + e.getMessage());
        }
    }

    // 返回按钮监听
    public void btnback(View view) {
        // Routes through onBackPressed so the accountChanged result is still reported.
        onBackPressed();
    }

    @Override
    public void commonDialogBtnOkListener(int dialogId, int requestId) {
        // DIALOG_CALL places the call after the permission check. DIALOG_SMS first checks the
        // remaining SMS quota with the server, then sends.
        switch (dialogId) {
            case DIALOG_CALL:
                requestRuntimePermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callPhone(telphone.getText().toString());
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        ToastUtils.show(context, "权限申请失败");
                    }
                });
                break;
            case DIALOG_SMS:
                showLoading();
                MessageManager.checkQuota(context, new CommonOkhttpReqListener() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            // Throws ResponseException for an error response, which is shown as a
                            // toast below.
                            ResponseException.check(s, context);

                            JSONObject res = new JSONObject(s);
                            // A negative quantity is clamped to 0. Example: -3 becomes 0, which
                            // opens the recharge screen instead of sending.
                            AppConfig.smsCount = res.getLong("quantity");
                            if (AppConfig.smsCount < 0) {
                                AppConfig.smsCount = 0;
                            }
                            if (AppConfig.smsCount <= 0) {
                                Intent msgChargeIntent = new Intent(context, MessageChargeActivity.class);
                                context.startActivity(msgChargeIntent);
                                ToastUtils.show(context, "短信条数不足，请充值");
                            } else {
                                // With quota left, the signature still has to exist; otherwise the
                                // user confirms the sign tip before sendSms runs.
                                boolean isSignExist = MessageManager.checkSign(AppConfig.smsSign);
                                if (isSignExist) {
                                    sendSms();
                                } else {
                                    MessageManager.showSignTip(context, new MessageManager.ChargeConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            sendSms();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                            }
                        } catch (ResponseException e) {
                            ToastUtils.show(context, e.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed quota response is handed to this listener's own onError,
                            // which hides the loading indicator and shows the message.
                            onError("更新剩余短信条数失败");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        hideLoading();
                        ToastUtils.show(context, msg);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void commonDialogBtnCancelListener(int dialogId, int requestId) {

    }

    @SuppressLint("SetTextI18n")

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a screen closed without confirming leaves
        // this one unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_CUSTOMER:
                    //编辑客户后返回
                    boolean isCancel = data.getBooleanExtra("isCancel", false);//编辑是否取消
                    if (!isCancel) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case REQUEST_GROUP_ACCOUNT:
                    // Marks the result as changed even without a new value. A returned value
                    // replaces customerAccount and drops the cached reminder dialog, so its amount
                    // is rebuilt on the next tap.
                    accountChanged = true;
                    if (data != null && data.hasExtra("customeraccountval")) {
                        customerAccount = data.getStringExtra("customeraccountval");
                        smsConfirmDialog = null;
                    }
                    updateBalanceDisplay();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only a group-account change sets OK here; other changes have already finished the screen
        // with their own result.
        if (accountChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callone://点击打电话按钮
                // Uses whatever showCustomerInfo last placed in telphone; before the record loads
                // this is the layout's initial text.
                String phone = telphone.getText().toString();
                showCallConfirm("确定拨打 : " + phone);
                break;
            case R.id.edit_ll://编辑客户
            case R.id.edit_btn://编辑客户
                // Opens the edit screen with only the id; its result is handled under
                // REQUEST_EDIT_CUSTOMER.
                Intent intent = new Intent(context, CustomerAddActivity.class);
                intent.putExtra("customerId", customerId);
                startActivityForResult(intent, REQUEST_EDIT_CUSTOMER);
                break;
            case R.id.id_customeraccount://查看集团账
                Intent groupAccountIntent = new Intent(context, CustomerGetGroupaccountListActivity.class);
                groupAccountIntent.putExtra("customerId", customerId);
                startActivityForResult(groupAccountIntent, REQUEST_GROUP_ACCOUNT);
                break;
            case R.id.send_msg_btn://短信通知
            case R.id.send_msg_ll://短信通知
                // Builds a one-item list from the current name, id, balance and phone, so the
                // message screen receives the balance as currently held, including any
                // group-account update.
                ArrayList<CustomerSimpleBean> customerList = new ArrayList<>();
                String phoneNum = telphone.getText().toString();
                CustomerSimpleBean customer = new CustomerSimpleBean(customerName, customerId, customerAccount, phoneNum);
                customerList.add(customer);

                Intent sendMsgIntent = new Intent(context, MessageSendActivity.class);
                sendMsgIntent.putExtra("smsType", 1);
                sendMsgIntent.putExtra("customerList", customerList);

                startActivity(sendMsgIntent);
                break;
            case R.id.reminders_btn://催款提醒
            case R.id.reminders_ll://催款提醒
                //判断是否有签名 没有就提示
                boolean isSignExist = MessageManager.checkSign(AppConfig.smsSign);
                if (isSignExist) {
                    showSmsConfirm();
                } else {
                    MessageManager.showSignTip(context, new MessageManager.ChargeConfirmListener() {
                        @Override
                        public void onConfirm() {
                            showSmsConfirm();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case R.id.edit_scattered_btn://编辑零散客户
                handleEditScattered();
                break;
            case R.id.customer_image_iv:
                //查看图片
                if (customerMessage == null) {
                    break;
                }
                // Reuses the intent variable declared in the edit case, which is in scope for the
                // whole switch block.
                intent = new Intent(context, GoodsImageActivity.class);
                intent.putExtra("isByUrl", true);
                intent.putExtra("imageUrl", customerMessage.getPortraitImgURL());
                intent.putExtra("isPortrait", true);
                intent.putExtra("edit", false);
                startActivity(intent);
                // Zero animations make the image viewer appear without a transition.
                overridePendingTransition(0, 0);
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run before bindClickListeners and initData, since both touch the
        // bound views.
        setContentView(R.layout.activity_customermessage);
        ButterKnife.bind(this);
        bindClickListeners();
        initData();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showError(String rstMsg) {
        hideLoading();
        ToastUtils.show(context, rstMsg);
    }

    /**
     * Joins crops as name(area亩) separated by 、 and hides the row for an empty list. Example: corn
     * with 10 and wheat with 5.5 give "corn(10亩)、wheat(5.5亩)".
     */
    private void showPlantCrops(List<PlantCropBean> plantCrops) {
        if (CollectionUtils.isEmpty(plantCrops)) {
            plantCropTv.setVisibility(View.GONE);
        } else {
            plantCropTv.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (PlantCropBean crop : plantCrops) {
                if (!first) {
                    builder.append("、");
                } else {
                    first = false;
                }
                builder.append(crop.getCrop()).append("(").append(crop.getPlantingArea()).append("亩)");
            }
            plantCropTv.setText(builder.toString());
        }
    }

    @Override
    public void onModifySuccess() {
        ToastUtils.show(context, "修改成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateDisableTip(boolean useDefault) {
        // The tip appears only when the presenter asks for the non-default state and the toggle is
        // visible, meaning the screen is in edit mode.
        if (!useDefault && lsEnableToggleBtn.getVisibility() == View.VISIBLE) {
            lsDisableTipTv.setVisibility(View.VISIBLE);
        } else {
            lsDisableTipTv.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return null;
    }
}
