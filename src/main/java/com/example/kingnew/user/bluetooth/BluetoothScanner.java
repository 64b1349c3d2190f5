/*
 * Runs Bluetooth discovery for a printer picker and saves the device the user picks as the app's
 * printer. The constructor registers scanReceiver, binds a BondDeviceAdapter over the devices list
 * to the RecyclerView, and rebuilds the previously saved device from AppConfig.deviceAddress.
 * startScan empties the list and starts discovery. Each found device is added to the adapter,
 * except the saved bonded printer, which is shown in nameText instead. Picking a row calls
 * onDeviceSelected, which saves a bonded device at once or starts createBond and waits for the
 * bond broadcast; release unregisters the receiver.
 */
package com.example.kingnew.user.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.model.Constants;
import com.example.kingnew.myadapter.BondDeviceAdapter;
import com.example.kingnew.myview.LoadingDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

import zn.view.RecyclerViewWithMaxHeight;

public class BluetoothScanner implements BondDeviceAdapter.DeviceSelectListener{

	private Context context = null ;
	/**
	 * The same list object is handed to BondDeviceAdapter, and saveConnectedDevice looks up the
	 * picked device's row by its index in this list.
	 */
	private ArrayList<BluetoothDevice> devices = null ;
	private ArrayList<BluetoothDevice> discoveredDevices = null ;
	private TextView nameText = null;

	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private BondDeviceAdapter adapter;
	private Button toggleButton = null;
	private Button scanButton = null ;
	private LoadingDialog progressDialog;

	private RecyclerViewWithMaxHeight recyclerView = null;

	/**
	 * Static, so it is shared by every scanner instance. onDeviceSelected sets it and
	 * saveConnectedDevice reads it.
	 */
	private static BluetoothDevice pendingDevice;
	private static BluetoothSocket socket ;

	/**
	 * The device saved before the current pick. It goes back into the list when another device
	 * replaces it.
	 */
	private BluetoothDevice connectedDevice;
	/**
	 * A snapshot taken in the constructor and again at each scan. ACTION_FOUND uses it to spot the
	 * saved printer.
	 */
	private Set<BluetoothDevice> bondedDevices;

	/**
	 * True while a createBond call is pending and blocks further picks. Every bond-state broadcast
	 * resets it, whatever its state or device.
	 */
	private boolean bonding = false;

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("mrx","bluetooth service BroadcastReceiver receiver");
			String action = intent.getAction();
			Log.i("mrx","bluetooth service BroadcastReceiver receiver action is ==="+action+"===");
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.i("mrx","bluetooth service BroadcastReceiver receiver action is BluetoothDevice.ACTION_FOUND ");
				// 获取蓝牙设备 
				BluetoothDevice device =  intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The progress dialog shown at discovery start closes as soon as the first device
				// is found.
				dismissProgress();
				// BluetoothDevice equality compares addresses. A device counts as the saved
				// printer only if it is both bonded and at AppConfig.deviceAddress; its name is
				// shown, or its address when the name is empty.
				if (bondedDevices.contains(device) && device.getAddress().equals(AppConfig.deviceAddress)) {
					if (!TextUtils.isEmpty(device.getName())){
						nameText.setText(device.getName());
					} else {
						nameText.setText(device.getAddress());
					}
				} else {
					adapter.addDevice(device);
					adapter.notifyDataSetChanged();
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) { // 扫描开始
				Log.i("mrx","bluetooth service BroadcastReceiver receiver action is BluetoothDevice.ACTION_DISCOVERY_STARTED ");
				showProgress();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) { // 扫描结束
				Log.i("mrx","bluetooth service BroadcastReceiver receiver action is BluetoothDevice.ACTION_DISCOVERY_FINISHED ");
				dismissProgress();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) { // 状态改变
				Log.i("mrx","bluetooth service BroadcastReceiver receiver action is BluetoothDevice.ACTION_STATE_CHANGED ");
			} else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){

				// A missing extra reads as 0, which matches no BOND_* constant, so neither branch
				// below runs.
				int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
				int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, 0);

				// Only the picked device completing its bond triggers a save of pendingDevice.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (bondState == BluetoothDevice.BOND_BONDED && device != null && device.equals(pendingDevice)) {
					saveConnectedDevice();
				} else if ( bondState == BluetoothDevice.BOND_NONE) {
					ToastUtils.show(context, "连接失败");
					dismissProgress();
				}

				bonding = false;
			}
		}
	};

	@SuppressLint("InlinedApi")
	private void registerScanReceiver(){
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Stays registered until release is called on this instance.
		context.registerReceiver(this.scanReceiver, intentFilter);
	}
	
	public BluetoothScanner(Context context , RecyclerViewWithMaxHeight recyclerView , TextView nameText , Button scanButton){
		this.context = context ;
		this.recyclerView = recyclerView;
		this.nameText = nameText;
		this.devices = new ArrayList<BluetoothDevice>();
		this.discoveredDevices = new ArrayList<>();
		this.scanButton = scanButton ;
		this.registerScanReceiver();
		this.adapter = new BondDeviceAdapter(this.context , this.devices);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		adapter.setListener(this);
		// The bonded set is read here and read again at each scan.
		bondedDevices = bluetoothAdapter.getBondedDevices();
		// With no saved address, connectedDevice stays null and nothing is added back on the first
		// save.
		if(TextUtils.isEmpty(AppConfig.deviceAddress)){
			return;
		}
		try {
			// Builds a device from the saved address through the class's non-public String
			// constructor. If that fails the error is only logged and connectedDevice stays null.
			Constructor<BluetoothDevice> constructor = BluetoothDevice.class.getDeclaredConstructor(String.class);
			constructor.setAccessible(true);
			connectedDevice = constructor.newInstance(AppConfig.deviceAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on first use and reused after that. The back key cancels it, but a touch outside
	 * does not.
	 */
	private void showProgress(){
		if (progressDialog == null){
			progressDialog = new LoadingDialog(context, "请稍候...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	@SuppressLint("CommitPrefEdits")
	private synchronized void saveConnectedDevice(){

		// Guards against a bond broadcast that arrives with no pick pending.
		if (pendingDevice == null) return;

		AppConfig.deviceAddress = pendingDevice.getAddress();
		AppConfig.deviceName = pendingDevice.getName();

		SharedPreferences.Editor editor = context.getSharedPreferences(Constants.DEVICEADDRESSPREFERENCES,0).edit();
		editor.putString("deviceAddress", AppConfig.deviceAddress);
		editor.putString("deviceName", AppConfig.deviceName);
		editor.apply();
		BluetoothPrinter.setConnectState(context, true);

		if (nameText != null){
			// getName can return null, so the address is shown in its place.
			if (TextUtils.isEmpty(pendingDevice.getName())){
				nameText.setText(AppConfig.deviceAddress);
			}else{
				nameText.setText(AppConfig.deviceName);
			}
		}

		// The previously saved device goes back into the list, then the picked device's row is
		// removed wherever it now is.
		if (connectedDevice != null){
			adapter.addDevice(connectedDevice);
		}

		adapter.removeDevice(devices.indexOf(pendingDevice));
		// The picked device becomes the one that goes back into the list after the next save.
		connectedDevice = pendingDevice;

		ToastUtils.show(context , "已连接");
		dismissProgress();
	}

	private void dismissProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public void disableBluetooth(){
		this.bluetoothAdapter.disable();
	}

	public boolean isBluetoothEnabled(){
		return bluetoothAdapter.isEnabled();
	}

	/**
	 * The list is emptied and the bonded set read again before discovery, so stale rows and bonds
	 * from an earlier scan do not remain. A discovery that is already running is cancelled first.
	 */
	public void startScan(){
		this.devices.clear();
		this.discoveredDevices.clear();
		this.bondedDevices = bluetoothAdapter.getBondedDevices();
		if (bluetoothAdapter.isDiscovering()){
			bluetoothAdapter.cancelDiscovery();
		}
		this.bluetoothAdapter.startDiscovery();
	}

	/**
	 * Undoes the registration made in the constructor. Calling it twice would unregister a
	 * receiver that is no longer registered, which Android rejects with an exception.
	 */
	public void release(){
		this.context.unregisterReceiver(this.scanReceiver);
		if (this.bluetoothAdapter != null && this.bluetoothAdapter.isDiscovering()){
			this.bluetoothAdapter.cancelDiscovery();
		}
	}

	public void requestEnableBluetooth(Activity activity){
		Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
		activity.startActivityForResult(bluetoothIntent,1);
	}

	public void setNameText(TextView nameText) {
		this.nameText = nameText;
	}

	@Override
	public synchronized void onDeviceSelected(int position , BluetoothDevice device) {

		if (bonding) return;

		try {

			showProgress();

			if (this.bluetoothAdapter != null && this.bluetoothAdapter.isDiscovering()){
				this.bluetoothAdapter.cancelDiscovery();
			}

			pendingDevice = device;

			// Already bonded devices are saved at once. Others go through createBond and are saved
			// when the bond broadcast arrives.
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				bonding = true;
				// createBond is looked up and invoked by reflection. Any exception ends in the
				// failure toast below, and the device stays pending.
				Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
				createBondMethod.invoke(device);
			} else {
				saveConnectedDevice();
			}

		} catch (Exception e){

			e.printStackTrace();
			ToastUtils.show(context , "连接失败");
			dismissProgress();

		}
	}


}
