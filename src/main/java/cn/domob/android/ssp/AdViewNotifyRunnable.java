/*
 * Runs on the UI thread after a failed or unusable ad response and tells the ad view's listener,
 * when one is set, that the ad failed.
 */
package cn.domob.android.ssp;

final class AdViewNotifyRunnable implements Runnable {

	final AdController controller;

	AdViewNotifyRunnable(AdController controller) {
		this.controller = controller;
	}

	/**
	 * 通知监听器广告请求失败
	 */
	@Override
	public final void run() {
		if (controller.adView.getListener() != null) {
			controller.adView.getListener().onAdFailed();
		}
	}

}
