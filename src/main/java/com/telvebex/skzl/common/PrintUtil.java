/*
 * A PrintUtil owns at most one socket and its output stream: connect replaces any earlier
 * connection, the send methods write through the stream, and disconnect closes and clears both.
 * The send methods return false when not connected or when writing fails.
 */
package com.telvebex.skzl.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.telvebex.skzl.enums.BluetoothState;
import com.telvebex.skzl.event.BluetoothEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.OutputStream;
import java.util.UUID;

/**
 * ESC/POS printing over a Bluetooth serial (RFCOMM) socket. connect blocks and posts a
 * BluetoothEvent with ConnectSuccess or ConnectFailed.
 */
public class PrintUtil {
    /**
     * Service record UUID used to open the RFCOMM socket on the remote device.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothAdapter adapter;
    private BluetoothSocket socket;
    private OutputStream out;

    public PrintUtil(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public void connect(String address) {
        BluetoothEvent event = new BluetoothEvent();
        try {
            disconnect();
            // Discovery is cancelled first because an active scan slows down or breaks the socket
            // connection.
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until connected or throws; on failure the partial socket is closed before
            // ConnectFailed is posted.
            socket.connect();
            out = socket.getOutputStream();
            event.setDevice(device);
            event.setState(BluetoothState.ConnectSuccess);
        } catch (Exception e) {
            disconnect();
            event.setState(BluetoothState.ConnectFailed);
        }
        // Posted on both paths; only the success event carries the device.
        EventBus.getDefault().post(event);
    }

    /**
     * Command 0 resets the printer (ESC @).
     */
    public boolean sendPrinterCommand(int command) {
        // Any other command number sends nothing and returns false.
        return command == 0 && send(new byte[]{0x1B, 0x40});
    }

    public boolean sendPrinterData(String text) {
        try {
            // Text is encoded as GBK bytes; an unsupported encoding returns false.
            return send(text.getBytes("GBK"));
        } catch (Exception e) {
            return false;
        }
    }

    private boolean send(byte[] data) {
        try {
            // With no connection out is null, and the resulting exception returns false.
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void disconnect() {
        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
        }
        // The fields are cleared even if close failed, so the next connect starts fresh.
        socket = null;
        out = null;
    }
}
