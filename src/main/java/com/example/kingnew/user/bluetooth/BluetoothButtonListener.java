/*
 * Handles clicks for a scan button and a Bluetooth on/off button. A click on the searchDevices
 * view asks for the runtime permissions that fit the SDK level and starts discovery only when they
 * are granted; a click on any other view toggles the adapter. The constructor builds a
 * BluetoothScanner over the given list, name view and button, and that scanner registers its
 * broadcast receiver at once; its release method undoes this.
 */
package com.example.kingnew.user.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.common.ToastUtils;

import java.util.List;

import zn.view.RecyclerViewWithMaxHeight;

public class BluetoothButtonListener implements View.OnClickListener{
	private Button button = null;
	private Activity activity = null;
	private RecyclerViewWithMaxHeight deviceList = null ;
	private TextView printerDevice = null;
	private Context context = null ;
	public BluetoothScanner scanner = null ;
	
	
	public BluetoothButtonListener(Context context , RecyclerViewWithMaxHeight deviceList , TextView printerDevice, Button button, Activity activity) {
		super();
		this.context = context ;
		this.deviceList = deviceList ;
		this.printerDevice = printerDevice ;
		this.button = button;
		this.activity = activity;
		
		scanner = new BluetoothScanner(this.context , this.deviceList , this.printerDevice ,this.button);
	}
	
	/**
	 * Updates only this field: the scanner keeps the button it was given in the constructor.
	 */
	public void setButton(Button button){
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		// Only the id is checked, so every view other than searchDevices that uses this listener
		// acts as the on/off toggle.
		if(view.getId() == R.id.searchDevices){
			if(scanner.isBluetoothEnabled()){
				requestPermissions();
			}else{
				ToastUtils.show(activity , "蓝牙未开启");
			}
		}else{
			// Enabling goes through the system dialog with request code 1, while disabling calls
			// the adapter directly with no prompt.
			if(!scanner.isBluetoothEnabled()){
				scanner.requestEnableBluetooth(activity);
			}else{
				scanner.disableBluetooth();
			}
		}
	}

	/**
	 * Covers three SDK bands: 31 and up, exactly 30, and 29 or below. Each band starts the scan
	 * only from its onGranted callback, so no discovery runs until the user has answered.
	 */
	public void requestPermissions() {
		// From API 31 the scan, connect and advertise permissions replace the legacy Bluetooth
		// one, and location is asked for as well.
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
					scanner.startScan();
				}

				@Override
				public void onDenied(List<String> deniedList) {
					ToastUtils.show(activity, "BluetoothAction VERSION_CODES.R 权限被拒绝");
				}
			});
			// Returning here keeps the later branches from issuing a second permission request.
			return;
		}
		// Both bounds together match only API 30, which needs location alone.
		if (android.os.Build.VERSION.SDK_INT < 31 && android.os.Build.VERSION.SDK_INT > 29) {
			String[] BLUE_TOOTH_PERMISSION = {
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION};
			BaseActivity.requestRuntimePermissions(BLUE_TOOTH_PERMISSION, new PermissionCallback() {
				@Override
				public void onGranted() {
					scanner.startScan();
				}

				@Override
				public void onDenied(List<String> deniedList) {
					ToastUtils.show(activity, "BluetoothAction VERSION_CODES.R 权限被拒绝");
				}
			});
			return;
		}
		// API 29 and below fall through to the legacy BLUETOOTH permission plus location, which
		// discovery needs from API 23.
		String[] OLD_BLUE_TOOTH_PERMISSION = {Manifest.permission.BLUETOOTH,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
		BaseActivity.requestRuntimePermissions(OLD_BLUE_TOOTH_PERMISSION, new PermissionCallback() {
			@Override
			public void onGranted() {
				scanner.startScan();
			}

			@Override
			public void onDenied(List<String> deniedList) {
				ToastUtils.show(activity, "BluetoothAction VERSION_CODES.OLD 权限被拒绝");
			}
		});
	}

}
