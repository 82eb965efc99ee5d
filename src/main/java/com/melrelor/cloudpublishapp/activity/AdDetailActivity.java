/*
 * Shows the ad URL held by UserManager in a WebView with JavaScript on, titled with the ad name or
 * a fixed fallback when the name is empty.
 */
package com.melrelor.cloudpublishapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.melrelor.cloudpublishapp.MainActivity;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;
import com.melrelor.cloudpublishapp.modules.user.UserManager;

/**
 * The splash ad's detail page, opened by tapping the ad. The splash screen is gone by then, so
 * leaving this page goes on to the main screen.
 */
public class AdDetailActivity extends BaseActivity {

    @BindView(R.id.webview_addetail)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
        String name = UserManager.getInstance().getAdName();
        setToolbarTitle(TextUtils.isEmpty(name) ? "广告详情" : name);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL is read from UserManager once, at creation.
        webView.loadUrl(UserManager.getInstance().getAdDetailUrl());
    }

    @Override
    public void onBackPressed() {
        // BACK first walks the page's own history; only when none is left does it start
        // MainActivity and finish this page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
