/*
 * Shows one terminal's name, online state, monthly traffic and network type, and opens the screens
 * that act on it. onCreate shows the name and traffic from the list's extras, then loadDevice
 * fetches the terminal with findDeviceById and overwrites them. onClick routes four buttons:
 * screenshot and traffic query open DeviceControllerActivity directly, and settings opens
 * DeviceSettinigActivity. Inspection goes through DevicePollingActivity; its result comes back in
 * onActivityResult and is forwarded to the controller as type 2, together with the inspection
 * JSON.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.bean.device.DeviceDto;
import com.melrelor.cloudpublishapp.modules.network.http.ApiClient;
import com.melrelor.cloudpublishapp.modules.network.http.RxTransformers;
import com.melrelor.cloudpublishapp.modules.network.http.api.DeviceGroupApi;
import com.melrelor.cloudpublishapp.modules.network.http.subscriber.BaseSubscriber;
import com.melrelor.cloudpublishapp.util.FormatUtils;

/**
 * One terminal: what the platform holds for it (findDeviceById), and the ways to act on it:
 * screenshot and traffic query (DeviceControllerActivity types 1 and 3), an inspection whose
 * result the controller shows (type 2), and its settings (DeviceSettinigActivity).
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the inspection screen; onActivityResult matches it before forwarding the
     * result.
     */
    public static final int REQUEST_CODE_POLLING = 12;

    /**
     * deviceId and groupId are 0 when the "id" or "gid" extras are missing.
     */
    private long deviceId;
    private long groupId;
    private String deviceName;

    private TextView tvName, tvState, tvFlow, tvNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        deviceId = getIntent().getLongExtra("id", 0);
        groupId = getIntent().getLongExtra("gid", 0);
        deviceName = getIntent().getStringExtra("deviceName");
        setToolbarTitle(TextUtils.isEmpty(deviceName) ? "终端详情" : deviceName);

        tvName = findViewById(R.id.tv_device_detail_name);
        tvState = findViewById(R.id.tv_device_detail_state);
        tvFlow = findViewById(R.id.tv_device_detail_flow);
        tvNetwork = findViewById(R.id.tv_device_detail_network);
        // Shown at once from the list's values, then replaced by the platform's.
        tvName.setText(deviceName);
        String flow = getIntent().getStringExtra("flow");
        if (!TextUtils.isEmpty(flow)) showFlow(flow);
        findViewById(R.id.tv_device_detail_screenshot).setOnClickListener(this);
        findViewById(R.id.tv_device_detail_flow_query).setOnClickListener(this);
        findViewById(R.id.tv_device_detail_polling).setOnClickListener(this);
        findViewById(R.id.tv_device_detail_setting).setOnClickListener(this);
        loadDevice();
    }

    /**
     * Traffic arrives as a byte count held in a string. For example, "1048576" is shown as an
     * auto-scaled size through FormatUtils. A value that does not parse as a long, such as "abc",
     * is shown as it is after the label.
     */
    private void showFlow(String flow) {
        try {
            tvFlow.setText("当月流量:" + FormatUtils.formatBytesAuto(Long.parseLong(flow)));
        } catch (NumberFormatException e) {
            tvFlow.setText("当月流量:" + flow);
        }
    }

    private void loadDevice() {
        loadingLayout.showLoading();
        subscription = ApiClient.create(DeviceGroupApi.class).findDeviceById(deviceId)
                .compose(RxTransformers.<DeviceDto>applySchedulers())
                .subscribe(new BaseSubscriber<DeviceDto>() {
                    @Override
                    public void onNext(DeviceDto device) {
                        loadingLayout.showContent();
                        // deviceName takes the server's value so that later screens receive it;
                        // the toolbar title keeps the name from the intent.
                        deviceName = device.getDevicename();
                        tvName.setText(deviceName);
                        // The terminal counts as online only when onlinestate is exactly 0. A null
                        // or any other value counts as offline; for example, 1 shows "离线" plus the
                        // offline time when there is one.
                        boolean online = device.getOnlinestate() != null && device.getOnlinestate() == 0;
                        tvState.setText(online ? "在线" : "离线 " + (device.getOfflinetime() == null ? "" : device.getOfflinetime()));
                        if (device.getInternettrafficinformation() != null) showFlow(device.getInternettrafficinformation());
                        // Network type is shown only for an online terminal; an offline terminal
                        // clears the field.
                        tvNetwork.setText(online ? (device.isWifiNetWork() ? "wifi" : "数据流量") : "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingLayout.showEmpty(null, e.getMessage(), null);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_device_detail_screenshot) {
            openController(1, null);
        } else if (id == R.id.tv_device_detail_flow_query) {
            openController(3, null);
        } else if (id == R.id.tv_device_detail_polling) {
            Intent intent = new Intent(this, DevicePollingActivity.class);
            // The inspection screen takes the id as a string, while the other screens get it as a
            // long.
            intent.putExtra("deviceId", String.valueOf(deviceId));
            intent.putExtra("deviceName", deviceName);
            startActivityForResult(intent, REQUEST_CODE_POLLING);
        } else if (id == R.id.tv_device_detail_setting) {
            Intent intent = new Intent(this, DeviceSettinigActivity.class);
            intent.putExtra("id", deviceId);
            intent.putExtra("gid", groupId);
            startActivity(intent);
        }
    }

    /**
     * type selects what DeviceControllerActivity does. deviceCheckJson is attached only when it is
     * non-null, which happens only on the type 2 path.
     */
    private void openController(int type, String deviceCheckJson) {
        Intent intent = new Intent(this, DeviceControllerActivity.class);
        intent.putExtra("id", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("type", type);
        if (deviceCheckJson != null) intent.putExtra("deviceCheckJson", deviceCheckJson);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled inspection or a result without data opens nothing.
        if (requestCode == REQUEST_CODE_POLLING && resultCode == RESULT_OK && data != null) {
            openController(2, data.getStringExtra("deviceCheckJson"));
        }
    }
}
