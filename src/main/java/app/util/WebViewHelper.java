/*
 * Applies the WebView settings shared by the HTML description views; it sets no client of its own.
 */
package app.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings for the WebViews that show a description as HTML: JavaScript, and windows that a page
 * opens go to its WebChromeClient (NewWindowChromeClient).
 */
public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Multiple-window support makes a page's window.open reach the WebChromeClient's
        // onCreateWindow instead of loading in the same view. The chrome client must still be set
        // by the caller.
        settings.setSupportMultipleWindows(true);
    }
}
