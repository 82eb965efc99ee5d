/*
 * Receives the WeChat SDK's callbacks for this app. The launching intent and any later one go to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp wraps the
 * response with an OK or ERR status, posts it on the app's RxBus for subscribers, and closes the
 * activity.
 */
package com.melrelor.cloudpublishapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.bean.wx.WXRespResult;
import com.gardetro.mylibrary.modules.bus.RxBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the first launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXEntryActivity", "wxEntryActivity, onResp, errorCode = " + baseResp.errCode);
        // ERR_OK is the SDK's success code. Every other code is posted as ERR, with the full
        // response attached.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBus.getInstance().post(new WXRespResult(WXRespResult.OK, baseResp));
        } else {
            RxBus.getInstance().post(new WXRespResult(WXRespResult.ERR, baseResp));
        }
        // Closed right after posting, so the activity only relays the result and does not stay on
        // screen.
        finish();
    }
}
