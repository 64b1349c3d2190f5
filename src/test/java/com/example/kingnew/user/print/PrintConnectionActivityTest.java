/*
 * Drives PrintConnectionActivity through Robolectric's Bluetooth and permission shadows.
 * PrinterStandIn supplies the adapter and device, and broadcasts sent by the test stand for
 * discovery and bonding events. The tests cover finding and pairing a printer, saving it to
 * AppConfig and preferences, the paper width and auto-print settings shared with the settings
 * screen, the result returned on back or OK, turning Bluetooth on, the real-name prompt for a
 * pesticide order, and denied permissions. row is shared with PrintSettingsActivityTest because a
 * RecyclerView has no children until it is laid out.
 */
package com.example.kingnew.user.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.AppTest;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.customer.CustomerAddActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.goodsout.order.GoodsOutOrderActivity440;
import com.example.kingnew.goodsout.order.OrderTypeHolder;
import com.example.kingnew.model.Constants;
import com.example.kingnew.user.bluetooth.PrinterStandIn;
import com.example.kingnew.util.dialog.CommonDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PrintConnectionActivityTest extends AppTest {

    /**
     * These are the five permissions the screen asks for. The denied-permissions test does not
     * call this, so it expects exactly five to be requested.
     */
    static void grantBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * A RecyclerView creates child views only in layout. This forces a 480-pixel-wide layout of up
     * to 800 pixels so that children exist, and index counts laid-out children.
     */
    static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getChildAt(index);
    }

    @Test
    public void pairingAFoundPrinterSavesItAndReturnsConnection() {
        grantBluetooth();
        PrinterStandIn printer = new PrinterStandIn();
        // setCreatedBond(true) makes the device's createBond() succeed. The state change itself
        // arrives through the broadcast sent below.
        shadowOf(printer.device).setCreatedBond(true);
        AppConfig.printPaperType = 1;
        AppConfig.autoPrint = false;
        AppConfig.deviceAddress = "";
        PrintConnectionActivity activity = Robolectric.buildActivity(PrintConnectionActivity.class).setup().get();
        // With permissions granted and Bluetooth on, discovery starts during setup.
        assertTrue(printer.adapter.isDiscovering());

        // ACTION_FOUND puts the device into the unpaired list. The idle lets the receiver run
        // before the row is clicked.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer.device));
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the found row starts bonding. The BONDING to BONDED broadcast that follows
        // completes it, and the printer is then shown, OK is enabled, and the printer is saved.
        row(activity.findViewById(R.id.unbondDevices), 0).performClick();
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, printer.device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PrinterStandIn.NAME, ((TextView) activity.findViewById(R.id.bond_device)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_ok).isEnabled());
        assertEquals(PrinterStandIn.ADDRESS, AppConfig.deviceAddress);
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.DEVICEADDRESSPREFERENCES, Context.MODE_PRIVATE);
        assertEquals(PrinterStandIn.ADDRESS, saved.getString("deviceAddress", null));
        assertEquals(PrinterStandIn.NAME, saved.getString("deviceName", null));

        // The same settings as the settings screen: auto-print and 58 mm paper.
        activity.findViewById(R.id.printtogglebtn).performClick();
        row(activity.findViewById(R.id.print_list), 0).findViewById(R.id.content_ll).performClick();
        // Back saves both settings and returns RESULT_OK, with the paired device's name under
        // "connection".
        activity.onBackPressed();
        SharedPreferences print = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PRINTPREFERENCES, Context.MODE_PRIVATE);
        assertTrue(print.getBoolean("isprint", false));
        assertEquals(0, print.getInt("printsize", -1));
        assertEquals(0, AppConfig.printPaperType);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(PrinterStandIn.NAME, shadowOf(activity).getResultIntent().getStringExtra("connection"));
    }

    @Test
    public void okBackToMainKeepsTheWidthAndOpensTheMainScreen() {
        grantBluetooth();
        PrinterStandIn printer = new PrinterStandIn();
        AppConfig.printPaperType = 1;
        AppConfig.connectedDevice = PrinterStandIn.NAME;
        PrintSetupActivity setup = Robolectric.buildActivity(PrintSetupActivity.class).setup().get();
        // Opening from PrintSetupActivity passes the backToMain extra, which relabels the OK
        // button and makes OK open the main screen.
        setup.findViewById(R.id.print_connection).performClick();
        PrintConnectionActivity activity = Robolectric.buildActivity(PrintConnectionActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        assertEquals("确定并回到首页", text(activity, R.id.btn_ok));
        // Row 2 selects paper type 2, which OK saves to both AppConfig and preferences.
        row(activity.findViewById(R.id.print_list), 2).findViewById(R.id.content_ll).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        SharedPreferences print = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PRINTPREFERENCES, Context.MODE_PRIVATE);
        assertEquals(2, print.getInt("printsize", -1));
        assertEquals(2, AppConfig.printPaperType);
        // OK also stops discovery, starts MainActivity and finishes this screen.
        assertFalse(printer.adapter.isDiscovering());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenScans() {
        grantBluetooth();
        PrinterStandIn printer = new PrinterStandIn();
        // The constructor always enables the adapter, so it is turned off after construction.
        shadowOf(printer.adapter).setEnabled(false);
        AppConfig.connectedDevice = "";
        PrintConnectionActivity activity = Robolectric.buildActivity(PrintConnectionActivity.class).setup().get();
        // With Bluetooth off, setup asks to enable it through a started-for-result intent. Only
        // RESULT_OK, with the adapter now on, starts discovery.
        Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(printer.adapter).setEnabled(true);
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
        assertTrue(printer.adapter.isDiscovering());
        activity.onBackPressed();
        // Leaving without choosing a printer returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void pesticideOrderForAnUnverifiedCustomerAsksForRealName() {
        grantBluetooth();
        new PrinterStandIn();
        AppConfig.userId = "1";
        // OrderTypeHolder.categories and GoodsOutOrderActivity440.customer are static and outlive
        // the test, so the finally block restores them.
        OrderTypeHolder.categories.add("nongyao");
        GoodsOutOrderActivity440.customer = new GoodsOutOrderActivity440.Customer("7", 0);
        try {
            PrintConnectionActivity activity = Robolectric.buildActivity(PrintConnectionActivity.class).setup().get();
            // Idling lets the dialog fragment be committed, so it can be found by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
            // The dialog's right button opens CustomerAddActivity for customer "7" and finishes
            // this screen.
            dialog.getDialog().findViewById(R.id.common_dialog_right).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(CustomerAddActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("7", next.getStringExtra("customerId"));
            assertTrue(activity.isFinishing());
        } finally {
            OrderTypeHolder.categories.clear();
            GoodsOutOrderActivity440.customer = null;
        }
    }

    @Test
    public void deniedPermissionsShowWhyAndDoNotScanNorResetTheWidth() {
        // Without grantBluetooth the permissions are missing, so setup requests them instead of
        // scanning.
        PrinterStandIn printer = new PrinterStandIn();
        AppConfig.printPaperType = 2;
        PrintConnectionActivity activity = Robolectric.buildActivity(PrintConnectionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestedPermissions.length);
        // -1 is PackageManager.PERMISSION_DENIED, and one result is given for each requested
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1, -1, -1});
        assertEquals("BluetoothAction VERSION_CODES.R 权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertFalse(printer.adapter.isDiscovering());
        activity.onBackPressed();
        // A denial must leave width 2 in both AppConfig and preferences, even after back, which
        // would otherwise save the settings.
        assertEquals(2, AppConfig.printPaperType);
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PRINTPREFERENCES, Context.MODE_PRIVATE).getInt("printsize", -1));
    }
}
