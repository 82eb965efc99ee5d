/*
 * Shows nearby BLE beacons whose names contain "CNIT", each looked up on the server by MAC and
 * listed with its binding state. Startup runs in a fixed order: onCreate builds the list and gets
 * the Bluetooth adapter, onResume requests location and phone-state permissions while
 * shouldCheckPermissions is set, a grant asks the user to turn Bluetooth on if needed, and only
 * then does scanning start. On later starts onStart resumes the scan, and onStop halts it. The
 * scan callback records each new MAC in scannedDevices and queries it once through
 * fetchDeviceInfo, whose result is appended to DeviceAdapter. Tapping an unbound row opens
 * IbeaconInfoActivity, and the device it returns replaces that row.
 */
package com.melrelor.cloudpublishapp.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.ibeacon.DeviceCloud;
import com.melrelor.cloudpublishapp.modules.ble.IbeaconParser;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.helper.ItemClickHelper;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseRecyclerAdapter;
import com.gardetro.mylibrary.modules.recycler.adapter.BaseViewHolder;
import com.gardetro.mylibrary.util.JsonUtil;
import com.gardetro.mylibrary.views.decoration.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IbeaconListActivity extends BaseActivity {
    @BindView(R.id.rv_ibeacon)
    RecyclerView rv_ibeacon;

    private DeviceAdapter adapter;
    /**
     * Request codes tell onActivityResult's two sources apart: 10 for the system Bluetooth-enable
     * prompt, 11 for IbeaconInfoActivity.
     */
    private static final int requestEnableCode = 10;
    private static final int requestDeviceCode = 11;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Runs for every advertisement the scan delivers, so the same beacon arrives again and again;
     * scannedDevices limits each MAC to one server query.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            // IbeaconParser.parse can return null; only results with a MAC and a name containing
            // CNIT go further.
            DeviceCloud ibeacon = IbeaconParser.parse(bluetoothDevice, rssi, scanRecord);
            if (ibeacon != null && ibeacon.getMacaddress() != null) {
                if (ibeacon.getName() != null && ibeacon.getName().contains("CNIT")) {
                    // Created on the first match and never cleared, so a MAC whose query succeeded
                    // is not queried again while this activity lives.
                    if (scannedDevices == null) {
                        scannedDevices = new HashMap<>();
                    }
                    // 已扫描到的设备不再重复查询
                    if (scannedDevices.containsKey(ibeacon.getMacaddress())) {
                        return;
                    }
                    // The MAC is recorded before the network call, so repeat scans that arrive
                    // while the request is in flight return at the check above; the stored value
                    // is the adapter's size at that moment.
                    scannedDevices.put(ibeacon.getMacaddress(), adapter.getItemCount());
                    Log.d("debug", "ibeacon = "+JsonUtil.toJson(ibeacon));
                    fetchDeviceInfo(ibeacon);
                }
            }
        }
    };

    /**
     * Keys are MACs already sent to the server; onError removes a key so the next scan of that MAC
     * queries again.
     */
    private Map<String, Integer> scannedDevices;

    /**
     * Only rows that are checked and have no server id open the detail screen; other rows ignore
     * taps. The position goes along with the device so onActivityResult can put the returned
     * device back in the same slot.
     */
    ItemClickHelper.OnItemClickListener itemClickListener = new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View itemView) {
            if (adapter.getItem(position).getChecked()) {
                if (adapter.getItem(position).getId() == null) {
                    Intent intent = new Intent(IbeaconListActivity.this, IbeaconInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ibeacon", adapter.getItem(position));
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestDeviceCode);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibeacon_list);
        setToolbarTitle("附近设备搜索中...");
        initRecyclerView();
        initBluetooth();
    }

    private void initRecyclerView() {
        // Starts with no data; rows are added only by fetchDeviceInfo.
        adapter = new DeviceAdapter(this, R.layout.adapter_settingview, null);
        rv_ibeacon.setLayoutManager(new LinearLayoutManager(this));
        rv_ibeacon.addItemDecoration(new DividerItemDecoration(1, true));
        rv_ibeacon.setHasFixedSize(true);
        rv_ibeacon.setAdapter(adapter);
        ItemClickHelper helper = new ItemClickHelper(this, rv_ibeacon);
        helper.setOnItemClickListener(itemClickListener);
    }

    /**
     * Either failure finishes the activity inside onCreate, before any scan, so the scan methods
     * can use bluetoothAdapter without a null check.
     */
    private void initBluetooth() {
        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.show("BLE is not supported");
            finish();
            return;
        }

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            ToastUtils.show("Bluetooth not supported.");
            finish();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a grant the flag is false, so resuming does nothing here and onStart restarts the
        // scan instead.
        if (!shouldCheckPermissions) {
            return;
        }
        // 动态权限申请
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        };
        requestPermissions(permissions);
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // Cleared before going on, so later onResume calls skip the permission request and onStart
        // starts scanning directly.
        shouldCheckPermissions = false;
        requestBluetoothEnable();
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        finish();
    }

    /**
     * Scans at once when Bluetooth is already on; otherwise the system prompt reports back through
     * onActivityResult with requestEnableCode.
     */
    private void requestBluetoothEnable() {
        if (bluetoothAdapter.isEnabled()) {
            startScan();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivityForResult(enableBtIntent, requestEnableCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestEnableCode) {
            // Any result other than RESULT_CANCELED counts as Bluetooth being on and starts the
            // scan.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "蓝牙开启被拒绝", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                startScan();
            }
        } else if (requestCode == requestDeviceCode) {
            if (resultCode == RESULT_OK) {
                DeviceCloud device = (DeviceCloud) data.getSerializableExtra("ibeacon");
                // getIntExtra returns the default -1 when the extra is missing, so a result
                // without a position leaves the list unchanged.
                int position = data.getIntExtra("position", -1);
                if (position == -1) {
                    return;
                }
                // Marked checked so convert draws it as bound if the returned device has an id, or
                // still openable if it does not; only that row is redrawn.
                device.setChecked(true);
                adapter.getData().set(position, device);
                adapter.notifyItemChanged(position);
            }
        }
    }

    private void startScan() {
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    private void stopScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    private void fetchDeviceInfo(final DeviceCloud deviceCloud) {
        ApiClient.create(DeviceGroupApi.class)
                .findCloudDevicesByMac(deviceCloud.getMacaddress())
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<List<DeviceCloud>>() {
                    @Override
                    public void onNext(List<DeviceCloud> data) {
                        // Only the first server record is used; when none comes back the scanned
                        // beacon itself is listed. Either way the added item is checked, so it
                        // shows as bound or openable depending on its id.
                        if (data != null && data.size() > 0) {
                            data.get(0).setChecked(true);
                            adapter.add(data.get(0));
                        } else {
                            deviceCloud.setChecked(true);
                            adapter.add(deviceCloud);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 查询失败时移除记录，允许再次扫描到时重新查询
                        if (scannedDevices != null) {
                            if (scannedDevices.containsKey(deviceCloud.getMacaddress())) {
                                scannedDevices.remove(deviceCloud.getMacaddress());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scanning runs from onStart to onStop once permissions are granted. Before that, the
        // permission and enable path starts it.
        if (!shouldCheckPermissions) {
            startScan();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The scan stops whenever the activity leaves the screen; onStart restarts it once
        // permissions are granted.
        stopScan();
    }

    /**
     * Binds each DeviceCloud to one adapter_settingview row; colors are read once in the
     * constructor rather than on every bind.
     */
    private class DeviceAdapter extends BaseRecyclerAdapter<DeviceCloud> {
        private int whiteColor;
        private int blackColor;
        private int grayColor;

        public DeviceAdapter(Context context, int layoutResId, List<DeviceCloud> data) {
            super(context, layoutResId, data);
            whiteColor = ContextCompat.getColor(context, R.color.white);
            blackColor = ContextCompat.getColor(context, R.color.black1);
            grayColor = ContextCompat.getColor(context, R.color.gray1);
        }

        @Override
        protected void convert(BaseViewHolder holder, DeviceCloud item, int position) {
            MaterialRippleLayout mrl = holder.getView(R.id.mrl_settingview);
            SimpleDraweeView sdv_left = holder.getView(R.id.sdv_settingview_left);
            TextView tv_left = holder.getView(R.id.tv_settingview_left);
            TextView tv_left2 = holder.getView(R.id.tv_settingview_left2);
            TextView tv_right = holder.getView(R.id.tv_settingview_right);
            ImageView iv_right = holder.getView(R.id.iv_settingview_arrow);

            // Colors and sizes are set on every bind because row views are reused.
            mrl.setRippleBackground(whiteColor);
            tv_left.setTextColor(blackColor);
            tv_left2.setTextColor(grayColor);
            tv_right.setTextColor(grayColor);
            tv_left.setTextSize(16);
            tv_left2.setTextSize(12);
            tv_right.setTextSize(12);

            // Three row states follow from getChecked and getId. Checked with an id gives the
            // old-beacon icon, the right-hand label and no arrow, and the row is disabled. Checked
            // without an id gives the new-beacon icon and an arrow, with the row enabled.
            // Unchecked gives the new-beacon icon, no arrow and a disabled row.
            sdv_left.getHierarchy().setPlaceholderImage(item.getChecked() && item.getId() != null ? R.mipmap.ic_oldibeacon_n : R.mipmap.ic_newibeacon_n);
            tv_left2.setVisibility(View.VISIBLE);
            mrl.setEnabled(item.getChecked() && item.getId() == null);
            iv_right.setVisibility(item.getChecked() && item.getId() == null ? View.VISIBLE: View.GONE);

            tv_left.setText(item.getName());
            tv_left2.setText(item.getMacaddress());
            tv_right.setText(item.getChecked() && item.getId() != null ? "已绑定" : "");
        }
    }
}
