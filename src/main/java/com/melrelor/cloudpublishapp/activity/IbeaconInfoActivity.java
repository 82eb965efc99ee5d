/*
 * Lets the user name and place an iBeacon-style device, then programs it over Bluetooth LE, checks
 * the result and returns the device to the caller. A location lookup fills the name and address
 * fields. The confirm menu checks both fields and connects. On connect, the device is either
 * registered on the server first or goes straight to service discovery. Discovery finds three
 * characteristics and starts a chain: write UUID, write major/minor, read both back, then reset.
 * Each GATT callback picks the next step from currentStep and posts it through the shared handler,
 * while finished stops failure handling once the values are confirmed.
 */
package com.melrelor.cloudpublishapp.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceBind;
import com.melrelor.cloudpublishapp.bean.device.ibeacon.DeviceCloud;
import com.melrelor.cloudpublishapp.modules.ble.BleManager;
import com.melrelor.cloudpublishapp.modules.ble.IbeaconParser;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.modules.location.LocationService;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class IbeaconInfoActivity extends BaseActivity {

    /**
     * Bound by IbeaconInfoActivity_ViewBinding, so these fields are null until binding and must
     * stay non-private.
     */
    @BindView(R.id.et_ibeacon_name)
    EditText et_name;
    @BindView(R.id.et_ibeacon_address)
    EditText et_address;

    /**
     * Comes from the "ibeacon" intent extra; after a server save it is replaced by the server's
     * response, so all later writes and checks use the server's copy.
     */
    private DeviceCloud device;
    /**
     * Caller's list index, -1 when absent; only passed back in the result.
     */
    private int position;

    private LocationService locationHelper;
    private Handler handler;
    private BleManager bleManager;
    /**
     * Set on a successful connection; uploadDevice and service discovery rely on it being set
     * first.
     */
    private BluetoothGatt gatt;

    /**
     * Filled by onServiceDiscovered; writeCharacteristic carries every write, including the reset
     * command.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic readUuidCharacteristic;
    private BluetoothGattCharacteristic readMajorMinorCharacteristic;

    /**
     * Starts at 0, before any step; the GATT callbacks compare against it to choose the next
     * action.
     */
    private int currentStep;
    /**
     * Set just before the success result is posted; after that onWriteFailed returns at once and
     * disconnects show no toast.
     */
    private boolean finished = false;
    /**
     * Set once uploadDevice has created the server record, the only one a failed write deletes. A
     * retry after that registers the device again.
     */
    private boolean uploaded = false;
    /**
     * Each step-setting method assigns its code before posting the GATT call, so the callback that
     * follows sees the step it answers.
     */
    private static final int STEP_WRITE_UUID = 100;
    private static final int STEP_WRITE_MAJOR_MINOR = 101;
    private static final int STEP_RESET = 102;
    private static final int STEP_READ_UUID = 103;
    private static final int STEP_READ_MAJOR_MINOR = 104;

    /**
     * Matched against UUID.toString(), which yields lowercase text, so these must stay lowercase
     * to match.
     */
    private static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String READ_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String MAJOR_MINOR_UUID = "0000fff3-0000-1000-8000-00805f9b34fb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibeacon_info);
        setToolbarTitle("设备信息");
        device = (DeviceCloud) getIntent().getSerializableExtra("ibeacon");
        // Defaults to -1 when the caller passes no position.
        position = getIntent().getIntExtra("position", -1);
        locationHelper = new LocationService(this);
        initBluetooth();
        // The BaseActivity hooks startLocating and onLocationPermissionDenied are overridden
        // below, and both start the location lookup.
        requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"});
    }

    @Override
    protected void startLocating() {
        super.startLocating();
        locationHelper.startLocation(locateCallback);
    }

    @Override
    protected void onLocationPermissionDenied() {
        super.onLocationPermissionDenied();
        ToastUtils.show("位置权限被拒绝");
        // Location is tried even when permission is denied; only a toast marks the denial.
        locationHelper.startLocation(locateCallback);
    }

    LocationService.LocationCallback locateCallback = new LocationService.LocationCallback() {
        @Override
        public void onLocationSuccess(final DeviceBind deviceBind) {
            // Field updates are posted to the UI thread because the callback thread is not
            // guaranteed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    et_name.setText(deviceBind.getBuildingName());
                    et_address.setText(deviceBind.getAddress());
                }
            });
        }

        @Override
        public void onLocationFailure(String msg) {
            ToastUtils.show("定位失败");
        }
    };

    private void initBluetooth() {
        // Created on the thread running onCreate, so every delayed BLE read or write runs on that
        // thread's looper.
        handler = new Handler();
        bleManager = new BleManager(this);
        if (!bleManager.initialize()) {
            Log.e("lwl", "Unable to initialize Bluetooth");
            finish();
        }
        // Callbacks are registered before any connect, which happens only from the menu.
        bleManager.setConnectCallback(connectCallback);
        bleManager.setServicesCallback(servicesCallback);
        bleManager.setCharacteristicCallback(characteristicCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any menu item runs this; an empty name or address shows a toast and returns true without
     * connecting.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String name = et_name.getText().toString();
        String address = et_address.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入设备名称");
            return true;
        }

        if (TextUtils.isEmpty(address)) {
            ToastUtils.show("请输入设备地址");
            return true;
        }

        connectDevice();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the device record on the server, then continues into service discovery on success. The
     * fields are read again here, so edits made during connection are what get saved.
     */
    private void uploadDevice() {

        String name = et_name.getText().toString();
        String address = et_address.getText().toString();

        Map<String, String> map = new HashMap<>();
        map.put("userid", UserManager.getInstance().getUserId());
        // Omits deviceid when absent so the server treats the request as a new record.
        if (device.getDeviceid() != null) {
            map.put("deviceid", device.getDeviceid()+"");
        }
        map.put("name", name);
        map.put("macaddress", device.getMacaddress());
        map.put("address", address);
        map.put("type", "1");

        Log.d("lwl", "map, " + JsonUtil.toJson(map));
        ApiClient.create(DeviceGroupApi.class).saveCloudDevice(map)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<DeviceCloud>() {
                    @Override
                    public void onNext(DeviceCloud o) {
                        Log.d("lwl", "ibeacon, id = " + o.getId());
                        // The response replaces device, so its id is what onWriteFailed deletes
                        // and what the caller receives.
                        device = o;
                        uploaded = true;
                        showLoading("正在写入数据");
                        // gatt was set by the connection callback that called this method.
                        gatt.discoverServices();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a server error the BLE link stays open and no write is attempted.
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * Fire-and-forget delete: completion, error and data are all ignored, so a failed rollback
     * leaves the record and shows nothing.
     */
    private void deleteDevice(Long id) {
        ApiClient.create(DeviceGroupApi.class).deleteCloudDevice(id)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object data) {
                    }
                });
    }

    private void connectDevice() {
        showLoading("正在连接设备...");
        Log.d("lwl", "正在连接设备.....");
        bleManager.connect(device.getMacaddress());
    }

    /**
     * Common failure exit for every step. UI work is posted because GATT callbacks may arrive off
     * the UI thread.
     */
    private void onWriteFailed() {
        if (finished)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("数据写入失败!");
                hideLoading();
                // Rolls back the server record created for this attempt. A record the device
                // already had stays.
                if (uploaded) {
                    deleteDevice(device.getId());
                }
                // Disconnecting triggers the connection callback's disconnect branch.
                bleManager.disconnect();
            }
        });

    }

    private void onWriteSucceeded() {
        // Set before the post so a failure reported while the result is queued is ignored.
        finished = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("数据写入成功!");
                hideLoading();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller gets the device under "ibeacon" and its index under "position", the
                // same keys onCreate reads.
                bundle.putSerializable("ibeacon", device);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void onServiceDiscovered(BluetoothGattService gattService) {
        // A null service means the device lacks SERVICE_UUID.
        if (gattService == null) {
            Log.d("lwl", "gattService: null");
            onWriteFailed();
            return;
        }

        // Fields keep any value found earlier, and a characteristic matching none of the three
        // UUIDs is skipped.
        for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
            if (characteristic.getUuid().toString().equals(MAJOR_MINOR_UUID)) {
                readMajorMinorCharacteristic = characteristic;
            }
            if (characteristic.getUuid().toString().equals(READ_UUID)) {
                readUuidCharacteristic = characteristic;
            }
            if (characteristic.getUuid().toString().equals(WRITE_UUID)) {
                writeCharacteristic = characteristic;
            }
        }

        // All three are required because the chain writes through one and verifies through the
        // other two.
        if (readMajorMinorCharacteristic == null || readUuidCharacteristic == null || writeCharacteristic == null) {
            Log.d("lwl", "没有符合写入的UUID KEY");
            onWriteFailed();
        } else {
            // Delay 0 still posts to the handler, so the write runs after this callback returns.
            writeUuidAfterDelay(0);
        }
    }

    private void writeHexData(String hex) {
        byte[] bytes = IbeaconParser.toBytes(hex, 'n', 'e');
        writeCharacteristic.setValue(bytes);
        writeCharacteristicDelayed(writeCharacteristic, 0);
    }

    private void writeUuidAfterDelay(int delay) {
        // The stored UUID loses its dashes before conversion.
        byte[] bytes = uuidToBytes(device.getWechatDevice().getUuid());
        writeCharacteristic.setValue(bytes);
        // Step is set before the post so the write callback dispatches on it.
        currentStep = STEP_WRITE_UUID;
        Log.d("lwl", delay + "毫秒后写UUID：" + device.getWechatDevice().getUuid());
        writeCharacteristicDelayed(writeCharacteristic, delay);
    }

    private void writeMajorMinorAfterDelay(int delay) {
        int major = device.getWechatDevice().getMajor();
        int minor = device.getWechatDevice().getMinor();
        // Four bytes, major then minor, when both fit in four hex digits.
        byte[] bytes = majorMinorToBytes(major, minor);
        writeCharacteristic.setValue(bytes);
        currentStep = STEP_WRITE_MAJOR_MINOR;
        Log.d("lwl", delay + "毫秒后写MAJOR：" + major + "，MINOR：" + minor);
        writeCharacteristicDelayed(writeCharacteristic, delay);
    }

    private void resetDeviceAfterDelay(int delay) {
        String data = "reset";
        // Sent as the characteristic's string value, not through the hex converters.
        writeCharacteristic.setValue(data);
        currentStep = STEP_RESET;
        Log.d("lwl", delay + "毫秒后重启设备");
        writeCharacteristicDelayed(writeCharacteristic, delay);
    }

    /**
     * Reads need no value set; the result arrives in onCharacteristicRead.
     */
    private void readUuidAfterDelay(int delay) {
        currentStep = STEP_READ_UUID;
        Log.d("lwl", delay + "毫秒后读取设备UUID");
        readCharacteristicDelayed(readUuidCharacteristic, delay);
    }

    private void readMajorMinorAfterDelay(int delay) {
        currentStep = STEP_READ_MAJOR_MINOR;
        Log.d("lwl", delay + "毫秒后读取设备MAJOR, MINOR");
        readCharacteristicDelayed(readMajorMinorCharacteristic, delay);
    }

    /**
     * Posts the write, returning at once; the outcome comes back through characteristicCallback.
     */
    private void writeCharacteristicDelayed(final BluetoothGattCharacteristic characteristic, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("lwl", "=========正在写数据=========");
                bleManager.writeCharacteristic(characteristic);
            }
        }, delay);
    }

    private void readCharacteristicDelayed(final BluetoothGattCharacteristic characteristic, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("lwl", "=========正在读取数据=========");
                bleManager.readCharacteristic(characteristic);
            }
        }, delay);
    }

    BleManager.BleConnectCallback connectCallback = new BleManager.BleConnectCallback() {
        @Override
        public void onConnectionChanged(boolean success, BluetoothGatt gatt) {
            // On success gatt is stored before the UI-thread post that uses it.
            if (success) {
                Log.d("lwl", "连接成功,请求数据...");
                IbeaconInfoActivity.this.gatt = gatt;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A device without a cloud id of its own is registered on the server
                        // before writing
                        if (device.getId() != null && !uploaded) {
                            // Skips the server save: the device already has an id and this session
                            // has not created one.
                            showLoading("正在写入数据");
                            IbeaconInfoActivity.this.gatt.discoverServices();
                        } else {
                            uploadDevice();
                        }
                    }
                });
            } else {
                Log.d("lwl", "连接断开!");
                // Runs for every disconnect, including the one after the reset.
                hideLoading();
                // This compares step codes by numeric value, so renumbering the STEP constants
                // changes which disconnects show the toast. The reset's disconnect follows a good
                // write (finished), so it shows none.
                if (!finished && currentStep < STEP_READ_MAJOR_MINOR) {
                    // Example: a link lost during STEP_WRITE_UUID (100 < 104) before success shows
                    // the toast; a drop before any step also does, as currentStep is still 0.
                    ToastUtils.show("连接失败");
                }
            }
        }
    };

    // Sequence: write UUID -> write major/minor -> read back UUID -> read back major/minor -> reset
    private BleManager.BleCharacteristicCallback characteristicCallback = new BleManager.BleCharacteristicCallback() {
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Any status other than GATT_SUCCESS, at any step, ends the attempt through
            // onWriteFailed.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("lwl", "onCharWrite " + gatt.getDevice().getName() + " write "
                        + characteristic.getUuid().toString() + " -> " + new String(characteristic.getValue()));
                if (currentStep == STEP_WRITE_UUID) {
                    Log.d("lwl", "设备已收到写UUID的数据");
                    // Each confirmed write schedules the next step 200 ms later rather than
                    // writing at once.
                    writeMajorMinorAfterDelay(200);
                } else if (currentStep == STEP_WRITE_MAJOR_MINOR) {
                    Log.d("lwl", "设备已收到写MAJOR,MINOR的数据");
                    readUuidAfterDelay(200);
                } else if (currentStep == STEP_RESET) {
                    Log.d("lwl", "设备已收到重启的指令");
                    // The reset write was the last step, so the link is closed once the device
                    // acknowledges it.
                    bleManager.disconnect();
                }
            } else {
                Log.d("lwl", "设备接收写指令失败,下发的指令：" + currentStep);
                onWriteFailed();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (currentStep == STEP_READ_UUID) {
                    // The read bytes become hex and then IbeaconParser's UUID format. Only the
                    // read value is uppercased, so the stored UUID must already be uppercase in
                    // that format to match.
                    String uuid = IbeaconParser.formatUuid(IbeaconParser.bytesToHex(characteristic.getValue()));
                    Log.d("lwl", "读取设备UUID成功, UUID=" + uuid);
                    if (uuid.toUpperCase().equals(device.getWechatDevice().getUuid())) {
                        Log.d("lwl", "设备UUID写入成功");
                        readMajorMinorAfterDelay(50);
                    } else {
                        Log.d("lwl", "设备UUID写入失败");
                        onWriteFailed();
                    }
                } else if (currentStep == STEP_READ_MAJOR_MINOR) {
                    // Expects at least four bytes: big-endian major in bytes 0-1, minor in bytes
                    // 2-3.
                    byte[] values = characteristic.getValue();
                    Log.d("lwl", values[0] + "," + values[1] + "," + values[2] + "," + values[3]);
                    // Example: bytes 0x01, 0x00 give "01" + "00" = "0100", parsed base 16 as 256.
                    int major = Integer.parseInt(byteToHex(values[0]) + byteToHex(values[1]), 16);
                    int minor = Integer.parseInt(byteToHex(values[2]) + byteToHex(values[3]), 16);
                    Log.d("lwl", "read mm, major:" + major + ", minor:" + minor);
                    if (major == device.getWechatDevice().getMajor() && minor == device.getWechatDevice().getMinor()) {
                        Log.d("lwl", "设备Major, minor写入成功");
                        // Success is reported before the reset is posted, so finished is set if
                        // the reset write or its disconnect goes wrong.
                        onWriteSucceeded();
                        resetDeviceAfterDelay(50);
                    } else {
                        Log.d("lwl", "设备Major, minor写入失败");
                        onWriteFailed();
                    }
                }
            } else {
                Log.d("lwl", "设备接收读指令失败,下发的指令：" + currentStep);
                onWriteFailed();
            }
        }
    };

    private BleManager.BleServicesCallback servicesCallback = new BleManager.BleServicesCallback() {
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {
            // A missing service reaches onServiceDiscovered as null.
            onServiceDiscovered(bleManager.getService(SERVICE_UUID));
        }
    };

    private static byte[] uuidToBytes(String uuid) {
        // The dashless hex string goes to IbeaconParser for conversion.
        uuid = uuid.replaceAll("-", "");
        return IbeaconParser.toBytes(uuid, 'u', 'e');
    }

    private static byte[] majorMinorToBytes(int major, int minor) {
        // Pads each to four digits (two bytes). For example, 256 gives "0100" and 5 gives "0005".
        String majorHex = padHexString(Integer.toHexString(major));
        String minorHex = padHexString(Integer.toHexString(minor));
        return IbeaconParser.toBytes(majorHex + minorHex, 'm', 'e');
    }

    /**
     * Prepends zeros one at a time until four characters. Strings of four or more are returned
     * unchanged, so values above 0xFFFF give more than two bytes.
     */
    private static String padHexString(String hex) {
        if (hex.length() >= 4) return hex;
        return padHexString("0" + hex);
    }

    /**
     * Turns a signed byte into two lowercase hex digits. Example: -16 becomes 240, giving "f0"; 5
     * gives "5", padded to "05".
     */
    private String byteToHex(int value) {
        if (value < 0) {
            value += 256;
        }
        String hexString = Integer.toHexString(value);
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString;
        }
        return hexString;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location stops here; the BLE connection is not closed by this method.
        locationHelper.stopLocation();
    }
}
