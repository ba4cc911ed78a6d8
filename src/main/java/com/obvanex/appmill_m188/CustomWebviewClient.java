package com.obvanex.appmill_m188;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面开始加载时给 handler 发消息 0（显示加载进度），加载结束时发消息 1（隐藏）；
 * 链接在本 WebView 内打开；加载出错时显示本地错误页。
 */
public class CustomWebviewClient extends WebViewClient {

	static final String ERROR_PAGE = "file:///android_asset/error.html";

	final Handler handler;

	public CustomWebviewClient(Context context, Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		handler.sendEmptyMessage(0);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		handler.sendEmptyMessage(1);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// 错误页本身加载失败时不再重复加载
		if (!ERROR_PAGE.equals(failingUrl)) {
			view.loadUrl(ERROR_PAGE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
