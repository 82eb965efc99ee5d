/*
 * Shows a rotating image while scanning for BLE beacons, and moves on to IbeaconListActivity as
 * soon as one whose name contains CNIT is seen. Startup follows the same order as the list screen:
 * the Bluetooth adapter in onCreate, the permission request in onResume while
 * shouldCheckPermissions is set, an enable prompt if needed, then startScan. The animation runs
 * from onStart to onStop. The scan stops either on the first match or in onDestroy.
 */
package com.melrelor.cloudpublishapp.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.ibeacon.DeviceCloud;
import com.melrelor.cloudpublishapp.modules.ble.IbeaconParser;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class IbeaconSearchActivity extends BaseActivity {
    @BindView(R.id.mrl_ibeacon_search_back)
    MaterialRippleLayout mrl_back;
    @BindView(R.id.sdv_ibeacon_search)
    SimpleDraweeView sdv_search;

    private Animation rotateAnimation;

    private BluetoothAdapter bluetoothAdapter;
    private static final int requestEnableCode = 10;

    /**
     * Several advertisements can arrive before finish takes effect; the isFinishing check lets
     * only the first match stop the scan and open the list.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            DeviceCloud ibeacon = IbeaconParser.parse(bluetoothDevice, rssi, scanRecord);
            if (ibeacon != null && ibeacon.getMacaddress() != null) {
                // A CNIT beacon nearby: the list shows it with its binding state.
                if (ibeacon.getName() != null && ibeacon.getName().contains("CNIT") && !isFinishing()) {
                    // Stopped first so this screen's callback stops firing while the list screen
                    // runs its own scan.
                    stopScan();
                    startActivity(new Intent(IbeaconSearchActivity.this, IbeaconListActivity.class));
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ibeacon_search);
        initStatusBar();

        // The linear interpolator keeps the rotation at a constant speed, replacing whatever
        // interpolator the XML set.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        initBluetooth();
    }

    private void initStatusBar() {
        //判断系统版本
        if (Build.VERSION.SDK_INT >= 21) {
            //布局延伸到透明状态栏下
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below API 21 the layout is not drawn under the status bar, so the back button's top
            // margin is set to 0.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mrl_back.getLayoutParams();
            params.topMargin = 0;
        }
    }

    @OnClick(R.id.mrl_ibeacon_search_back)
    public void back() {
        finish();
    }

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
        // After a grant the flag is false, so resuming skips the request; the scan keeps running,
        // because onStop does not stop it.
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
        // Cleared so later onResume calls do not request permissions again.
        shouldCheckPermissions = false;
        requestBluetoothEnable();
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
        finish();
    }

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
        }
    }

    private void startScan() {
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    private void stopScan() {
        // 设备不支持蓝牙时适配器为空
        if (bluetoothAdapter == null) {
            return;
        }
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart because onStop clears it.
        sdv_search.startAnimation(rotateAnimation);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sdv_search != null && sdv_search.getAnimation() != null) {
            sdv_search.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is not stopped in onStop, so it ends here unless a match already stopped it.
        // onDestroy also runs after the early finish in initBluetooth.
        stopScan();
    }
}
