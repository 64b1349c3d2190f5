/*
 * Every screen extends this activity. onCreate sets up the shared fields: the context, one
 * PreferencesHelper held under two names along with its SharedPreferences, a PresenterFactory and
 * the end of today. It then calls the onInitData and onInitialize hooks in that order, so
 * overrides see those fields ready. A static reference tracks the screen last created or resumed,
 * which lets the static requestRuntimePermissions reach an activity without being given one. The
 * answer returns through that activity's onRequestPermissionsResult and the callback it stored.
 * The loading dialog is made lazily, once per activity, and is dismissed on destroy.
 */
package com.example.kingnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.example.kingnew.common.PreferencesHelper;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.myview.LoadingDialog;
import com.example.kingnew.present.PresenterFactory;
import com.example.kingnew.util.timearea.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the context, the settings store, the loading dialog, toasts, the
 * runtime permission request and the date-range fields of the screens with a date picker.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request code that tags the permission requests made here, so onRequestPermissionsResult
     * ignores answers to requests started elsewhere with another code.
     */
    private static final int PERMISSION_REQUEST = 4321;
    /**
     * The screen last created or resumed. onDestroy clears it only if it still points at the dying
     * activity, so finishing an older screen after a newer one resumed leaves the newer one in
     * place.
     */
    private static BaseActivity current;

    protected Context context;
    protected PreferencesHelper settings;
    /**
     * settings and preferences are the same object, so either name reads and writes one store.
     */
    protected PreferencesHelper preferences;
    protected SharedPreferences mPreferences;
    protected PresenterFactory presenterFactory;
    private LoadingDialog loadingDialog;
    /**
     * Set only while a request from requestRuntimePermissions is pending.
     * onRequestPermissionsResult clears it before calling it, so a stored callback fires at most
     * once.
     */
    private PermissionCallback permissionCallback;

    protected long selectedStartTime;
    protected long selectedEndTime;
    /**
     * End of the current day, as TimeUtils computes it when the screen is created. Passing it to
     * isDateRangeInvalid as todayEnd rejects an end date after today.
     */
    protected long todayEndTime;
    protected String startDateTitle = "开始日期";
    protected String endDateTitle = "结束日期";
    protected String confirmText = "确定";
    protected String nextStepText = "下一步";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        current = this;
        settings = new PreferencesHelper(this);
        preferences = settings;
        mPreferences = settings.getPreferences();
        presenterFactory = new PresenterFactory();
        todayEndTime = TimeUtils.getDayEndTime(System.currentTimeMillis());
        // These hooks run inside super.onCreate, so a subclass that calls super.onCreate first and
        // setContentView afterwards reaches them before its own views exist.
        onInitData();
        onInitialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the screen closes while
        // loading.
        hideLoading();
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    protected void onInitData() {
    }

    protected void onInitialize() {
    }

    protected void onEmptyHook() {
    }

    protected void initBaseData() {
    }

    protected void initDefault() {
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
    }

    public void btnback(View v) {
        finish();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载中...");
        }
        // Skipped when the dialog is already showing or the activity is finishing, since its
        // window is going away.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    public void showError(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * Stops a date query whose start is after its end, or whose end is after today.
     */
    protected boolean isDateRangeInvalid(long start, long end, long todayEnd) {
        // Callers stop on true, and each failing check has already shown its own toast. Example:
        // start 200, end 100 fails the first check; start 100, end todayEnd + 1 fails the second.
        if (start > end) {
            showToast("开始日期不能大于结束日期");
            return true;
        }
        if (end > todayEnd) {
            showToast("查询日期不能超过今天");
            return true;
        }
        return false;
    }

    /**
     * Asks the current screen for the permissions it lacks; the callback hears the outcome.
     */
    public static void requestRuntimePermissions(String[] permissions, PermissionCallback callback) {
        // Uses the last created or resumed screen, so the system dialog appears over whatever is
        // in front.
        BaseActivity activity = current;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, the callback runs at once, synchronously, and no system dialog is
        // shown.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // The callback is stored before the request so the result handler can find it. Only the
        // missing permissions are asked for.
        activity.permissionCallback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result with another request code belongs to other code, and a null callback means no
        // request from here is pending.
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        // Example: for permissions {A, B} with results {granted, denied}, onDenied receives [B].
        // When every result is granted, onGranted is called instead.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
