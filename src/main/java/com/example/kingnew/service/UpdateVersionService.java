/*
 * A started service that runs one version check per start. It posts a request through GoodsRequest
 * and parses the reply into UpdateVersionBean. When the reply has a download URL and a higher
 * version code than the installed package, the bean goes into AppConfig.updateVersionBean and
 * UpdateVersionDialog opens. Both the success and the error path stop the service.
 */
package com.example.kingnew.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.javabean.UpdateVersionBean;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.presenter.request.GoodsRequest;
import com.example.kingnew.util.dialog.UpdateVersionDialog;

import org.json.JSONObject;

/**
 * Asks the backend for the latest version; when it is newer than this app's, opens the update
 * dialog with it.
 */
public class UpdateVersionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GoodsRequest.request("version", "get-latest-version", new JSONObject(), new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String response) {
                UpdateVersionBean latest = JsonUtils.fromJson(response, UpdateVersionBean.class);
                // A null parse result or a missing URL skips the dialog. currentVersion returns
                // Integer.MAX_VALUE when the package cannot be looked up, so no version code can
                // exceed it and the dialog does not open then.
                if (latest != null && latest.getUrl() != null && latest.getVersionCode() > currentVersion()) {
                    // The bean is handed over through this static field, not the intent (which
                    // carries no extras), so it is set before the activity starts.
                    AppConfig.updateVersionBean = latest;
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context, not from an activity.
                    startActivity(new Intent(UpdateVersionService.this, UpdateVersionDialog.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                stopSelf();
            }

            @Override
            public void onError(String error) {
                stopSelf();
            }
        });
        // The service is not restarted after being killed; the next check waits for the next
        // explicit start.
        return START_NOT_STICKY;
    }

    private int currentVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
