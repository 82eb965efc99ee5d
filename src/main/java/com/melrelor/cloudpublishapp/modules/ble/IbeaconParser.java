/*
 * Reads a BLE advertisement into a cloud device record and converts between byte arrays, hex
 * strings and configuration frames. parse walks the advertisement's length-prefixed structures
 * looking for a name. toBytes and bytesToHex convert in opposite directions, and formatUuid adds
 * dashes to a 32-digit hex id.
 */
package com.melrelor.cloudpublishapp.modules.ble;

import android.bluetooth.BluetoothDevice;

import com.melrelor.cloudpublishapp.bean.device.ibeacon.DeviceCloud;

import java.nio.charset.Charset;

/**
 * Reads a beacon's advertisement, and frames the commands written to its configuration
 * characteristic: one command letter ('u' uuid, 'm' major and minor, 'n' name), the payload
 * bytes, then the end letter ('e').
 */
public class IbeaconParser {

    private static final int AD_SHORT_NAME = 0x08;
    private static final int AD_COMPLETE_NAME = 0x09;

    /**
     * The device as a cloud record: the name its advertisement carries (else the name the system
     * knows) and its MAC address. Null without a device or for a malformed advertisement.
     */
    public static DeviceCloud parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return null;
        }
        String name = null;
        if (scanRecord != null) {
            // AD structures: [length][type][length - 1 bytes of data]; a zero length ends them.
            int pos = 0;
            // Example: bytes [05, 09, 'a', 'b', 'c', 'd', 00] give length 5 and type 09, so the
            // name is the 4 bytes "abcd". pos then moves to 6, where the zero length ends the
            // loop.
            while (pos < scanRecord.length && scanRecord[pos] != 0) {
                int length = scanRecord[pos] & 0xff;
                // A structure that runs past the end of the record makes the whole advertisement
                // count as malformed.
                if (pos + 1 + length > scanRecord.length) {
                    return null;
                }
                int type = scanRecord[pos + 1] & 0xff;
                // A complete name always overrides. A short name is used only when no name has
                // been found yet.
                if (type == AD_COMPLETE_NAME || (type == AD_SHORT_NAME && name == null)) {
                    name = new String(scanRecord, pos + 2, length - 1, Charset.forName("UTF-8")).trim();
                }
                pos += 1 + length;
            }
        }
        if (name == null) {
            // May still be null when neither the advertisement nor the system has a name.
            name = device.getName();
        }
        return new DeviceCloud(name, device.getAddress());
    }

    /** The frame [cmd] + the bytes of hex (two digits each) + [end]. */
    public static byte[] toBytes(String hex, char cmd, char end) {
        // An odd-length hex string drops its last digit. A non-hex pair makes Integer.parseInt
        // throw NumberFormatException.
        int count = hex.length() / 2;
        byte[] frame = new byte[count + 2];
        // Example: hex "0a1b" with cmd 'm' and end 'e' gives 4 bytes: 'm', 0x0a, 0x1b, 'e'.
        frame[0] = (byte) cmd;
        for (int i = 0; i < count; i++) {
            frame[i + 1] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        frame[count + 1] = (byte) end;
        return frame;
    }

    /** Two lower-case hex digits per byte. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // The mask makes negative bytes print as two digits. For example, -1 becomes "ff",
                // not "ffffffff". A null array gives an empty string.
                hex.append(String.format("%02x", b & 0xff));
            }
        }
        return hex.toString();
    }

    /** 32 hex digits as a UUID, 8-4-4-4-12; other lengths are returned as given. */
    public static String formatUuid(String hex) {
        if (hex == null || hex.length() != 32) {
            return hex;
        }
        // Example: "0123456789abcdef0123456789abcdef" becomes
        // "01234567-89ab-cdef-0123-456789abcdef".
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
    }
}
