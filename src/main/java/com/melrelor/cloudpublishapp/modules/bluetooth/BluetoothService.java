/*
 * Pushes Wi-Fi credentials to a bound device over a Bluetooth RFCOMM socket and reports the
 * device's reply through a progress dialog and toasts. The constructor resolves the device from
 * the bind record's address, drops its pairing and listens for local broadcasts. sendWifiConfig
 * stores the credentials and, if the adapter is on, starts a SocketConnectThread. Worker threads
 * only post numbered messages to the handler, which drives each step: 1 schedules a retry, 2 sends
 * the credentials, 3 gives up, 4 handles the reply and 5 reports a send error. The socket field is
 * shared by all these paths, and release drops the receiver, pending retries and the socket.
 */
package com.melrelor.cloudpublishapp.modules.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.melrelor.cloudpublishapp.bean.device.DeviceBind;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothService {
    private static final String TAG = "BluetoothService";
    private Activity activity;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice remoteDevice = null;// 蓝牙设备
    private BluetoothSocket socket = null;// socket
    private ConnectedThread connectedThread;
    private ProgressDialog progressDialog;
    private String wifiName;
    private String wifiPassword;
    private boolean connected;
    private boolean connecting;
    private int retryCount;

    /**
     * Messages run on the looper of the thread that constructs this service, so worker threads
     * reach the dialog and toasts only by posting these what codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A failed connect arrives here after retryCount was raised; pairing is removed
                // and the socket closed before retryRunnable runs again 5000 ms later.
                case 1:// 需要重新进行蓝牙连接
                    progressDialog.setMessage("正在建立蓝牙连接..." + retryCount + "次");
                    removeBond();
                    closeSocket();
                    handler.postDelayed(retryRunnable, 5000);
                    break;
                case 2:
                    progressDialog.setMessage("蓝牙连接成功,正在连接网络...");
                    handler.removeCallbacks(retryRunnable);
                    sendWifiInfo(wifiName, wifiPassword);
                    break;
                // Final failure: besides cleanup, retryCount is reset to 1 for the next session,
                // which then gives up after four more connect errors (2, 3, 4, 5).
                case 3:
                    progressDialog.dismiss();
                    handler.removeCallbacks(retryRunnable);
                    Toast.makeText(activity, "蓝牙连接失败", Toast.LENGTH_SHORT).show();
                    retryCount = 1;
                    removeBond();
                    closeSocket();
                    break;
                // The reply is split on colons and only the second field is checked: a reply such
                // as "result:1" counts as success and finishes the activity, while "result:0" only
                // dismisses the dialog. The socket is closed first either way.
                case 4:
                    closeSocket();
                    Object obj = msg.obj;
                    String s = obj.toString();
                    Log.d("BluetoothService", obj.toString());
                    if ("1".equals(s.split(":")[1])) {
                        Log.d("BluetoothService", "联网成功");
                        progressDialog.dismiss();
                        Toast.makeText(activity, "联网成功", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(activity, "联网失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Starting from retryCount 0, each failed connect adds one; after the fifth failure the count
     * is 5, which passes the > 4 check, so message 3 ends the attempt instead of another connect.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (retryCount > 4) {
                handler.sendEmptyMessage(3);
            } else {
                new SocketConnectThread().start();
            }
        }
    };
    private DeviceBind deviceBind;

    /**
     * getRemoteDevice only builds a handle from the stored address; nothing connects until
     * sendWifiConfig, and the existing pairing is removed up front.
     */
    public BluetoothService(Activity activity, DeviceBind deviceBind) {
        this.activity = activity;
        this.deviceBind = deviceBind;
        this.remoteDevice = bluetoothAdapter.getRemoteDevice(deviceBind.getBlueAddress());
        removeBond();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.blue.sendmessage");
        filter.addAction("action.blue.closeSocket");
        // In-app broadcasts only: other apps cannot send Wi-Fi settings or close the socket.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    /**
     * The send action pushes credentials over whatever socket is currently held, so it only makes
     * sense after message 2; both "wifiName" and "password" extras are needed because sendWifiInfo
     * reads their lengths.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.blue.sendmessage")) {
                String wifiName = intent.getStringExtra("wifiName");
                String password = intent.getStringExtra("password");
                sendWifiInfo(wifiName, password);
            } else if (action.equals("action.blue.closeSocket")) {
                closeSocket();
            }

        }
    };

    /**
     * 发送wifi账号和密码
     */
    public void sendWifiConfig(String wifiName, String wifiPassword) {
        // Kept in fields because message 2 sends them later from the handler, once the socket
        // connects.
        this.wifiName = wifiName;
        this.wifiPassword = wifiPassword;
        checkBluetoothEnabled();
    }

    private void checkBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            Toast.makeText(activity, "无法打开手机蓝牙，请确认手机是否有蓝牙功能！", Toast.LENGTH_SHORT).show();
        } else {
            if (bluetoothAdapter.isEnabled()) {
                startConnecting();
            } else {
                // 提示用户打开蓝牙
                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Bluetooth off: nothing connects here; the enable prompt goes out under request
                // code 11 and the activity receives its result.
                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                activity.startActivityForResult(discoverableIntent, 11);
            }
        }
    }

    /**
     * 开始建立蓝牙连接
     */
    private void startConnecting() {
        new SocketConnectThread().start();
        // Cancelable with the back key (last argument true) but not by touching outside the
        // dialog.
        progressDialog = ProgressDialog.show(activity, null, "正在建立蓝牙连接...", true, true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 发送wifi账号和密码
     */
    private void sendWifiInfo(String wifiName, String password) {
        // Frame is semicolon separated with length prefixes: name "home" with password "abc" gives
        // "wifi_connect;4;home;1;3;abc", while an empty password gives "wifi_connect;4;home;0".
        // Lengths are String.length() values, counted in UTF-16 units.
        String msg = "wifi_connect;" + wifiName.length() + ";" + wifiName;

        if (password.equals("")) {
            msg += ";0";
        } else {
            msg += ";1;" + password.length() + ";" + password;
        }

        // A new ConnectedThread wraps the current socket on each send; its run waits for one reply
        // (message 4) while write sends the frame from this thread.
        connectedThread = new ConnectedThread(handler, socket);
        connectedThread.start();
        connectedThread.write(msg);
    }

    private class SocketConnectThread extends Thread {
        @Override
        public void run() {
            connecting = true;
            connected = false;
            // An ongoing discovery scan slows down an RFCOMM connect, so it is stopped first.
            bluetoothAdapter.cancelDiscovery();

            try {
                // Uses the service UUID stored in the bind record rather than a fixed one.
                socket = remoteDevice.createRfcommSocketToServiceRecord(UUID.fromString(deviceBind.getUuid()));
            } catch (final IOException e) {
                // 关闭正在连接的进度窗口 (on the UI thread; without a socket there is nothing to connect)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            connectSocket();
        }

        public void closeSocket() {
            try {
                socket.close();
                socket = null;
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                connecting = false;
            }
        }
    }

    /**
     * Runs on the SocketConnectThread and blocks in connect(); success posts 2, while failure
     * raises retryCount and posts 1, so the retry schedule stays with the handler rather than this
     * thread.
     */
    protected void connectSocket() {
        try {
            socket.connect();
            connected = true;

            handler.sendEmptyMessage(2);
        } catch (IOException e1) {
            retryCount++;
            connected = false;
            handler.sendEmptyMessage(1);
        } finally {
            connecting = false;
        }
    }

    /**
     * BluetoothDevice.removeBond is not public API, so it is reached by reflection; any failure,
     * including a missing method, is only logged and callers carry on.
     */
    private void removeBond() {
        try {
            Method method = remoteDevice.getClass().getMethod("removeBond", (Class[]) null);
            method.invoke(remoteDevice, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Does nothing when no socket is held; the field is set to null only after a successful close.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "Cannot close connection when connection failed");
            }
        }
    }


    /**
     * Undoes the receiver registration made in the constructor, so it must run once per instance
     * before the activity is gone.
     */
    public void release() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        // The scheduled retry and any message that would schedule one go with the screen.
        handler.removeCallbacksAndMessages(null);
        closeSocket();
    }
}
