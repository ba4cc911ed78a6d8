/*
 * Runs on the UI thread after a successful ad response. It sizes the ad view and its current
 * WebView to the response's dimensions in pixels and starts a WebViewLoader on that WebView, whose
 * callbacks reach the controller as onAdReady or onAdRefresh.
 */
package cn.domob.android.ssp;

import android.widget.FrameLayout;

final class RenderAdRunnable implements Runnable {

	final AdController controller;
	final AdResponse response;

	RenderAdRunnable(AdController controller, AdResponse response) {
		this.controller = controller;
		this.response = response;
	}

	/**
	 * 按响应的尺寸设置WebView并加载广告
	 */
	@Override
	public final void run() {
		// Response sizes are multiplied by the screen density and truncated; for example, 320x50
		// at density 1.5 gives 480x75.
		int adWidth = (int) (response.getAdWidth() * DeviceInfo
				.getDensity(controller.context));
		int adHeight = (int) (response.getAdHeight() * DeviceInfo
				.getDensity(controller.context));
		controller.adView.setSize(adWidth, adHeight);

		AdWebView webView = controller.adView.getCurrentWebView();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adWidth,
				adHeight);
		webView.setLayoutParams(lp);

		// For "url", the ad URL is loaded directly; for "content", the HTML is loaded against the
		// base URL; any other value starts no load.
		if (response.getAdSrc().equals("url")) {
			AdUtil.logVerbose(controller,
					"Get an DomobWebView instance and load with URL:"
							+ response.getAdUrl());
			(new WebViewLoader(controller, controller.context)).loadContent(
					webView, response.getAdUrl(), null);
		} else if (response.getAdSrc().equals("content")) {
			AdUtil.logVerbose(
					controller,
					String.format("Get an DomobWebView instance and load data = [%s] "
							+ "with base URL=[%s]", response.getAdContent(),
							response.getAdBaseUrl()));
			(new WebViewLoader(controller, controller.context)).loadContent(
					webView, response.getAdBaseUrl(), response.getAdContent());
		}
	}
}
