/*
 * Wraps a connected Bluetooth socket in Java data streams to send one string and wait for one
 * string back. The constructor opens both streams; if that fails, it closes the socket and posts
 * what 5. run then blocks for a single readUTF reply, posts it as what 4, and ends. write can be
 * called from another thread while run is blocked, since the two use separate streams, and close
 * releases everything.
 */
package com.melrelor.cloudpublishapp.modules.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 客户端socket连接
 */

public class ConnectedThread extends Thread {

    private BluetoothSocket bluetoothSocket;
    private Handler handler;
    private DataInputStream dataInputStream;
    private DataOutputStream dataOutputStream;

    public boolean running = true;


    public ConnectedThread(Handler handler, BluetoothSocket socket) {
        this.handler = handler;
        bluetoothSocket = socket;
        try {
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            dataInputStream = new DataInputStream(socket.getInputStream());
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            handler.obtainMessage(5).sendToTarget();
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // 读取一条回复消息
        try {
            // readUTF expects a two-byte length followed by modified UTF-8, so the device must
            // frame its reply the same way; a closed socket or short read posts what 5 instead.
            String routerMsg = dataInputStream.readUTF();
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.obj = routerMsg;
            msg.sendToTarget();
        } catch (Exception e) {
            handler.obtainMessage(5).sendToTarget();
            e.printStackTrace();
        }
    }

    public void write(String msg) {
        Log.d("lwl", "BlueService, data = " + msg);
        try {
            dataOutputStream.flush();
            // writeUTF sends the same two-byte length prefix; a string whose encoding exceeds
            // 65535 bytes throws, and that error is only printed here, not reported to the
            // handler.
            dataOutputStream.writeUTF(msg);
            dataOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭所有流资源和socket
     */
    public void close() {
        System.out.println("........close......");
        if (dataInputStream != null)
            try {
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (dataOutputStream != null)
            try {
                dataOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (bluetoothSocket != null)
            if (bluetoothSocket.isConnected())
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
    }

}
