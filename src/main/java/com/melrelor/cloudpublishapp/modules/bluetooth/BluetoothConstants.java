package com.melrelor.cloudpublishapp.modules.bluetooth;

import java.util.UUID;

/**
 * Bluetooth constants of the terminal link.
 */
public class BluetoothConstants {
    /** The Serial Port Profile service: the RFCOMM channel a terminal listens on. */
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
