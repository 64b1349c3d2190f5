/*
 * Checks the exact bytes BluetoothPrinter writes over the printer's RFCOMM socket.
 * PrintContentBuilder lays out text into a StringBuffer, sendCommand writes a numbered ESC
 * command, and printText sends the text. PrinterStandIn.decode turns the captured bytes back into
 * GBK text with each command shown in brackets. AppConfig.printPaperType is set before printing
 * because it sets the column count used for centring.
 */
package com.example.kingnew.user.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.kingnew.AppTest;
import com.example.kingnew.common.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BluetoothPrinterTest extends AppTest {

    @Test
    public void printsCommandsAndGbkTextOverTheSerialSocket() throws Exception {
        // The device must be bonded and its socket given an output pipe before connect(), or there
        // is nothing to connect to or read back.
        PrinterStandIn printer = new PrinterStandIn().paired().accepting();
        AppConfig.printPaperType = 0;
        BluetoothPrinter bluetoothPrinter = new BluetoothPrinter(RuntimeEnvironment.getApplication(), PrinterStandIn.ADDRESS);
        assertTrue(bluetoothPrinter.connect());

        StringBuffer buffer = new StringBuffer();
        PrintContentBuilder builder = new PrintContentBuilder();
        builder.printTitle("退货单", false, buffer);
        // Command 4 decodes as two commands, [61 01][45 01], and command 0 as [40].
        bluetoothPrinter.sendCommand(4);
        bluetoothPrinter.printText(buffer.toString());
        bluetoothPrinter.sendCommand(0);
        buffer = new StringBuffer();
        // bagSale 2 makes the item print its quantity in the bulk unit (箱) instead of the primary
        // unit. The price is reformatted from 12.5 to 12.50 and the amount is 12.5 × 2 = 25.00.
        builder.printItems(buffer, "[{\"goodsName\":\"草甘膦\",\"price\":\"12.5\",\"quantity\":\"2\",\"bagSale\":2,"
                + "\"primaryUnit\":\"瓶\",\"bulkUnit\":\"箱\"}]", false);
        builder.printTotal("合计:25.00 元", buffer);
        bluetoothPrinter.printText(buffer.toString());

        String pad = "             ";  // 13 = (32 columns - 6) / 2
        // Three Chinese characters take six of the 32 columns, so every line's padding counts them
        // as double width.
        assertEquals("[61 01][45 01]" + pad + "退货单\n[40]草甘膦\n"
                + "12.50元 × 2箱" + pad.substring(2) + "25.00元\n"
                + pad + "      合计:25.00 元\n", PrinterStandIn.decode(printer.bytes()));
    }

    @Test
    public void largeTitleIsCentredOnHalfTheColumnsInDoubleSize() throws Exception {
        PrinterStandIn printer = new PrinterStandIn().paired().accepting();
        AppConfig.printPaperType = 1;
        BluetoothPrinter bluetoothPrinter = new BluetoothPrinter(RuntimeEnvironment.getApplication(), PrinterStandIn.ADDRESS);
        assertTrue(bluetoothPrinter.connect());
        StringBuffer buffer = new StringBuffer();
        // On 42-column paper at double width there are 21 columns. One character takes 2 of them,
        // which leaves 19 dashes: 9 on the left and 10 on the right.
        new PrintContentBuilder().printLargeTitle("店", true, buffer);
        // Commands 14 and 15 give [21 10] and [21 30]. Both are written before the text, and
        // command 0 resets afterwards.
        bluetoothPrinter.sendCommand(14);
        bluetoothPrinter.sendCommand(15);
        bluetoothPrinter.printText(buffer.toString());
        bluetoothPrinter.sendCommand(0);
        // 42 columns on 76 mm paper, 21 at double width.
        assertEquals("[61 01][21 10][21 30]---------店----------\n[40]", PrinterStandIn.decode(printer.bytes()));
    }

    @Test
    public void aRefusedConnectionReportsFalse() throws Exception {
        new PrinterStandIn().paired().refusing();
        assertFalse(new BluetoothPrinter(RuntimeEnvironment.getApplication(), PrinterStandIn.ADDRESS).connect());
        // An empty address also makes connect() return false instead of throwing.
        assertFalse(new BluetoothPrinter(RuntimeEnvironment.getApplication(), "").connect());
    }
}
