/*
 * Covers how the saved printer is forgotten. savePrinter puts the address and name into both
 * AppConfig and the shared preferences. Then either PrinterConnectService fails to connect
 * (refused, or no answer within five seconds), or an open screen receives an ACL disconnect for
 * that device. Forgetting sets the address and name to empty strings in both places.
 */
package com.example.kingnew.user.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.example.kingnew.AppTest;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.goodsout.orderreturn.GoodsOutOrderReturnActivity;
import com.example.kingnew.model.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PrinterConnectServiceTest extends AppTest {

    private SharedPreferences savePrinter() {
        AppConfig.deviceAddress = PrinterStandIn.ADDRESS;
        AppConfig.deviceName = PrinterStandIn.NAME;
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.DEVICEADDRESSPREFERENCES, Context.MODE_PRIVATE);
        // commit() returns only after the write, so the service or screen started next already
        // sees the saved printer.
        prefs.edit().putString("deviceAddress", PrinterStandIn.ADDRESS).putString("deviceName", PrinterStandIn.NAME).commit();
        return prefs;
    }

    @Test
    public void aPrinterThatRefusesTheConnectionIsForgotten() throws Exception {
        SharedPreferences prefs = savePrinter();
        new PrinterStandIn().paired().refusing();
        // The service is created and given one start command with flags 0 and start id 1, which
        // begins the connection attempt.
        Robolectric.buildService(PrinterConnectService.class).create().startCommand(0, 1);
        // The refusal is handled asynchronously, so the test polls until the saved address becomes
        // empty.
        waitFor(() -> "".equals(prefs.getString("deviceAddress", null)));
        assertEquals("", AppConfig.deviceAddress);
        assertEquals("", prefs.getString("deviceName", null));
    }

    @Test
    public void aPrinterSilentForFiveSecondsIsForgotten() throws Exception {
        SharedPreferences prefs = savePrinter();
        PrinterStandIn printer = new PrinterStandIn().paired();
        // blockConnect makes the socket's connect() hang, so only the service's timeout can end
        // the attempt.
        shadowOf(printer.socket()).blockConnect();
        Robolectric.buildService(PrinterConnectService.class).create().startCommand(0, 1);
        // 4900 ms is just under the limit, so the address is still saved. Another 200 ms passes
        // 5000 ms and it is cleared, which pins the timeout between 4.9 and 5.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(PrinterStandIn.ADDRESS, prefs.getString("deviceAddress", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", prefs.getString("deviceAddress", null));
        // Unblocking lets the hanging connect() return.
        shadowOf(printer.socket()).unblockConnect();
    }

    @Test
    public void aDisconnectOfTheSavedPrinterForgetsItAndShowsTheReturnScreenWarning() {
        SharedPreferences prefs = savePrinter();
        PrinterStandIn printer = new PrinterStandIn().paired();
        AppConfig.autoPrint = false;
        GoodsOutOrderReturnActivity screen = Robolectric.buildActivity(GoodsOutOrderReturnActivity.class).setup().get();
        View warning = screen.findViewById(R.id.printer_connect_warning_rl);
        assertEquals(View.GONE, warning.getVisibility());
        // A disconnect from a different device must leave the saved printer untouched. Only the
        // later broadcast for the saved device clears it.
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, printer.adapter.getRemoteDevice("66:77:88:99:AA:BB")));
        // Idling the main looper runs the screen's broadcast receiver before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrinterStandIn.ADDRESS, AppConfig.deviceAddress);
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer.device));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppConfig.deviceAddress);
        assertEquals("", prefs.getString("deviceAddress", null));
        // Besides clearing the address in memory and in preferences, the disconnect makes the
        // return screen's printer warning visible.
        assertEquals(View.VISIBLE, warning.getVisibility());
    }
}
