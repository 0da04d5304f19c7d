/*
 * Feeds each WebView load progress value, 0 to 100, into MoreActivity's progress bar while a page
 * loads.
 */
package com.jaltarel.qqcharge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MoreChromeClient extends WebChromeClient {
    private MoreActivity activity;

    MoreChromeClient(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }

}
