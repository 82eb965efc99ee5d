/*
 * Exercises the iBeacon list, search and binding screens. Before each test a session is logged in,
 * permissions are granted and a Bluetooth LE adapter is enabled. Scan results are fed straight
 * into the callback the activity registered, using advert to build the advertisement bytes, and
 * BeaconPeripheral receives the app's GATT writes so the test can check what identity reached the
 * beacon. Binding reads the position from the shadowed LocationManager, turns it into a place name
 * and address through PlaceGeocoder, saves the beacon on the server and writes to it; a failed
 * write must leave the server's existing record alone.
 */
package com.melrelor.cloudpublishapp.activity;

import static com.melrelor.cloudpublishapp.activity.AuthorityScreensTest.row;
import static com.melrelor.cloudpublishapp.activity.StandInSession.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gardetro.mylibrary.FrescoTestApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.device.ibeacon.DeviceCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Scanning and binding iBeacons: Robolectric's Bluetooth shadows stand for the adapter and GATT,
 * BeaconPeripheral for the beacon, and the platform LocationManager (with PlaceGeocoder) for the
 * phone's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrescoTestApplication.class, shadows = IbeaconScreensTest.PlaceGeocoder.class)
public class IbeaconScreensTest {
    /**
     * NEW_MAC is a beacon the server has no record of; BOUND_MAC is one already stored there and
     * listed as bound.
     */
    private static final String NEW_MAC = "11:22:33:44:55:66", BOUND_MAC = "AA:BB:CC:DD:EE:01";
    private StandInSession session;
    private BluetoothAdapter adapter;

    @Before
    public void phone() throws Exception {
        session = new StandInSession().login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void scanListsCnitBeaconsLookedUpOnceAndOpensAnUnboundOne() throws Exception {
        // location not granted yet: the scan waits for the grant
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        IbeaconListActivity list = Robolectric.buildActivity(IbeaconListActivity.class).setup().get();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The zero-filled results array reports every permission as granted, since
        // PERMISSION_GRANTED is 0. The callback is invoked by hand because Robolectric does not
        // answer the request itself.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // getSingleLeScanCallback fails unless exactly one scan is running, so the grant must have
        // started exactly one.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // Four adverts arrive: the bound beacon, the new beacon twice with different signal
        // strengths, and a non-CNIT device. Only two rows may result, so the repeat must be merged
        // and OTHER filtered out.
        scan.onLeScan(adapter.getRemoteDevice(BOUND_MAC), -60, advert("CNIT-A"));
        scan.onLeScan(adapter.getRemoteDevice(NEW_MAC), -60, advert("CNIT-B"));
        scan.onLeScan(adapter.getRemoteDevice(NEW_MAC), -58, advert("CNIT-B"));
        scan.onLeScan(adapter.getRemoteDevice("22:33:44:55:66:77"), -70, advert("OTHER"));
        RecyclerView rows = list.findViewById(R.id.rv_ibeacon);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The bound beacon's row is found by the name the server holds rather than the advertised
        // name, and it must be marked as bound.
        assertEquals("已绑定", ((TextView) row(rows, "大厅信标").findViewById(R.id.tv_settingview_right)).getText().toString());

        // The tap is a real touch sequence. The row must open IbeaconInfoActivity for a result,
        // carrying a DeviceCloud with the new beacon's address.
        tap(rows, row(rows, "CNIT-B"));
        Intent info = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(IbeaconInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(NEW_MAC, ((DeviceCloud) info.getSerializableExtra("ibeacon")).getMacaddress());
    }

    @Test
    public void bindingSavesTheBeaconThenWritesAndVerifiesItsIdentity() throws Exception {
        BeaconPeripheral beacon = new BeaconPeripheral();
        shadowOf(adapter.getRemoteDevice(NEW_MAC)).setGattConnectionInterceptor(beacon);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider's last known position is the one the info screen resolves;
        // PlaceGeocoder ignores the coordinates, so any values work.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        IbeaconInfoActivity info = Robolectric.buildActivity(IbeaconInfoActivity.class, new Intent()
                .putExtra("ibeacon", new DeviceCloud("CNIT-B", NEW_MAC)).putExtra("position", 1)).setup().get();
        // The name field is filled from the Address premises and the address field from its first
        // address line.
        waitUntil(() -> "示例大厦".equals(info.et_name.getText().toString()));
        assertEquals("示例路 1 号", info.et_address.getText().toString());

        shadowOf(info).clickMenuItem(R.id.action_confirm);
        // Binding is complete once the beacon has received reset and the GATT link has closed;
        // only then are the result and the saved row checked.
        waitUntil(() -> beacon.reset && !shadowOf(beacon.gatt).isConnected());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        DeviceCloud bound = (DeviceCloud) shadowOf(info).getResultIntent().getSerializableExtra("ibeacon");
        JsonObject saved = session.server.rows("cloudDevices").stream()
                .filter(d -> NEW_MAC.equals(d.get("macaddress").getAsString())).findFirst().get();
        assertEquals((long) bound.getId(), saved.get("id").getAsLong());
        assertEquals("示例大厦", saved.get("name").getAsString());
        // the platform's identity (major 10001, minor 2) went to the beacon as two bytes each
        assertArrayEquals(new byte[]{0x27, 0x11, 0x00, 0x02}, beacon.majorMinor.getValue());
        assertEquals("数据写入成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedWriteKeepsTheRecordTheBeaconAlreadyHad() throws Exception {
        // the bound beacon connects, but its service lacks the configuration characteristics
        shadowOf(adapter.getRemoteDevice(BOUND_MAC)).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(BeaconPeripheral.uuidOf("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(BOUND_MAC));
        });
        // Record 901 is taken from the server's table, and the same object is looked up again
        // afterwards to show that the failure removed nothing.
        JsonObject record = session.server.rows("cloudDevices").stream().filter(d -> d.get("id").getAsLong() == 901).findFirst().get();
        IbeaconInfoActivity info = Robolectric.buildActivity(IbeaconInfoActivity.class, new Intent()
                .putExtra("ibeacon", new Gson().fromJson(record, DeviceCloud.class)).putExtra("position", 0)).setup().get();
        info.et_name.setText("大厅信标");
        info.et_address.setText("示例路 1 号");
        shadowOf(info).clickMenuItem(R.id.action_confirm);
        waitUntil(() -> ShadowToast.showedToast("数据写入失败!"));
        Thread.sleep(500); // the time a delete would take to reach the platform
        assertTrue(session.server.rows("cloudDevices").contains(record));
    }

    @Test
    public void searchOpensTheListOnACnitBeacon() {
        IbeaconSearchActivity search = Robolectric.buildActivity(IbeaconSearchActivity.class).setup().get();
        // One CNIT advert is enough: the search screen opens the list and finishes itself.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(NEW_MAC), -60, advert("CNIT-B"));
        assertEquals(IbeaconListActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    /** An advertisement: flags, then the complete local name. */
    private static byte[] advert(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        // The record holds two AD structures, each starting with a length byte that counts its
        // type byte and data. Flags take 3 bytes and the name takes 2 plus its text, so for CNIT-B
        // the 6 text bytes make an 11-byte record with 7 at index 3.
        byte[] record = new byte[5 + text.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (text.length + 1);
        record[4] = 0x09;
        System.arraycopy(text, 0, record, 5, text.length);
        return record;
    }

    /** A finger tap on a row of a list. */
    private static void tap(RecyclerView list, View row) {
        assertNotNull(row);
        // Row coordinates are relative to the list, which is the parent the events are sent to, so
        // the tap lands at the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms, well inside the default long-press timeout, so the
        // pair is taken as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Stand-in for a CNIT beacon's configuration service (fff0): fff1 takes the framed writes
     * ('u' uuid, 'm' major and minor, each ended by 'e') and "reset"; fff2 and fff3 read back the
     * uuid and major/minor it holds. It accepts the connection on the next turn of the main looper.
     */
    static class BeaconPeripheral implements org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
        final BluetoothGattCharacteristic uuid = characteristic("fff2", BluetoothGattCharacteristic.PROPERTY_READ);
        final BluetoothGattCharacteristic majorMinor = characteristic("fff3", BluetoothGattCharacteristic.PROPERTY_READ);
        /**
         * Set once reset arrives; volatile so the condition polled by waitUntil sees the write,
         * whichever thread makes it.
         */
        volatile boolean reset;
        BluetoothGatt gatt;
        final BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(uuidOf("fff1"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // Both setValue overloads are overridden, so a write the app makes as bytes or as text
            // passes through receive before it is stored.
            @Override
            public boolean setValue(byte[] value) {
                receive(value);
                return super.setValue(value);
            }

            @Override
            public boolean setValue(String value) {
                receive(value.getBytes(StandardCharsets.UTF_8));
                return super.setValue(value);
            }
        };

        private void receive(byte[] value) {
            if ("reset".equals(new String(value, StandardCharsets.UTF_8))) {
                reset = true;
            } else if (value.length > 2 && value[value.length - 1] == 'e') {
                byte[] payload = Arrays.copyOfRange(value, 1, value.length - 1);
                (value[0] == 'u' ? uuid : majorMinor).setValue(payload);
            }
        }

        @Override
        public void onNewGattConnection(final BluetoothGatt gatt) {
            this.gatt = gatt;
            // Each connection gets a new fff0 service wrapping the same three characteristic
            // objects, so values written earlier persist across connections.
            BluetoothGattService service = new BluetoothGattService(uuidOf("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(command);
            service.addCharacteristic(uuid);
            service.addCharacteristic(majorMinor);
            shadowOf(gatt).addDiscoverableService(service);
            // Posting instead of calling directly means the connection is reported from the main
            // looper after the current work has finished, not inside the connect call.
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(NEW_MAC));
        }

        private static BluetoothGattCharacteristic characteristic(String shortUuid, int properties) {
            return new BluetoothGattCharacteristic(uuidOf(shortUuid), properties, BluetoothGattCharacteristic.PERMISSION_READ);
        }

        private static UUID uuidOf(String shortUuid) {
            // Expands a 16-bit short id into the Bluetooth base UUID; for example fff0 becomes
            // 0000fff0-0000-1000-8000-00805f9b34fb.
            return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
        }
    }

    /** The phone's geocoder: the place the test stands at. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored: every lookup returns this single Address.
            Address place = new Address(Locale.CHINA);
            place.setPremises("示例大厦");
            place.setAddressLine(0, "示例路 1 号");
            return Collections.singletonList(place);
        }
    }
}
