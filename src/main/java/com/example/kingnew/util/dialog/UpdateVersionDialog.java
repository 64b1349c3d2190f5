/*
 * Runs the in-app update flow as a dialog-styled activity. It shows the release notes from
 * AppConfig.updateVersionBean, downloads the package over OkHttp into the public Downloads
 * directory with a progress bar, hands the file to the system installer and then exits the app.
 * Control runs from onCreate to loadUpdateInfo to startDownload, which first loops through
 * checkPermissions and the permission or settings result callbacks until storage access is
 * granted. It then runs through the background download callback, onDownloadFinished, installApk
 * and launchInstaller. permissionGranted and the byte counters are shared between the UI thread
 * and the OkHttp callback thread, and any error closes the activity through showError.
 */
package com.example.kingnew.util.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.DaggerApplication;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class UpdateVersionDialog extends BaseActivity {

    @Bind(R.id.update_ll)
    RelativeLayout updateLl;
    @Bind(R.id.top_iv)
    ImageView topIv;
    @Bind(R.id.content_text)
    TextView contentText;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.update_btn)
    Button updateBtn;
    @Bind(R.id.id_content)
    TextView idContent;



    @Bind(R.id.download_ll)
    LinearLayout downloadLl;

    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;//进度条

    @Bind(R.id.progress_percent)
    TextView mProgressPercent;//进度百分比

    @Bind(R.id.progress_content)
    TextView mProgressContent;//大小关系


    /**
     * Running byte count written by the download thread and read by updateProgress; it is a double
     * so the percentage divisions are floating point.
     */
    private double downloadedBytes = 0;
    /**
     * Content-Length of the response, set only after the check that it is positive, which keeps
     * updateProgress from dividing by zero.
     */
    private long totalBytes = 0;
    /**
     * Request code for the unknown-sources settings screen opened by installApk; its result is
     * handled in onActivityResult.
     */
    private final int installRequestCode = 1;
    /**
     * Shared by the all-files settings screen on API 30+ and by the runtime permission request on
     * API 23 to 29.
     */
    private static final int REQUEST_CODE_PERMISSION = 1024;
    /**
     * Read from the isDownDirectly intent extra; true starts the download without waiting for the
     * update button.
     */
    private boolean downloadDirectly = false;
    /**
     * Set only by checkPermissions and the two permission-result callbacks; startDownload refuses
     * to start until it is true.
     */
    private boolean permissionGranted = false;


    private void startDownload(String url) {
        // Without permission, checkPermissions either grants it and calls startDownload again, or
        // opens a request whose result callback does so once access is given; a refusal only shows
        // a toast.
        if (!permissionGranted) {
            checkPermissions();
            return;
        }

        showDownloadProgress();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // enqueue runs these callbacks on an OkHttp worker thread; errors and progress are posted
        // back with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showError("下载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 空指针检查
                if (response == null || response.body() == null) {
                    // Every rejected response ends in reportError, which closes the activity
                    // through showError.
                    reportError("无效路径");
                    return;
                }

                // 错误状态码的响应体不是安装包
                if (!response.isSuccessful()) {
                    response.close();
                    reportError("下载失败");
                    return;
                }

                // 显式文件长度校验
                if (response.body().contentLength() <= 0) {
                    response.close();
                    reportError("无效文件长度");
                    return;
                }


                InputStream inputStream = null;
                FileOutputStream fos = null;
                UpdateVersionDialog.this.totalBytes = response.body().contentLength();
                // The bar works in percent, 0 to 100, rather than in bytes, matching the scaling
                // in updateProgress.
                mProgressBar.setMax(100);

                // 4KB缓冲区
                byte[] buffer = new byte[4096];
                long lastUpdateTime = 0;
                // Reset so that a repeated download does not add to the previous count.
                UpdateVersionDialog.this.downloadedBytes = 0;

                try {

                    inputStream = response.body().byteStream();
                    // 使用公共下载目录
                    File outputFile = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS), "Kingnew.apk");

                    // Overwrites any existing file of that name; installApk and launchInstaller
                    // later open this same path.
                    fos = new FileOutputStream(outputFile);

                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        UpdateVersionDialog.this.downloadedBytes += bytesRead;
                        fos.write(buffer, 0, bytesRead);

                        // 进度更新节流（每500ms）
                        if (System.currentTimeMillis() - lastUpdateTime > 500) {
                            updateProgress(UpdateVersionDialog.this.downloadedBytes);
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }

                    fos.flush();
                    // Runs on the worker thread once the whole stream has been written; the
                    // install intents are started from there.
                    onDownloadFinished();

                } catch (Exception e) {
                    // A read or write failure reports the error and closes the activity; the
                    // finally block still closes both streams.
                    reportError("下载失败");
                } finally {
                    // 资源释放
                    if (inputStream != null) inputStream.close();
                    if (fos != null) fos.close();
                }

            }

            private void reportError(String message) {
                runOnUiThread(() -> UpdateVersionDialog.this.showError(message));
            }
        });
    }


    private void checkPermissions() {
        // API 30+ needs all-files access, which is granted in system settings; the answer comes
        // back in onActivityResult.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                permissionGranted = true;
                startDownload(AppConfig.updateVersionBean.getUrl());
            } else {
                // 跳转全文件访问权限设置
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_PERMISSION);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            // API 23 to 29 ask for read and write storage at runtime; the result arrives in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.i("mrx","checkNewPermission ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION ");
                permissionGranted = true;
                startDownload(AppConfig.updateVersionBean.getUrl());
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            }
        } else {
            // Below API 23, manifest permissions are granted at install time, so the download
            // starts right away.
            permissionGranted = true;
            startDownload(AppConfig.updateVersionBean.getUrl());
        }
    }


    private void onDownloadFinished() {
        installApk();
    }

    private void closeDialog() {
        finish();
        // Zero animations make the dialog-styled activity disappear without a transition.
        overridePendingTransition(0, 0);
    }

    private void launchInstaller() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "Kingnew.apk");
        // A FileProvider content URI with the read grant flag lets the installer open the file on
        // API 24+; the authority has to match the provider the app declares.
        Uri apkUri = FileProvider.getUriForFile(context,
                "com.example.kingnew.fileprovider", apkFile);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        startActivity(intent);
    }

    private void loadUpdateInfo() {

        // Read before the null check, but used only when update info exists.
        downloadDirectly = getIntent().getBooleanExtra("isDownDirectly", false);

        if (AppConfig.updateVersionBean != null) {

            // Only non-forced updates make the cancel button visible and switch the top image
            // here.
            if (!AppConfig.updateVersionBean.isIsForced()) {
                cancelBtn.setVisibility(View.VISIBLE);
                topIv.setImageResource(R.drawable.update_toast_cancle);
            }


            if (!TextUtils.isEmpty(AppConfig.updateVersionBean.getContent())) {
                contentText.setText(AppConfig.updateVersionBean.getContent());
            }
        } else { //没有更新信息，无可下载
            // Without update info there is no URL to download, so the activity closes before
            // anything else runs.
            closeDialog();
            return;
        }

        if (downloadDirectly) {
            startDownload(AppConfig.updateVersionBean.getUrl());
        }

    }

    /**
     * Replaces the info panel with the progress panel; it is called on the UI thread before the
     * request is queued.
     */
    private void showDownloadProgress() {
        updateLl.setVisibility(View.GONE);
        downloadLl.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
    }

    @Override
    protected void onInitialize() {
        initDefault();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the all-files settings screen; isExternalStorageManager is
        // checked again because the result code does not say whether access was given.
        if(requestCode==REQUEST_CODE_PERMISSION&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            // 权限回调
            if (Environment.isExternalStorageManager()) {
                permissionGranted = true;
                startDownload(AppConfig.updateVersionBean.getUrl());
            } else {
                com.example.kingnew.common.ToastUtils.show("存储权限获取失败");
            }
        }
        else if (requestCode == installRequestCode) {
            launchInstaller();
            preferences.putBoolean("isFromeUpdate", false);
            DaggerApplication.getInstance().exitApp();
        }
    }

    @OnClick({R.id.update_btn,R.id.cancel_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update_btn:
                // The permission check runs first inside startDownload, so a tap may lead to a
                // permission screen instead of a download.
                startDownload(AppConfig.updateVersionBean.getUrl());
                break;
            case R.id.cancel_btn:
                closeDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Taps outside the dialog-styled window do not close it.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.dialog_update_layout);

        ButterKnife.bind(this);

        // Runs after ButterKnife.bind so the bound views exist; it may finish the activity or
        // start the download at once.
        loadUpdateInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Both permissions are checked again rather than reading grantResults; a denial only
            // shows a toast and leaves the dialog open.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                startDownload(AppConfig.updateVersionBean.getUrl());
            } else {
                com.example.kingnew.common.ToastUtils.show("存储权限获取失败");
            }
        }
    }


    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void showError(String tip) {
        super.showError(tip);
        // Every error shown by this activity also closes it, including download errors posted from
        // the worker thread.
        closeDialog();
    }



    // 更新下载进度
    private void updateProgress(final double currentBytes) {
        // Posted to the UI thread because the download loop calls this. Example: 5,242,880 of
        // 10,485,760 bytes gives progress 50, the text 50% and 5.0/10.0MB.
        runOnUiThread(new Runnable() {
            public void run() {
                mProgressBar.setProgress((int) (currentBytes * 100 / totalBytes));
                NumberFormat numberFormat = NumberFormat.getPercentInstance();
                numberFormat.setMinimumFractionDigits(0);
                mProgressPercent.setText(
                        numberFormat.format(currentBytes / totalBytes));

                final DecimalFormat df = new DecimalFormat("0.0");

                mProgressContent.setText(df.format((float) currentBytes / 1024 / 1024)
                        + "/" + df.format((float) totalBytes / 1024 / 1024) + "MB");

            }
        });
    }

    private void installApk() {

        int version = Build.VERSION.SDK_INT;
        if (version >= 24) { // 判断版本是否在7.0以上
            // API 26+ first needs permission to install unknown apps; if it is missing, the
            // settings screen opens and onActivityResult continues with the install and the exit.
            if (version >= 26) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    // 开启权限请求界面
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), installRequestCode);
                    return;
                } else {
                    launchInstaller();
                }
            } else {
                launchInstaller();
            }
        } else { // Android 7.0以下
            // Before API 24, a plain file URI to the downloaded package is passed straight to the
            // installer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(
                    new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS), "Kingnew.apk")),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }

        // Clears the isFromeUpdate preference and exits the app once the installer has been
        // started; the early return above leaves this to onActivityResult.
        preferences.putBoolean("isFromeUpdate", false);
        DaggerApplication.getInstance().exitApp();
    }

}
