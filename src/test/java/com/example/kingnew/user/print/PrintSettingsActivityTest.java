/*
 * Covers the print settings flow. The main screen's entry opens PrintSetupActivity, which opens
 * the connection, settings, receipt-note and help screens. Width and auto-print settings are saved
 * to preferences and AppConfig and reloaded by SplashActivity. The saved receipt note is checked
 * by printing a real receipt through PrinterStandIn. click idles after each press, so repeated
 * clicks on one screen are not ignored.
 */
package com.example.kingnew.user.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kingnew.AppTest;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.SplashActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.goodsin.orderreturn.GoodsInOrderReturnMesActivity;
import com.example.kingnew.model.Constants;
import com.example.kingnew.user.bluetooth.BluetoothUtils;
import com.example.kingnew.user.bluetooth.PrinterStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

public class PrintSettingsActivityTest extends AppTest {

    /** ButterKnife's click listeners ignore clicks until the main looper has run after the last one. */
    static void click(android.view.View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the intent the click started, consuming it, so the next call sees only its own
     * intent. It returns null if nothing was started.
     */
    private static Intent open(android.app.Activity from, int id) {
        click(from.findViewById(id));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void mainEntryOpensSetupWhichOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout entries = main.findViewById(R.id.main_entries);
        android.view.View entry = null;
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Every entry child is cast to Button. If no label matches, entry stays null and
            // performClick throws.
            if ("打印设置".equals(((android.widget.Button) entries.getChildAt(i)).getText().toString())) {
                entry = entries.getChildAt(i);
            }
        }
        entry.performClick();
        Intent setup = shadowOf(main).getNextStartedActivity();
        PrintSetupActivity activity = Robolectric.buildActivity(PrintSetupActivity.class, setup).setup().get();
        Intent connection = open(activity, R.id.print_connection);
        assertEquals(PrintConnectionActivity.class.getName(), connection.getComponent().getClassName());
        assertTrue(connection.getBooleanExtra("backToMain", false));
        assertEquals(PrintSettingsActivity.class.getName(), open(activity, R.id.print_settings).getComponent().getClassName());
        assertEquals(PrintNotesstyleActivity.class.getName(), open(activity, R.id.print_notesstyle).getComponent().getClassName());
        assertEquals(PrintProblemsActivity.class.getName(), open(activity, R.id.print_problems).getComponent().getClassName());
    }

    @Test
    public void paperWidthAndAutoPrintPersist() {
        AppConfig.autoPrint = false;
        AppConfig.printPaperType = 1;
        PrintSettingsActivity activity = Robolectric.buildActivity(PrintSettingsActivity.class).setup().get();
        // The toggle flips auto-print from false to true, and row 2 selects paper type 2.
        activity.findViewById(R.id.printtogglebtn).performClick();
        PrintConnectionActivityTest.row(activity.findViewById(R.id.print_list), 2).findViewById(R.id.content_ll).performClick();
        // Save writes both settings to preferences and AppConfig, then finishes the screen.
        click(activity.findViewById(R.id.savebtn));
        assertTrue(activity.isFinishing());
        SharedPreferences print = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PRINTPREFERENCES, Context.MODE_PRIVATE);
        assertTrue(print.getBoolean("isprint", false));
        assertEquals(2, print.getInt("printsize", -1));
        assertEquals(2, AppConfig.printPaperType);
        assertTrue(AppConfig.autoPrint);

        // AppConfig is reset and then reloaded by initSplash, which shows the values come from
        // preferences and not from memory.
        AppConfig.autoPrint = false;
        AppConfig.printPaperType = 1;
        Robolectric.buildActivity(SplashActivity.class).create().get().initSplash();
        assertEquals(2, AppConfig.printPaperType);
        assertTrue(AppConfig.autoPrint);
    }

    @Test
    public void theReceiptNoteIsPrintedAtTheFootAndEmptyFallsBackToTheDefault() throws Exception {
        PrintNotesstyleActivity activity = Robolectric.buildActivity(PrintNotesstyleActivity.class).setup().get();
        EditText notes = activity.findViewById(R.id.notes_et);
        assertEquals(activity.getString(R.string.print_tips), notes.getText().toString());
        // A note of one space counts as empty, so getPrintTips falls back to the default string
        // resource.
        notes.setText(" ");
        activity.findViewById(R.id.savebtn).performClick();
        assertEquals(activity.getString(R.string.print_tips), PrintNotesstyleActivity.getPrintTips(activity));
        notes.setText("欢迎再来");
        activity.findViewById(R.id.savebtn).performClick();

        loginAsOwner();
        PrinterStandIn printer = new PrinterStandIn().paired().accepting();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BluetoothUtils.PERMISSIONS);
        AppConfig.deviceAddress = PrinterStandIn.ADDRESS;
        AppConfig.printPaperType = 0;
        Intent intent = new Intent(activity, GoodsInOrderReturnMesActivity.class).putExtra("goodsInOrderReturnId", "1");
        GoodsInOrderReturnMesActivity receiptScreen = Robolectric.buildActivity(GoodsInOrderReturnMesActivity.class, intent).setup().get();
        // The print button is pressed only after the order has loaded, which is detected when the
        // name field becomes non-empty.
        waitFor(() -> ((TextView) receiptScreen.findViewById(R.id.goodsoutordername)).length() > 0);
        PrintSettingsActivityTest.click(receiptScreen.findViewById(R.id.print_btn));
        AppConfig.deviceAddress = "";
        String receipt = PrinterStandIn.decode(printer.bytes());
        // On 32 columns, the 4-character note is 8 columns wide, so it is centred with (32 − 8) /
        // 2 = 12 spaces. It is the last line, followed by blank lines of paper feed.
        assertTrue(receipt, receipt.endsWith("            欢迎再来\n\n\n\n\n"));
    }
}
