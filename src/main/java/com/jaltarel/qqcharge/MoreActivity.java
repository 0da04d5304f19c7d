/*
 * Hosts a WebView page inside the shared activity frame. createContentView sets up the WebView and
 * loads either the URL from the "url" extra or a default app-list page. loadPage picks how to
 * load: the bundled user-protocol asset loads with no network check, the default app-list URL gets
 * the screen width appended as scode, and any other URL loads as given. With no network, the error
 * layout is shown instead. The inner clients keep the progress bar and title bar in step with the
 * page, route link clicks, and hand downloads to an external viewer.
 */
package com.jaltarel.qqcharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaltarel.qqcharge.core.DeviceUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	ProgressBar progressBar;
	LinearLayout errorLayout;
	/**
	 * Start URL chosen in createContentView. loadPage falls back to it when given an empty URL,
	 * for example when the WebView has no original URL yet.
	 */
	private String url;

	@Override
	public void onClick(View v) {
		// Only the error layout registers this listener, so a tap acts as a retry: the error is
		// hidden and the page the WebView was showing is reloaded, or the start URL if it has
		// none.
		errorLayout.setVisibility(View.GONE);
		loadPage(webView.getOriginalUrl());
	}

	@Override
	public void onBackPressed() {
		// Steps back through the WebView history before leaving the activity. The view is cleared
		// and the error layout hidden so that a stale page or error does not stay on screen while
		// going back.
		if (webView.canGoBack()) {
			webView.clearView();
			errorLayout.setVisibility(View.GONE);
			webView.goBack();
		} else
			super.onBackPressed();
	}

	private void loadPage(String url) {
		if (TextUtils.isEmpty(url)) {
			url = this.url;
		}
		// 用户协议不需要联网
		if (url.equals("file:///android_asset/web/userprotocol.html")) {
			webView.loadUrl(url);
			return;
		}
		boolean isConnected = DeviceUtils.isNetworkAvailable(this);
		if (isConnected) {
			// The match is exact. If getScreenWidth returns 1080, the request becomes
			// applist.aspx?scode=1080; any other URL, including one with its own query string,
			// loads unchanged.
			if ("http://app.charge.example/PhoneCharge/applist.aspx".equals(url)) {
				StringBuffer buffer = new StringBuffer(url);
				buffer.append("?scode=" + DeviceUtils.getScreenWidth(this));
				webView.loadUrl(buffer.toString());
			} else {
				webView.loadUrl(url);
			}
		} else {
			// Offline: the WebView is blanked and the error layout shown, and tapping that layout
			// retries.
			webView.clearView();
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final View createContentView() {
		View contentView = getLayoutInflater().inflate(R.layout.activity_more,
				null);
		errorLayout = (LinearLayout) contentView.findViewById(R.id.layout_error);
		errorLayout.setOnClickListener(this);
		// The view fields are assigned before loadPage runs below, because loading and the client
		// callbacks use errorLayout and progressBar.
		WebView.enablePlatformNotifications();
		progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
		webView = (WebView) contentView.findViewById(R.id.webview);
		// JavaScript and DOM storage are on and zoom is off. The three inner classes take over
		// link routing, progress and title updates, and downloads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setFocusableInTouchMode(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new MoreWebViewClient());
		webView.setWebChromeClient(new MoreChromeClient());
		webView.setHorizontalScrollbarOverlay(true);
		webView.setDownloadListener(new MoreDownloadListener());

		// The default page is used unless the launching intent carries a non-empty "url" extra.
		url = "http://app.charge.example/PhoneCharge/applist.aspx";
		Intent intent = getIntent();
		String extraUrl = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(extraUrl))
			url = extraUrl;
		loadPage(url);
		rightButton.setVisibility(View.INVISIBLE);

		return contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	class MoreChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Below 100 it is made visible again if hidden and then set
			// to the value, so each new load shows the bar again.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		public void onReceivedTitle(final WebView view, final String title) {
			// Titles reported while the view is blank or has no URL are ignored.
			if (!"about:blank".equals(view.getUrl())
					&& !TextUtils.isEmpty(view.getUrl())) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// For these two page titles, the title bar keeps its current text.
						if ("查看版本".equals(title) || "版本信息".equals(title)) {
							return;
						}
						
												
							// Three protocol pages get fixed titles, chosen by a substring of
							// their URL; any other page shows its own title. Every branch hides
							// the right button.
							if( view.getUrl() != null && (view.getUrl().contains("ygjbProtocol.html"))){
								titleText.setText("无卡支付业务用户服务协议");
								rightButton.setVisibility(View.INVISIBLE);
							}else if( view.getUrl() != null && view.getUrl().contains("dlsProtocol.html")){
								titleText.setText("代理商协议");
								rightButton.setVisibility(View.INVISIBLE);
							}else if( view.getUrl() != null && view.getUrl().contains("ffbzProtocol.html")){
								titleText.setText("无卡支付资费标准");
								rightButton.setVisibility(View.INVISIBLE);
							}
							else{
								titleText.setText(title);
								rightButton.setVisibility(View.INVISIBLE);
							}
					}
				});
			}
		}
	}

	// webview中点击各种链接跳转页面，需要处理活动退出逻辑
	class MoreWebViewClient extends WebViewClient {

		/**
		 * Always returns true, so the WebView never follows a link by itself. The admin URL opens
		 * QueryActivity and closes this screen, the cpProtocol asset only shows the left button
		 * without navigating, and any other URL is loaded explicitly into the same view.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("pay.example/Admin/Default.aspx")) {
				openActivity(QueryActivity.class);
				finish();
			} else if (url.equals("file:///android_asset/web/cpProtocol.html")) {
				leftButton.setVisibility(View.VISIBLE);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@SuppressWarnings("deprecation")
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only failures of http or https URLs show the error layout. For every failure the
			// view is cleared and loading is stopped.
			if (failingUrl.startsWith("http")) {
				errorLayout.setVisibility(View.VISIBLE);
			}
			view.clearView();
			view.stopLoading();
		}

		public void onPageFinished(WebView view, String url) {
		}
	}

	class MoreDownloadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the app; the URL goes to whichever activity handles
			// ACTION_VIEW for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After super.onDestroy, the WebView's history is cleared and the view destroyed. Then a
		// CookieSyncManager is created before the CookieManager removes session cookies.
		if (webView != null) {
			webView.clearHistory();
			webView.destroy();
		}
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
	}

}
