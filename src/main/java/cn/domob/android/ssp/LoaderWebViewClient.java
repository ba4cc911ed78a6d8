/*
 * Reports the outcome of one ad page load back to the loader's controller, once per loader,
 * through the shared callbackDone flag. A received error marks hasError and calls onAdRefresh. A
 * page that finishes without error sets pageFinished, which also ends the timeout watcher's wait,
 * and calls onAdReady with the loader's WebView.
 */
package cn.domob.android.ssp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 负责对WebView的控制
 * 
 * onPageFinished
 * onPageStarted
 * onReceivedError
 * 
 */
final class LoaderWebViewClient extends WebViewClient {

	final WebViewLoader loader;

	LoaderWebViewClient(WebViewLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AdUtil.logVerbose(loader, "onPageFinished");
		// onPageFinished can still arrive after an error; hasError keeps it from being reported as
		// success, and callbackDone stops a second failure call.
		if (loader.hasError) {
			if (!loader.callbackDone) {
				loader.callbackDone = true;
				AdUtil.logVerbose(loader, "Callback error");
				loader.adController.onAdRefresh();
			}
		} else {
			loader.pageFinished = true;
			if (!loader.callbackDone) {
				loader.callbackDone = true;
				AdUtil.logVerbose(loader, "Callback success");
				loader.adController.onAdReady(loader.webView);
			}
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AdUtil.logVerbose(loader, "onPageStarted");
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		loader.hasError = true;
		if (!loader.callbackDone) {
			loader.callbackDone = true;
			AdUtil.logVerbose(loader, "Callback error");
			loader.adController.onAdRefresh();
		}
	}

}
