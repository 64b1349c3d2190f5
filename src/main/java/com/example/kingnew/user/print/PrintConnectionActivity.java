/*
 * Lets the user pick a Bluetooth printer, switch auto-print on or off and choose a paper width,
 * then hands the connected device back to the caller. onCreate wires the listeners and the toggle
 * state, then requests the Bluetooth permissions that fit the OS level. Only a granted request
 * runs initDevices, which builds the BluetoothButtonListener and BluetoothScanner and fills the
 * three-item paper grid. The toggle writes "isprint" at once, while the paper index waits in
 * printSize until exitActivity stores it, releases the scanners and sets the result. With no
 * "from" extra, a real-name dialog may offer to open the customer editor.
 */
package com.example.kingnew.user.print;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.BaseActivity;
import com.example.kingnew.basis.customer.CustomerAddActivity;
import com.example.kingnew.goodsout.order.GoodsOutOrderActivity440;
import com.example.kingnew.goodsout.order.OrderTypeHolder;
import com.example.kingnew.javabean.BillTypeBean;
import com.example.kingnew.model.Constants;
import com.example.kingnew.myadapter.BillTypeAdapter;
import com.example.kingnew.user.bluetooth.BluetoothButtonListener;
import com.example.kingnew.user.bluetooth.BluetoothScanner;
import com.example.kingnew.util.dialog.CommonDialogFragment;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.FragmentUtils;
import com.example.kingnew.common.UserUtil;
import com.example.kingnew.common.permission.PermissionCallback;

import com.example.kingnew.util.text.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import zn.view.RecyclerViewWithMaxHeight;

/**
 * Screen for choosing and connecting a Bluetooth printer, toggling auto-print and picking the
 * paper width. The chosen width is saved when leaving through exitActivity, by back or OK.
 */
public class PrintConnectionActivity extends BaseActivity implements BillTypeAdapter.BillTypeSelectListener, CommonDialogFragment.CommonDialogListener {

    // 页面中的元素
    @Bind(R.id.id_btnback)
    Button idBtnback;
    // 搜索周围设备
    @Bind(R.id.searchDevices)
    Button searchDevices;
    // 未连上的设备列表
    @Bind(R.id.unbondDevices)
    RecyclerViewWithMaxHeight unbondDevices;
    // 是否自动打印的开关
    @Bind(R.id.printtogglebtn)
    ToggleButton printtogglebtn;
    /**
     * Three-column grid of paper widths; taps come back through onItemSelected.
     */
    @Bind(R.id.print_list)
    RecyclerView printList;
    /**
     * Enabled only while bondDevice shows text (see textWatcher); its label is set in initDevices
     * from backToMain.
     */
    @Bind(R.id.btn_ok)
    Button btnOk;

    // 以下是成员对象或变量
    private BillTypeAdapter printSizeAdapter;
    /**
     * Index into the paper list built in initDevices: 0 is 58mm, 1 is 76mm, 2 is 80mm. It starts
     * at the saved AppConfig.printPaperType, so leaving without a pick keeps that width.
     */
    private int printSize = AppConfig.printPaperType;
    /**
     * Filled by initDevices and handed to printSizeAdapter as its data, so it backs the grid
     * directly.
     */
    private ArrayList<BillTypeBean> printSizeBeans = new ArrayList<>();
    /**
     * Created only in initDevices, so it is null until permission is granted; exitActivity checks
     * for that.
     */
    private BluetoothScanner scanner = null;
    /**
     * Handles clicks on searchDevices and owns its own scanner, which exitActivity releases
     * separately.
     */
    private BluetoothButtonListener buttonListener = null;

    // 是否返回到首页标志
    private boolean backToMain;

    /**
     * Id given to the real-name dialog; commonDialogBtnOkListener acts only when this value comes
     * back.
     */
    private final int dialogRequestCode = 100;
    /**
     * Built lazily on the first showRealNameDialog call and reused afterwards.
     */
    private CommonDialogFragment realNameDialog;
    String from = "";
    @Bind(R.id.bond_device)
    TextView bondDevice;

    private final int bluetoothRequestCode = 1001;


    /**
     * ButterKnife.bind must run before setListeners and initPrintSetting, because both touch the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("mrx","print connction activity oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_connection);
        ButterKnife.bind(this);

        setListeners();
        initPrintSetting();
        // initDevices runs only from the grant callbacks. If permission is denied, scanner
        // and buttonListener stay null and the paper list stays empty.
        requestBluetoothPermission();

        // getStringExtra gives null when the extra is absent; TextUtils.isEmpty treats null and ""
        // alike, so either case runs the real-name check.
        from = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(from)) {
            checkRealNameStatus();
        }
    }

    /**
     * Needs a logged-in user and "nongyao" in the string form of either category holder; only an
     * identity status of 0 then shows the dialog, any other status shows nothing.
     */
    private void checkRealNameStatus() {
        if (UserUtil.isLoggedIn()
                && (GoodsOutOrderActivity440.orderCategories.toString().contains("nongyao") || OrderTypeHolder.categories.toString().contains("nongyao"))) {
            if (GoodsOutOrderActivity440.customer.getIdentityStatus() == 0) {
                showRealNameDialog();
            }
        }
    }


    /**
     * Called from the permission grant callbacks. It sets the OK label, creates the listener and
     * scanner on the same views, starts Bluetooth handling, then builds the paper grid. For
     * example, backToMain true (as PrintSetupActivity sends) gives the label "确定并回到首页".
     */
    private void initDevices() {
        Log.i("mrx","print connction init");
        backToMain = getIntent().getBooleanExtra("backToMain", false);
        String btnOkText = backToMain ? "确定并回到首页" : "确定";
        btnOk.setText(btnOkText);
        Log.i("mrx","print connction init bondDevice is ==="+bondDevice+"===");

        buttonListener = new BluetoothButtonListener(this, unbondDevices, bondDevice,searchDevices,this);
        buttonListener.setButton(searchDevices);

        scanner = new BluetoothScanner(this, unbondDevices, bondDevice,searchDevices);
        scanner.setNameText(bondDevice);

        searchDevices.setOnClickListener(buttonListener);
        // With Bluetooth on, the listener's permission request starts at once; otherwise the user
        // is asked to enable it, and onActivityResult resumes with requestPermissions on request
        // code 1 and RESULT_OK.
        if (scanner.isBluetoothEnabled()) {
            buttonListener.requestPermissions();
        } else
            scanner.requestEnableBluetooth(this);

        // 初始化支持的打印纸规格
        printSize = AppConfig.printPaperType;
        printtogglebtn.setChecked(AppConfig.autoPrint);
        List<String> printPaperList = new ArrayList<>();
        printPaperList.add("58mm");
        printPaperList.add("76mm");
        printPaperList.add("80mm");
        for (int i = 0; i < printPaperList.size(); i++) {
            // Exactly one item is marked selected when printSize is 0 to 2. For example,
            // AppConfig.printPaperType = 2 highlights "80mm". Any other value leaves none selected.
            BillTypeBean billTypeBean = (i == printSize)?new BillTypeBean(printPaperList.get(i), true) : new BillTypeBean(printPaperList.get(i), false);
            printSizeBeans.add(billTypeBean);
        }
        // Three columns put the three widths in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        printList.setLayoutManager(layoutManager);
        printSizeAdapter = new BillTypeAdapter(context);
        printSizeAdapter.setListener(PrintConnectionActivity.this);
        printSizeAdapter.setData(printSizeBeans);
        printList.setAdapter(printSizeAdapter);
    }

    /**
     * 按系统版本申请蓝牙相关权限，授予后初始化设备
     */
    private void requestBluetoothPermission(){
        // Picks the permission set by SDK_INT: S (31) and above asks for scan, connect, advertise
        // and both location permissions; 30, the only level above Q and below S, asks for
        // BLUETOOTH plus location; Q and below ask for BLUETOOTH only. Every grant calls
        // initDevices and every denial only shows a toast, with no retry.
        Log.i("mrx","print connction initPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestRuntimePermissions(
                    new String[]{
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_ADVERTISE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // 权限已被授予
                            Log.i("mrx","print connction get Permission Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION");
                            initDevices();
                        }
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // 权限被拒绝，处理拒绝情况
                            ToastUtils.show(context,"BluetoothAction VERSION_CODES.R 权限被拒绝");
                        }
                    });
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ) {
            requestRuntimePermissions(
                    new String[]{
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Log.i("mrx","print connction get Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION");
                            initDevices();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            ToastUtils.show(context,"BluetoothAction VERSION_CODES.R 权限被拒绝");
                        }
                    });
        }else {
            requestRuntimePermissions(
                    new String[]{
                            Manifest.permission.BLUETOOTH
                    },
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Log.i("mrx","print connction get Permission Manifest.permission.BLUETOOTH");
                            initDevices();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            ToastUtils.show(context,"BluetoothAction VERSION_CODES.OLD 权限被拒绝");
                        }
                    });
        }
    }

    private boolean isXiaomiDevice(){
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * setListeners has already run, so if AppConfig.autoPrint differs from the toggle's current
     * state, this setChecked fires toggleListener, which writes the same value back to "isprint".
     */
    private void initPrintSetting(){
        printtogglebtn.setChecked(AppConfig.autoPrint);
        getIntent().getBooleanExtra("printset",false);

    }

    private void setListeners(){
        Log.i("mrx","print connction activity setlistener");
        printtogglebtn.setOnCheckedChangeListener(toggleListener);
        bondDevice.addTextChangedListener(textWatcher);
        btnOk.setOnClickListener(backClickListener);
    }

    /**
     * Writes "isprint" with apply, which saves in the background, and updates AppConfig.autoPrint
     * so other code sees the change at once.
     */
    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SuppressLint("CommitPrefEdits")
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferences preferences = getSharedPreferences(Constants.PRINTPREFERENCES,
                    PrintConnectionActivity.this.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isprint", isChecked);
            editor.apply();
            AppConfig.autoPrint = isChecked;
        }
    };

    /**
     * Keeps btnOk tied to bondDevice: empty text disables it, any text enables it.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                btnOk.setEnabled(false);
            } else {
                btnOk.setEnabled(true);
            }
        }
    };

    // 确定按钮的监听事件
    private View.OnClickListener backClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Both paths leave through exitActivity (onBackPressed); backToMain opens the main screen first.
            if (backToMain) {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK with CLEAR_TOP removes activities above an existing MainActivity in the
                // task, bringing it to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            onBackPressed();
        }
    };

    /**
     * The dialog cannot be cancelled while shown; its right button reaches
     * commonDialogBtnOkListener with dialogRequestCode. The cast relies on context being a
     * FragmentActivity.
     */
    private void showRealNameDialog() {
        if (realNameDialog == null) {
            realNameDialog = CommonDialogFragment.newInstance();
            realNameDialog.setTitle("已保存");
            realNameDialog.setContent("温馨提示:该用户未实名认证，根据上海市相关法律规定购买农药需要采用实名制，请尽快完成实名认证");
            realNameDialog.setLeftText("取消");
            realNameDialog.setRightText("去实名认证");
            realNameDialog.setCancelableOnShow(false);
            realNameDialog.setListenerAndId(this, dialogRequestCode);
        }
        FragmentUtils.showDialog(((FragmentActivity) context).getSupportFragmentManager(), realNameDialog, CommonDialogFragment.TAG);
    }


    /**
     * Back button handler; exits the same way as the system back key.
     */
    public void btnback(View view) {
        exitActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            buttonListener.requestPermissions();
        }
    }

    /**
     * Only stores the index; nothing is saved until exitActivity. Tapping "76mm" sets printSize to
     * 1.
     */
    @Override
    public void onItemSelected(int position, BillTypeBean beanItem) {
        printSize = position;
    }

    // 返回键与返回按钮统一通过 exitActivity 退出
    @Override
    public void onBackPressed() {
        exitActivity();
    }

    /**
     * Uses the same preference file and "printsize" key as PrintSettingsActivity, so both screens
     * share the saved width.
     */
    private void savePrintSize(int printSize) {
        SharedPreferences preferences = getSharedPreferences(Constants.PRINTPREFERENCES,
                PrintConnectionActivity.this.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("printsize", printSize);
        editor.apply();
    }

    /**
     * Steps run in order: save the width, release scanners when the adapter is enabled, set the
     * result, finish.
     */
    public void exitActivity() {
        Log.i("mrx","print connction exitMethod");
        // The assignment inside the argument updates AppConfig.printPaperType and stores the same value
        // under "printsize".
        savePrintSize(AppConfig.printPaperType = printSize);

        Log.i("mrx","print connction exitMethod BluetoothAdapter isEnabled " + BluetoothAdapter.getDefaultAdapter().isEnabled());
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (scanner != null) {
                scanner.release();
            }
            // The listener's scanner is a separate object from the activity's scanner field, so
            // both are released.
            if (buttonListener != null && buttonListener.scanner != null) {
                buttonListener.scanner.release();
            }
        }

        // With no connected device no result is set, so the caller gets RESULT_CANCELED by
        // default.
        if (!TextUtils.isEmpty(AppConfig.connectedDevice)) {
            Intent intent = new Intent();
            intent.putExtra("connection", AppConfig.connectedDevice);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Opens CustomerAddActivity for the current customer and finishes directly, so the
     * exitActivity steps (saving the width, releasing scanners, setting the result) do not run on
     * this path.
     */
    @Override
    public void commonDialogBtnOkListener(int requestCode, int data) {
        if (requestCode == dialogRequestCode) {
            Intent intent = new Intent(this, CustomerAddActivity.class);
            intent.putExtra("customerId", GoodsOutOrderActivity440.customer.getCustomerId());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Cancel does nothing here; the screen stays open.
     */
    @Override
    public void commonDialogBtnCancelListener(int requestCode, int data) {

    }
}
