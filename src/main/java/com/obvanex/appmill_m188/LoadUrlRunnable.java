/*
 * Loads a URL into the inner WebView of the pull-to-refresh view and logs it together with the
 * activity's current index.
 */
package com.obvanex.appmill_m188;

import android.util.Log;

import com.obvanex.pulltorefreshview.PullToRefreshWebView;

final class LoadUrlRunnable implements Runnable {

	final WebActivity activity;
	final PullToRefreshWebView view;
	final String url;
	
	LoadUrlRunnable(WebActivity webactivity, PullToRefreshWebView pulltorefreshwebview, String url) {
		super();
		activity = webactivity;
		view = pulltorefreshwebview;
		this.url = url;
	}

	public final void run() {
        // Handler message 1 is sent first, which hides the loading indicator.
        activity.getHandler().sendEmptyMessage(1);
        view.getRefreshableView().loadUrl(url);
        Log.i("loadurl", (new StringBuilder()).append("webview:index:").append(
                activity.currentIndex).append("_url:").append(url)
                .toString());
	}
}
