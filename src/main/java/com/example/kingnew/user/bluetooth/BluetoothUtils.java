/*
 * Static helpers that check the Bluetooth state, the runtime permissions and whether the saved
 * printer is still bonded. checkAndEnableBluetooth issues the permission request for the SDK level
 * and then returns at once. Its result comes from the permission state and the bond list as they
 * are right then, not from the user's answer. checkLocationAndBluetooth checks GPS on API 29 and
 * up, then asks for location permissions and reports back through BluetoothCallback.
 */
package com.example.kingnew.user.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.common.ToastUtils;

import java.util.List;
import java.util.Set;

public class BluetoothUtils {

    private Context context = null;

    public static boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /** The Bluetooth permissions to request at run time on this SDK level. */
    public static String[] PERMISSIONS = Build.VERSION.SDK_INT >= 31
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}
            : Build.VERSION.SDK_INT == 30
            ? new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
            : new String[]{Manifest.permission.BLUETOOTH};

    /**
     * The set requested by checkLocationAndBluetooth, at every SDK level.
     */
    public static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The request branches follow the same three SDK bands as PERMISSIONS, except that the legacy
     * branch asks only for BLUETOOTH, without location.
     */
    public static boolean checkAndEnableBluetooth(final Context context, final Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            String[] BLUE_TOOTH_PERMISSION = {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            BaseActivity.requestRuntimePermissions(BLUE_TOOTH_PERMISSION, new PermissionCallback() {
                @Override
                public void onGranted() {
                    isDeviceBonded(context, AppConfig.deviceAddress);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    ToastUtils.show(activity, "BluetoothAction VERSION_CODES.R 权限被拒绝");
                }
            });
        } else if (android.os.Build.VERSION.SDK_INT < 31 && android.os.Build.VERSION.SDK_INT > 29) {
            String[] BLUE_TOOTH_PERMISSION = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            BaseActivity.requestRuntimePermissions(BLUE_TOOTH_PERMISSION, new PermissionCallback() {
                @Override
                public void onGranted() {
                    isDeviceBonded(context, AppConfig.deviceAddress);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    ToastUtils.show(activity, "BluetoothAction VERSION_CODES.R 权限被拒绝");
                }
            });
        } else {
            String[] OLD_BLUE_TOOTH_PERMISSION = {Manifest.permission.BLUETOOTH};
            BaseActivity.requestRuntimePermissions(OLD_BLUE_TOOTH_PERMISSION, new PermissionCallback() {
                @Override
                public void onGranted() {
                    isDeviceBonded(context, AppConfig.deviceAddress);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    ToastUtils.show(activity, "BluetoothAction VERSION_CODES.OLD 权限被拒绝");
                }
            });
        }

        // From API 31 the bond list may be read only once the connect permission is granted.
        return (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED) && isDeviceBonded(context, AppConfig.deviceAddress);
    }

    /**
     * Returns false when the adapter is off or the address is empty, without reading the bond
     * list. Otherwise it compares each bonded address with an exact, case-sensitive string match.
     */
    public static boolean isDeviceBonded(Context ctx, String deviceAddress) {
        if (isBluetoothEnabled() && !TextUtils.isEmpty(deviceAddress)) {
            Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                if (device.getAddress().equals(deviceAddress)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 检测是否开启gps并申请定位权限
     */
    public static void checkLocationAndBluetooth(final BluetoothCallback callback, final Context context) {
        // The context is used here only to read the location service.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS must be on from API 29. If it is off and a callback is given, the user sees a toast
        // and onStateChanged(true) runs. With no callback the method returns without a word.
        if (Build.VERSION.SDK_INT > 28) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (callback != null) {
                    ToastUtils.show("请您先开启gps,否则蓝牙不可用");
                    callback.onStateChanged(true);
                }
                return;
            }
        }
        // The permission request goes out only when GPS is on or the SDK is 28 or below.
        BaseActivity.requestRuntimePermissions(LOCATION_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onDenied(List<String> deniedList) {
                if (callback != null) {
                    ToastUtils.show("蓝牙已关闭");
                    callback.onStateChanged(false);
                }
            }
        });

    }

    /**
     * onReady runs once the location permissions are granted. onStateChanged gets true when GPS is
     * off and false when the permissions are denied.
     */
    public interface BluetoothCallback {

        void onReady();

        void onStateChanged(boolean checkLocation);
    }
}
