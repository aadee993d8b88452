/*
 * Chrome client that answers a page's request for a new window with a transparent child WebView
 * attached to the requesting view, and sends every URL the child then tries to load to
 * WebViewActivity instead of loading it.
 */
package com.zaldalor.olm.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldalor.olm.activity.WebViewActivity;

public class NewWindowChromeClient extends WebChromeClient {

    Activity activity;

    public NewWindowChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        final WebView childView = new WebView(activity);
        view.addView(childView);
        childView.setBackgroundColor(Color.TRANSPARENT);
        // The transport in resultMsg hands the child back to the WebView, and sending the message
        // completes the window creation; returning true tells the WebView a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(childView);
        resultMsg.sendToTarget();
        // Links from the new window are opened in WebViewActivity.
        childView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent webIntent = new Intent(activity, WebViewActivity.class);
                webIntent.putExtra("url", url);
                activity.startActivity(webIntent);
                return true;
            }
        });
        return true;
    }
}
