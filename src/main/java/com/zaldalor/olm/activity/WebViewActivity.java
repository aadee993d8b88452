/*
 * Hosts a single full-screen WebView that loads the URL passed in the extra, with page loading
 * handled by PageLoadWebViewClient.
 */
package com.zaldalor.olm.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zaldalor.olm.custom.PageLoadWebViewClient;

/**
 * Shows the page of the "url" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The client is set before loadUrl so that it also sees the first page load.
        webView.setWebViewClient(new PageLoadWebViewClient(this, webView));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
