/*
 * Hosts one terminal group's screen: a header of online figures above DeviceOfGroupFragment, which
 * lists the group's terminals, plus a scan button for adding a terminal. onCreate reads the
 * "devicegroup" parcelable, attaches the fragment once and starts loadOnlineStats; onPostCreate
 * then asks the fragment to load. A scan result goes to bindDevice, which finds the terminal by
 * unique id, binds it, and reloads the list and figures. If the code also names a Bluetooth
 * address, setupWifi collects Wi-Fi credentials in two dialogs and sends them through a
 * BluetoothService, which onDestroy releases.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceBind;
import com.melrelor.cloudpublishapp.bean.device.DeviceDetail;
import com.melrelor.cloudpublishapp.bean.device.DeviceGroup;
import com.melrelor.cloudpublishapp.bean.device.DeviceOnline;
import com.melrelor.cloudpublishapp.fragment.DeviceOfGroupFragment;
import com.melrelor.cloudpublishapp.modules.bluetooth.BluetoothService;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.melrelor.cloudpublishapp.views.OnLineGroupView;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * A group's terminals: the group's online figures over the list of its terminals
 * (DeviceOfGroupFragment, loaded by this host), and adding a terminal to the group by scanning the
 * QR code on its screen. A scanned code that carries a Bluetooth address also gets the terminal's
 * Wi-Fi set up over Bluetooth.
 */
public class DeviceGroupDetailActivity extends BaseActivity {
    /**
     * Request code for the scan screen; only results carrying this code are treated as a scanned
     * terminal.
     */
    public static final int REQUEST_CODE_SCAN_BIND = 20;

    private DeviceGroup group;
    private DeviceOfGroupFragment fragment;
    private OnLineGroupView onlineView;
    /**
     * At most one live service is kept. A new Wi-Fi send releases the previous one first, and
     * onDestroy releases the last.
     */
    private BluetoothService bluetoothService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_group_detail);
        // The "devicegroup" extra must be present, since the next line reads it without a check.
        group = getIntent().getParcelableExtra("devicegroup");
        setToolbarTitle(group.getGroupname());
        onlineView = findViewById(R.id.olgv_dgroup_detail);
        onlineView.reset();
        findViewById(R.id.tv_dgroup_detail_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ScanActivity.newScanBindIntent(DeviceGroupDetailActivity.this), REQUEST_CODE_SCAN_BIND);
            }
        });

        // After a recreation, the fragment manager already holds the fragment, so it is looked up
        // first and added only when absent.
        fragment = (DeviceOfGroupFragment) getSupportFragmentManager().findFragmentById(R.id.fl_dgroup_detail_container);
        if (fragment == null) {
            fragment = DeviceOfGroupFragment.newInstance(group.getId(), DeviceOfGroupFragment.TYPE_NORMAL);
            // commitNow attaches the fragment synchronously, so it exists before onPostCreate
            // calls refresh on it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_dgroup_detail_container, fragment).commitNow();
        }
        loadOnlineStats();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment has its views from onStart on; it loads only when asked.
        fragment.refresh();
    }

    private void loadOnlineStats() {
        // This call is not stored in subscription, so it does not replace the subscription of a
        // bind that is still running.
        ApiClient.create(DeviceGroupApi.class).getGroupOnlineRate(group.getId(), null, null, null, null)
                .compose(RxTransformers.<DeviceOnline>applySchedulers())
                .subscribe(new BaseSubscriber<DeviceOnline>() {
                    @Override
                    public void onNext(DeviceOnline online) {
                        int total = online.getTotal();
                        // The rate is shown to one decimal. For example, 3 online out of 8 total
                        // gives 3*100/8 = 37.5%. A total of 0 shows "0.0%" instead of dividing by
                        // zero.
                        onlineView.setOnlineStats(String.valueOf(online.getOnLine()), String.valueOf(online.getOffLine()), null,
                                total == 0 ? "0.0%" : String.format("%.1f%%", online.getOnLine() * 100f / total));
                    }

                    // Failures are dropped, and the header keeps whatever it showed before.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN_BIND && resultCode == RESULT_OK && data != null) {
            // ScanActivity returns the parsed code as a Serializable DeviceBind under "data".
            DeviceBind deviceBind = (DeviceBind) data.getSerializableExtra("data");
            bindDevice(deviceBind);
            // The terminal's QR code names its Bluetooth address when it still needs a network.
            if (!TextUtils.isEmpty(deviceBind.getBlueAddress()) && !"null".equals(deviceBind.getBlueAddress())) {
                // Both an empty address and the literal text "null" mean there is no address.
                // Wi-Fi setup starts while the bind request is still running, not after it
                // succeeds.
                setupWifi(deviceBind);
            }
        }
    }

    /**
     * The code names the terminal by its unique id: the platform's terminal with that id is put
     * into this group, then the list and the figures are loaded again.
     */
    private void bindDevice(final DeviceBind deviceBind) {
        showLoading("添加终端");
        subscription = ApiClient.create(DeviceGroupApi.class).findDevicesByUniqueId(deviceBind.getUniqueId())
                .flatMap(new Func1<List<DeviceDetail>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(List<DeviceDetail> devices) {
                        // No match ends the chain in onError with the "未找到该终端" message. With
                        // several matches, the first one is bound.
                        if (devices == null || devices.isEmpty()) {
                            return Observable.error(new IllegalStateException("未找到该终端"));
                        }
                        // Both ids are passed as strings, group id first and terminal id second.
                        return ApiClient.create(DeviceGroupApi.class)
                                .bindDeviceToGroup(String.valueOf(group.getId()), String.valueOf(devices.get(0).getId()));
                    }
                })
                .compose(RxTransformers.applySchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        hideLoading();
                        ToastUtils.show("终端已添加至当前组");
                        // Reloading both the list and the header makes the newly bound terminal
                        // appear in each.
                        fragment.reload();
                        loadOnlineStats();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /** Asks for the Wi-Fi name and password and hands them to the terminal over Bluetooth. */
    private void setupWifi(final DeviceBind deviceBind) {
        showInputDialog("终端联网:Wi-Fi名称", "", "下一步", "取消", new TextCallback() {
            @Override
            public void onResult(final String ssid) {
                // Asked once the same dialog has closed after this answer.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        showInputDialog("终端联网:Wi-Fi密码", "", "发送", "取消", new TextCallback() {
                            @Override
                            public void onResult(String password) {
                                // Any earlier service is released before a new one is created, so
                                // repeated setups never leave two open. ssid comes from the first
                                // dialog's answer.
                                if (bluetoothService != null) bluetoothService.release();
                                bluetoothService = new BluetoothService(DeviceGroupDetailActivity.this, deviceBind);
                                bluetoothService.sendWifiConfig(ssid, password);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The field is null when no Wi-Fi config was ever sent, so nothing is released in that
        // case.
        if (bluetoothService != null) bluetoothService.release();
        super.onDestroy();
    }
}
