/*
 * Runs on the UI thread after a WebView load failure and tells the ad view's listener, when one is
 * set, that the ad failed.
 */
package cn.domob.android.ssp;

final class WebViewFailedRunnable implements Runnable {

	final AdController controller;

	WebViewFailedRunnable(AdController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		if (controller.adView.getListener() != null) {
			controller.adView.getListener().onAdFailed();
		}
	}

}
