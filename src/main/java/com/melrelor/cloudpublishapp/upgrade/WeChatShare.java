/*
 * Sends web-page shares and login requests to WeChat through its open SDK. A single lazily created
 * instance builds the SDK handle and the share thumbnail on first use and caches both, so every
 * later share or login reuses the same registered handle.
 */
package com.melrelor.cloudpublishapp.upgrade;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melrelor.cloudpublishapp.MyApplication;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.util.ToastUtils;
import com.gardetro.mylibrary.util.BitmapUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享及登录
 */
public class WeChatShare {
    // 微信开放平台分配的APPID
    private static final String WX_APP_ID = "";

    /**
     * Lazy singleton; only getInstance creates it.
     */
    private static WeChatShare instance;

    private IWXAPI api;
    private byte[] thumbnail;

    public static WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare();
        }
        return instance;
    }

    /**
     * Created with the application context rather than an activity and registered with the app id
     * once, on first use; later calls return the cached handle.
     */
    private IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), WX_APP_ID, false);
            api.registerApp(WX_APP_ID);
        }
        return api;
    }

    private String buildTransaction(String type) {
        // Gives the type followed by the current time in milliseconds, or the bare time when type
        // is null; the result is used as the request's transaction id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The share logo is decoded only on the first share, and the encoded bytes are reused for
     * every later message.
     */
    private byte[] getThumbnail() {
        if (thumbnail == null) {
            Resources resources = MyApplication.getInstance().getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.logo_share);
            thumbnail = BitmapUtils.toByteArray(bitmap, true);
        }
        return thumbnail;
    }

    /**
     * 检测当前手机已安装的微信API的版本是否满足要求
     */
    public boolean isApiSupported() {
        // True only when the installed app reports an API level of at least the SDK's
        // timeline-support constant.
        return getApi().getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * 分享url
     *
     * @param webpageUrl   url地址
     * @param title        title
     * @param description  描述
     * @param scene        发送的位置
     */
    public void shareWebpage(String webpageUrl, String title, String description, int scene) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webpageUrl;
        WXMediaMessage media = new WXMediaMessage(webPage);
        media.title = title;
        media.description = description;
        media.thumbData = getThumbnail();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = media;
        // scene is passed through unchanged and selects where the message is sent.
        req.scene = scene;
        getApi().sendReq(req);
    }

    /**
     * 用户登录微信
     */
    public void sendLoginRequest() {
        // The login request is sent only when the app is installed; otherwise the user sees a
        // toast and nothing is sent.
        if (getApi().isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // A fixed value that comes back with the authorization response, so the response
            // handler can compare it.
            req.state = "cloud_app_terminal";
            getApi().sendReq(req);
        } else {
            ToastUtils.show("请确认是否已安装微信");
        }
    }

}
