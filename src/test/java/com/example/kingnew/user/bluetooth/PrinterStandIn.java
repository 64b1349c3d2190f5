// Stand-in for the receipt printer (a device, not rebuilt) on Robolectric's Bluetooth shadows: see README "Stand-ins".
package com.example.kingnew.user.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

/**
 * The receipt printer stand-in: a named device on an enabled Robolectric Bluetooth adapter. Its
 * RFCOMM socket is Robolectric's shadow; the bytes written to it collect in a 1 MB pipe.
 */
public class PrinterStandIn {
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final String NAME = "RPP02N";

    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final BluetoothDevice device;
    /**
     * Only accepting() sets sink, so bytes() needs accepting() to have been called first.
     */
    private PipedInputStream sink;

    public PrinterStandIn() {
        // Every construction enables the adapter. A test that needs Bluetooth off must disable it
        // afterwards.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
    }

    public PrinterStandIn paired() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set is replaced by a set holding only this device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return this;
    }

    /** The shadow hands every device the same socket; this is the one BluetoothPrinter opens. */
    public BluetoothSocket socket() throws IOException {
        // The socket is made for a fixed service UUID. The shadow returns the same socket each
        // time, so settings made through one call apply to BluetoothPrinter's later connection.
        return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    public PrinterStandIn accepting() throws IOException {
        // 1 << 20 is 1,048,576 bytes. Nothing reads the pipe until bytes(), so a print larger than
        // this would block the writer.
        sink = new PipedInputStream(1 << 20);
        shadowOf(socket()).setOutputStream(new PipedOutputStream(sink));
        return this;
    }

    public PrinterStandIn refusing() throws IOException {
        BluetoothSocket socket = socket();
        // A later connect() on this socket throws the given IOException, and the socket is closed
        // as well.
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        return this;
    }

    public byte[] bytes() throws IOException {
        // available() counts everything written so far, and one read drains it. A second bytes()
        // call returns only bytes written after the first.
        byte[] data = new byte[sink.available()];
        sink.read(data, 0, data.length);
        return data;
    }

    /** Decodes printed bytes as GBK text, writing each ESC command as [hex hex]. */
    public static String decode(byte[] data) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // On an ESC byte (0x1B), the text gathered so far is decoded as GBK first, so a
            // two-byte character is never split around a command.
            if (data[i] == 0x1B) {
                out.append(new String(text.toByteArray(), Charset.forName("GBK")));
                text.reset();
                // ESC @ is two bytes and every other command is three. For example, 1B 61 01
                // becomes [61 01] and 1B 40 becomes [40].
                int length = data[i + 1] == '@' ? 2 : 3;
                out.append('[');
                for (int j = 1; j < length; j++) {
                    out.append(j > 1 ? " " : "").append(String.format("%02X", data[i + j]));
                }
                out.append(']');
                // This skips the command's remaining bytes, and the loop's i++ then moves to the
                // byte after the command.
                i += length - 1;
            } else {
                text.write(data[i]);
            }
        }
        return out.append(new String(text.toByteArray(), Charset.forName("GBK"))).toString();
    }
}
