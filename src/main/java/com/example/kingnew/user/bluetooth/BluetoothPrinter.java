/*
 * Keeps one socket and its output stream. connect opens them, and sendCommand and printText both
 * go through write. Any failure in connect or write calls close, which drops both. After that
 * every write is silently skipped until connect succeeds again, so callers learn of a lost link
 * only from connect's return value. printMode keeps the ESC ! bits between calls.
 */
package com.example.kingnew.user.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.example.kingnew.common.AppConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * An ESC/POS receipt printer reached over an RFCOMM (serial port profile) socket. Text goes out
 * in GBK.
 */
public class BluetoothPrinter {

    /**
     * The service record UUID used to open the RFCOMM socket; the printer must advertise it.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String address;
    private BluetoothSocket socket;
    private OutputStream out;
    /** ESC ! print-mode bits collected by commands 14 and 15 until command 0 resets them. */
    private int printMode;

    /**
     * The context is not kept.
     */
    public BluetoothPrinter(Context context, String address) {
        this.address = address;
    }

    /** The handler is taken for the background caller's timing; nothing is posted to it. */
    public BluetoothPrinter(Context context, String address, Handler handler) {
        this(context, address);
    }

    /** Blocks until the socket is open; false when there is no address or the printer does not answer. */
    public boolean connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || TextUtils.isEmpty(address)) {
            return false;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            // Discovery is cancelled before connecting because a running discovery slows down or
            // breaks the connection attempt.
            adapter.cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until the connection succeeds or fails, so connect must be called off the
            // main thread.
            socket.connect();
            out = socket.getOutputStream();
            return true;
        } catch (Exception e) {
            Log.w("BluetoothPrinter", "connect " + address, e);
            // Releases a half-opened socket so the next connect starts clean.
            close();
            return false;
        }
    }

    /**
     * 0: reset to normal text (ESC @); 4: centred bold title (ESC a 1, ESC E 1);
     * 14: centred double height (ESC a 1, ESC ! 0x10); 15: adds double width (ESC ! 0x30 with 14).
     */
    public void sendCommand(int command) {
        switch (command) {
            case 0:
                printMode = 0;
                write(new byte[]{0x1B, 0x40});
                break;
            case 4:
                write(new byte[]{0x1B, 0x61, 1, 0x1B, 0x45, 1});
                break;
            case 14:
                // Example: command 14 then 15 gives 0x10 | 0x20 = 0x30, double height and double
                // width. Command 15 alone sends 0x20. Only command 0 clears the bits.
                printMode |= 0x10;
                // The whole collected value is sent because ESC ! sets all mode bits at once
                // rather than adding one.
                write(new byte[]{0x1B, 0x61, 1, 0x1B, 0x21, (byte) printMode});
                break;
            case 15:
                printMode |= 0x20;
                write(new byte[]{0x1B, 0x21, (byte) printMode});
                break;
            default:
                break;
        }
    }

    public void printText(String text) {
        try {
            // The bytes go out unchanged, so ESC codes that PrintContentBuilder.printAlignment
            // puts in the text reach the printer as commands.
            write(text.getBytes("GBK"));
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException; it is only logged, and nothing is
            // printed.
            Log.w("BluetoothPrinter", "encode", e);
        }
    }

    private void write(byte[] data) {
        // A write before connect, or after a failure, does nothing.
        if (out == null) {
            return;
        }
        try {
            out.write(data);
            // Flushed on every call so each command reaches the printer before the text that
            // follows.
            out.flush();
        } catch (IOException e) {
            Log.w("BluetoothPrinter", "write", e);
            // A failed write closes the link, so all later writes are skipped.
            close();
        }
    }

    private void close() {
        out = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /** Records whether the saved printer is connected: AppConfig.connectedDevice holds its name, or "". */
    public static void setConnectState(Context context, boolean connected) {
        if (!connected) {
            AppConfig.connectedDevice = "";
        } else {
            // Uses the address when the saved printer has no name.
            AppConfig.connectedDevice = TextUtils.isEmpty(AppConfig.deviceName) ? AppConfig.deviceAddress : AppConfig.deviceName;
        }
    }
}
