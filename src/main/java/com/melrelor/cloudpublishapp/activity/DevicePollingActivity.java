/*
 * Records one terminal inspection and hands it back to the caller without any network call. The
 * normal/abnormal choice and the fixed/being-fixed choice are two pairs of exclusive toggles, held
 * in checkStatus and fixStatus. The fix pair is visible only for an abnormal result. A photo
 * picked through the system chooser is kept as a URI string. confirm checks the description and
 * builds the JSON that is returned to the caller.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.modules.user.UserManager;
import com.melrelor.cloudpublishapp.util.ToastUtils;

/**
 * A terminal's inspection (巡检): normal or abnormal, whether an abnormal one is fixed, a photo and
 * a description. Confirm returns RESULT_OK with "deviceCheckJson", the JSON of a CmdDeviceCheck.
 */
public class DevicePollingActivity extends BaseActivity {
    private static final int REQUEST_CODE_IMAGE = 30;

    /**
     * These views are bound through ButterKnife annotations and must be bound before onCreate
     * touches vf_img.
     */
    @BindView(R.id.ll_device_polling) LinearLayout ll_item;
    @BindView(R.id.vf_device_polling_img) ViewFlipper vf_img;
    @BindView(R.id.sdv_device_polling_img) SimpleDraweeView sdv_img;
    @BindView(R.id.mrl_device_polling_normal) MaterialRippleLayout mrl_normal;
    @BindView(R.id.mrl_device_polling_abnormal) MaterialRippleLayout mrl_abnormal;
    @BindView(R.id.tv_device_polling_normal) TextView tv_normal;
    @BindView(R.id.tv_device_polling_abnormal) TextView tv_abnormal;
    @BindView(R.id.rl_device_polling_progress) RelativeLayout rl_progress;
    @BindView(R.id.mrl_device_polling_progressed) MaterialRippleLayout mrl_progressed;
    @BindView(R.id.mrl_device_polling_progressing) MaterialRippleLayout mrl_progressing;
    @BindView(R.id.tv_device_polling_progressed) TextView tv_progressed;
    @BindView(R.id.tv_device_polling_progressing) TextView tv_progressing;
    @BindView(R.id.et_device_polling_desc) EditText et_desc;

    private String deviceId;
    private String deviceName;
    /** 1 normal, 0 abnormal; null until chosen. */
    private Integer checkStatus;
    /** 1 fixed (已维修), 0 being fixed; only for an abnormal terminal. */
    private Integer fixStatus;
    /**
     * Local content URI string of the picked photo, or null until one is picked.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_polling);
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        setToolbarTitle("巡检");
        setToolbarSubtitle(deviceName);
        // The flipper starts on child 0; onActivityResult switches it to child 1 after setting the
        // image.
        vf_img.setDisplayedChild(0);
        // Every inspection starts as normal, and both toggles always set a value, so checkStatus
        // is never null by the time confirm runs.
        checkNormal();
    }

    @OnClick(R.id.mrl_device_polling_normal)
    public void checkNormal() {
        checkStatus = 1;
        // Switching back to normal clears any fix state, so a normal check carries a null
        // fixStatus.
        fixStatus = null;
        select(tv_normal, true);
        select(tv_abnormal, false);
        rl_progress.setVisibility(android.view.View.GONE);
    }

    @OnClick(R.id.mrl_device_polling_abnormal)
    public void checkAbnormal() {
        checkStatus = 0;
        select(tv_normal, false);
        select(tv_abnormal, true);
        rl_progress.setVisibility(android.view.View.VISIBLE);
        // Choosing abnormal defaults the fix state to being fixed (0), so fixStatus is always set
        // whenever checkStatus is 0.
        progressing();
    }

    @OnClick(R.id.mrl_device_polling_progressed)
    public void progressed() {
        fixStatus = 1;
        select(tv_progressed, true);
        select(tv_progressing, false);
    }

    @OnClick(R.id.mrl_device_polling_progressing)
    public void progressing() {
        fixStatus = 0;
        select(tv_progressed, false);
        select(tv_progressing, true);
    }

    /**
     * Only the look is changed here. The choice itself lives in checkStatus and fixStatus, which
     * callers set before calling this method.
     */
    private void select(TextView textView, boolean selected) {
        textView.setSelected(selected);
        textView.setTextColor(ContextCompat.getColor(this, selected ? R.color.colorPrimary : R.color.gray1));
    }

    /** A photo of the terminal, taken from the gallery (or any image picker). */
    @OnClick(R.id.mrl_device_polling_img)
    public void checkImg() {
        // ACTION_GET_CONTENT with an image type, wrapped in a chooser, lets any app that offers
        // images answer.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // A later pick replaces the earlier one.
            imgUrl = uri.toString();
            sdv_img.setImageURI(uri);
            vf_img.setDisplayedChild(1);
        }
    }

    @OnClick(R.id.mrl_device_polling_confirm)
    public void confirm() {
        String desc = et_desc.getText().toString().trim();
        // A description is required only for an abnormal terminal; a normal one may send an empty
        // string.
        if (checkStatus != null && checkStatus == 0 && TextUtils.isEmpty(desc)) {
            ToastUtils.show("请描述终端的异常情况");
            return;
        }
        JsonObject check = new JsonObject();
        // checkStatus is 1 or 0, and fixStatus is 1, 0, or null, matching the toggles above.
        check.addProperty("checkStatus", checkStatus);
        check.addProperty("fixStatus", fixStatus);
        check.addProperty("descript", desc);
        // When no photo was picked, an empty string is sent instead of null.
        check.addProperty("imgUrl", imgUrl == null ? "" : imgUrl);
        check.addProperty("devicename", deviceName);
        // The inspector's name is the logged-in user's nickname, taken from UserManager.
        check.addProperty("username", UserManager.getInstance().getNickname());
        check.addProperty("deviceId", deviceId);
        Intent intent = new Intent();
        // The inspection goes back only as a string extra; saving or sending it is up to the
        // caller.
        intent.putExtra("deviceCheckJson", check.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
