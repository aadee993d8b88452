/*
 * WebView client that configures its WebView on construction (JavaScript on, no zoom controls, no
 * wide viewport) and tracks whether a page is still loading, so that navigations requested
 * mid-load are loaded directly into the same WebView.
 */
package com.zaldalor.olm.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class PageLoadWebViewClient extends WebViewClient {

    private WebView webView;
    /**
     * Starts true so a navigation before any page has started takes the default path.
     */
    private boolean pageFinished =true;
    private boolean urlOverridden =false;

    public PageLoadWebViewClient(Context context, WebView webView) {
        this.webView = webView;
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Once any URL has been overridden, finished pages no longer set this flag back to true,
        // since urlOverridden is never cleared.
        if(!urlOverridden){
            this.pageFinished =true;
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.pageFinished =false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);

        // URLs requested while a page is still loading are loaded in this WebView.
        if(!this.pageFinished) {
            this.urlOverridden =true;
            this.pageFinished =false;
            webView.loadUrl(url);
            return true;

        } else {

            // Returning false lets the WebView load the URL itself.
            return false;
        }

    }
}
