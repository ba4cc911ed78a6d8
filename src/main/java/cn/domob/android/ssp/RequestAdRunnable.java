/*
 * Posted on the controller's main-looper handler after the refresh delay; running it calls
 * requestAd, which still checks visibility and whether a request is in flight.
 */
package cn.domob.android.ssp;

final class RequestAdRunnable implements Runnable {

	final AdController controller;
	
	RequestAdRunnable(AdController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.requestAd();
	}
}
