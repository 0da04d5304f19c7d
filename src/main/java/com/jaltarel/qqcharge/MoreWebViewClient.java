/*
 * Drives MoreActivity's progress bar and error layout from WebView page events: the bar shows when
 * a plain http page starts and hides when any page finishes, and a failed http or https load shows
 * the error layout.
 */
package com.jaltarel.qqcharge;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MoreWebViewClient extends WebViewClient {
    private MoreActivity activity;

    MoreWebViewClient(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
            activity.progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        if (failingUrl.startsWith("http") || failingUrl.startsWith("https")) {
            activity.errorLayout.setVisibility(View.VISIBLE);
        }

        // Clears and stops the view after every error, whatever the failing URL's scheme.
        view.clearView();
        view.stopLoading();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        // http and https links load in this same WebView, once; any other scheme steps back in
        // history when there is history.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            view.loadUrl(url);
            return true;
        } else {
            if (view.canGoBack()) {
                view.goBack();
            }
        }
        // Other schemes return false, so the WebView still handles the URL itself after any
        // goBack.
        return false;

    }
}
