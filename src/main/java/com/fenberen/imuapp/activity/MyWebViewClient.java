/*
 * Handles loading and navigation events for the activity's WebView: it hides the progress bar when
 * a page finishes or fails, cancels loads that hit certificate errors, and keeps http and https
 * links inside the WebView while handing other schemes to external apps.
 */
package com.fenberen.imuapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class MyWebViewClient extends WebViewClient {
	final WebViewActivity activity;

	MyWebViewClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	// 页面加载完毕后，隐藏等待旋转图
	public void onPageFinished(WebView view, String url) {
		// 隐藏进度条
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// 隐藏进度条
		activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity.mActivity, "网页加载出错！" + failingUrl, Toast.LENGTH_LONG).show();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		try {
			// Cancelling stops loading the page whose certificate check failed; an exception here
			// is only logged.
			handler.cancel(); // 拒绝证书有误的网页
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView's own handling, so http and https links are loaded
		// explicitly, while a link such as tel:10000 goes to an ACTION_VIEW activity and is
		// silently dropped if no app handles it.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			view.loadUrl(url);
		} else {
			// 电话、邮件等链接交给对应的应用
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
