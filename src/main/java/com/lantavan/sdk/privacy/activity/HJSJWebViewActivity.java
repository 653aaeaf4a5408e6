package com.lantavan.sdk.privacy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the user agreement or the privacy policy whose address PrivacyManager hands in.
 */
public class HJSJWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open in this page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("com.unity3d.player.HJSJWebViewActivity.URLString");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
