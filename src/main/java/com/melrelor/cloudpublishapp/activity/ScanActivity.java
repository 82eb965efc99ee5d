/*
 * Runs the QR scanner from ScanBaseActivity in one of three modes (bind or login, add a terminal
 * to the current group, exchange device), chosen by the "scanType" extra that the static factory
 * methods set. The mode picks the toolbar title and the scan hint. Each decoded code goes through
 * parseScanResult: the text from its first "?" on is Base64-decoded and read as JSON into a
 * DeviceBind. The DeviceBind is checked before being returned to the caller under "data"; a code
 * that fails any step just restarts scanning.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.device.DeviceBind;
import com.gardetro.mylibrary.util.DisplayUtils;
import com.gardetro.mylibrary.zxing.ScanBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends ScanBaseActivity {

  private static final int TYPE_BIND_LOGIN = 0;

  private static final int TYPE_SCAN_BIND = 1;

  private static final int TYPE_EXCHANGE = 2;

  private View statusBarView;

  /**
   * Used as an index into titles and hints, so it must be 0, 1 or 2, as the factory methods set
   * it.
   */
  private int scanType;

  private String[] titles = new String[]{"绑定与登录", "扫码绑定", "交换设备"};
  private String[] hints = new String[]{"请对准二维码,扫码绑定或登录", "扫描屏幕二维码,添加终端至当前组", "扫码即可转移数据至新设备"};

  private String userName;

  /**
   * Only this mode passes a user name; in the other two modes userName stays null.
   */
  public static Intent newBindIntent(Context context, String userName) {
    Intent intent = new Intent(context, ScanActivity.class);
    intent.putExtra("scanType", TYPE_BIND_LOGIN);
    intent.putExtra("userName", userName);
    return intent;
  }

  public static Intent newScanBindIntent(Context context) {
    Intent intent = new Intent(context, ScanActivity.class);
    intent.putExtra("scanType", TYPE_SCAN_BIND);
    return intent;
  }

  public static Intent newExchangeIntent(Context context) {
    Intent intent = new Intent(context, ScanActivity.class);
    intent.putExtra("scanType", TYPE_EXCHANGE);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan);
    scanType = getIntent().getIntExtra("scanType", -1);

    // Without a mode the layout is shown, but the toolbar is not set up and no scan is started.
    if (scanType < 0) {
      return;
    }

    userName = getIntent().getStringExtra("userName");
    statusBarView = findViewById(R.id.view_statusbar);

    applyStatusBar();
    setupToolbar();
    startScan();
  }

  private void applyStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // With these flags the layout extends under the status bar, so view_statusbar is shown to
      // fill that strip; on older versions nothing is drawn there and the view is removed.
      getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      statusBarView.setVisibility(View.VISIBLE);
    } else {
      statusBarView.setVisibility(View.GONE);
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    TextView tvTitle = (TextView) findViewById(R.id.tv_appbar_title);

    toolbar.setTitle("");
    tvTitle.setText(titles[scanType]);

    setSupportActionBar(toolbar);


    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back_n);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    // The toolbar's back arrow goes through onBackPressed, so leaving this way returns no data,
    // just like the system back key.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  private Bitmap lineBitmap;

  private void startScan() {
    // The decoded scan-line bitmap stays in a field for the life of the activity.
    lineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.line_scan_n);
    // The hint follows scanType and the frame colour is the app's primary colour; the frame size
    // is passed in pixels converted from 260dp.
    initScan(0, hints[scanType], lineBitmap, null,
      ContextCompat.getColor(this, R.color.colorPrimary), DisplayUtils.dp2px(this,260));
  }
  
  @Override
  protected void onScanResult(String result) {
    DeviceBind deviceBind = parseScanResult(result);
    if(deviceBind != null) {
      // The scanner is stopped before finishing so no further results arrive while closing; a
      // rejected code instead calls restartScan() so the user can aim at another.
      stopScan();
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putSerializable("data", deviceBind);
      intent.putExtras(bundle);
      setResult(RESULT_OK, intent);
      finish();
    }else{
      restartScan();
    }
  }

  private DeviceBind parseScanResult(String scanResult) {
    Log.d("code","二维码信息："+scanResult);
    // A code without "?", such as plain text or a link with no query, cannot carry the parameter
    // part and is rejected.
    if (TextUtils.isEmpty(scanResult) || scanResult.indexOf("?") == -1) {
      Log.d("code","非终端二维码");
      return null;
    }
    // The substring starts at the "?" itself, so the question mark is part of the text handed to
    // the Base64 decoder.
    String parameterStr = scanResult.substring(scanResult.indexOf("?"));
    if (TextUtils.isEmpty(parameterStr)) {
      Log.d("code","非终端二维码");
      return null;
    }
    // The decoded bytes become text in the platform default charset, which is UTF-8 on Android.
    // Text that is not Base64 (an ordinary link's "?a=1&b=2") is not a terminal's code.
    String result;
    try {
      result = new String(Base64.decode(parameterStr.getBytes(), Base64.DEFAULT));
    } catch (IllegalArgumentException e) {
      Log.d("code","非终端二维码");
      return null;
    }
    Log.d("code","Base64解密后："+result);
    return parseDeviceJson(result);
  }

  private DeviceBind parseDeviceJson(String result) {
    // optString and optInt yield "" and 0 for missing keys, so absent fields reach the check below
    // as empty or zero rather than throwing; only text that is not a JSON object lands in the
    // catch.
    DeviceBind deviceBind = new DeviceBind();
    try {
      JSONObject jsonObject = new JSONObject(result);
      deviceBind.setUniqueId(jsonObject.optString("uniqueId"));
      deviceBind.setBlueAddress(jsonObject.optString("blueAddress"));
      deviceBind.setVolume(jsonObject.optInt("volume"));
      deviceBind.setBrightness(jsonObject.optInt("brightness"));
      deviceBind.setStatus(jsonObject.optInt("status"));
      deviceBind.setUuid(jsonObject.optString("uuid"));
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
    // Accepts a code only when uniqueId and uuid are present and either status is 1 or a Bluetooth
    // address is given; the literal text "null" counts as no address. For example, status 0 with
    // blueAddress "null" is rejected, while status 1 with no address passes.
    if (!TextUtils.isEmpty(deviceBind.getUniqueId()) && !TextUtils.isEmpty(deviceBind.getUuid()) &&
      (1 == deviceBind.getStatus() ||
        (!TextUtils.isEmpty(deviceBind.getBlueAddress()) && !deviceBind.getBlueAddress().equals("null")))) {
      return deviceBind;
    } else {
      return null;
    }
  }




}
