/*
 * Opens an RFCOMM connection to one device on a worker thread and reports the result through the
 * given handler. On success it posts what 2 with the connected socket as obj, handing that socket
 * to the handler's owner; any failure closes a half-made socket and posts what 3 with no payload.
 */
package com.melrelor.cloudpublishapp.modules.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * 蓝牙请求连接的线程
 */

public class ConnectThread extends Thread {
    private BluetoothDevice device;
    private Handler handler;
    private BluetoothSocket socket;

    public ConnectThread(Handler handler, BluetoothDevice device) {
        this.handler = handler;
        this.device = device;
    }

    @Override
    public void run() {
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

        try {
            socket = device.createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID);
            // Discovery is cancelled again right before connect(), since a scan may have started
            // after the first call.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            socket.connect();
        } catch (Exception e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            System.out.println("BluetoothClientConnThread，e=" + e.getMessage());
            handler.obtainMessage(3).sendToTarget();
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = socket;
        msg.sendToTarget();
    }
}
