/*
 * Wraps one GATT connection to a BLE device. initialize must succeed before connect does anything.
 * The connect, services and characteristic callbacks are plain fields that are read when each
 * system event arrives, so they should be set before connect. Each new connect closes the previous
 * GATT, so only one connection is held at a time. Reads, writes and service lookups go through the
 * current connection and return false or null when there is none.
 */
package com.melrelor.cloudpublishapp.modules.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * One GATT connection to a BLE device. The callbacks arrive on the thread the system delivers
 * them on, not necessarily the main thread.
 */
public class BleManager {

    public interface BleConnectCallback {
        /** success: connected; false: the connection failed or ended. */
        void onConnectionChanged(boolean success, BluetoothGatt gatt);
    }

    public interface BleServicesCallback {
        /** Service discovery ended; getService tells what was found. */
        void onServicesDiscovered(BluetoothGatt gatt);
    }

    public interface BleCharacteristicCallback {
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    /**
     * The application context is used when one is available, so a passed-in Activity is not held
     * for the life of the connection.
     */
    private final Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set by connect and replaced again on a successful connection event. close resets it to null.
     */
    private BluetoothGatt bluetoothGatt;
    private BleConnectCallback connectCallback;
    private BleServicesCallback servicesCallback;
    private BleCharacteristicCallback characteristicCallback;

    public BleManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** False when the phone has no Bluetooth adapter. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : null;
        // Without an adapter, connect always returns false.
        return bluetoothAdapter != null;
    }

    /** Starts connecting to the device with this MAC; the outcome comes to the connect callback. */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        // Any earlier connection is released first, so a new connect never leaves an old GATT
        // open.
        close();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // autoConnect is false, so this makes one direct connection attempt instead of waiting in
        // the background for the device to appear.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        return bluetoothGatt != null;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            // Disconnects but keeps the GATT object. Only close, which connect calls, releases it
            // and sets the field to null.
            bluetoothGatt.disconnect();
        }
    }

    private void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /** The discovered service with this UUID, or null. */
    public BluetoothGattService getService(String uuid) {
        // UUID.fromString throws IllegalArgumentException when the string is not in UUID form.
        return bluetoothGatt != null ? bluetoothGatt.getService(UUID.fromString(uuid)) : null;
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        // False when there is no connection. Otherwise the result is whether the system accepted
        // the write. The outcome arrives later through onCharacteristicWrite.
        return bluetoothGatt != null && bluetoothGatt.writeCharacteristic(characteristic);
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return bluetoothGatt != null && bluetoothGatt.readCharacteristic(characteristic);
    }

    public void setConnectCallback(BleConnectCallback callback) {
        this.connectCallback = callback;
    }

    public void setServicesCallback(BleServicesCallback callback) {
        this.servicesCallback = callback;
    }

    public void setCharacteristicCallback(BleCharacteristicCallback callback) {
        this.characteristicCallback = callback;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Both conditions must hold. A successful status with a disconnected state, or any
            // failed status, reports false to the callback.
            boolean connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            if (connected) {
                bluetoothGatt = gatt;
            }
            if (connectCallback != null) {
                connectCallback.onConnectionChanged(connected, gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The discovery status is not passed on, so callers check getService for what was
            // found.
            if (servicesCallback != null) {
                servicesCallback.onServicesDiscovered(gatt);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristicCallback != null) {
                characteristicCallback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristicCallback != null) {
                characteristicCallback.onCharacteristicRead(gatt, characteristic, status);
            }
        }
    };
}
