// Stand-in for the ad SDK's splash ad (the SDK and its ad servers are not served); see README
// "Stand-ins". It never has an ad: fetching reports onNoAD on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    /**
     * Activity, posId and fetchDelay are ignored here, whereas the SDK uses them to fetch an ad.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void setDeveloperLogo(int logo) {
    }

    public void fetchFullScreenAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }

    public String getApkInfoUrl() {
        return null;
    }

    public int getECPMLevel() {
        return 0;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
