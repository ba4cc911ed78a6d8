/*
 * Reports a click whenever the shown ad tries to navigate: if the current response has a non-empty
 * click tracker, it is sent through an EventReporter, and the navigation decision is then left to
 * AdWebViewClient, whose response and context fields are used here.
 */
package cn.domob.android.ssp;

import android.webkit.WebView;

final class AdClickWebViewClient extends AdWebViewClient {

	final DomobAdView adView;

	AdClickWebViewClient(DomobAdView adView, AdController controller) {
		super(controller);
		this.adView = adView;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		String clickTracker = response.getClickTracker();
		if ((clickTracker != null) && (clickTracker.length() != 0)) {
			EventReporter reporter = new EventReporter(context);
			reporter.reportClick(clickTracker);
		}
		return (super.shouldOverrideUrlLoading(webView, url));
	}

}
