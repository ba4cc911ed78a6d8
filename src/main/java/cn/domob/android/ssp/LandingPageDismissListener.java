/*
 * Runs when the landing page dialog is dismissed: it detaches the landing view, tells the ad
 * callback, if any, that the ad has resumed, and reports events through the response's event
 * tracker.
 */
package cn.domob.android.ssp;

import android.content.DialogInterface;

// Cleans up the landing page and reports close/cancel events when it is dismissed
final class LandingPageDismissListener implements
        DialogInterface.OnDismissListener {

	final LandingPageDialog owner;

	LandingPageDismissListener(LandingPageDialog landingPageDialog) {
		owner = landingPageDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		owner.contentLayout.removeView(owner.landingView);

		if (owner.adController.getCallback() != null) {
			owner.adController.getCallback().onAdResumed();
		}

		// lp_cancel is sent only when the close was not already handled and shouldReportCancel
		// agrees, with markCanceled called first; lp_close is sent on every dismissal.
		if (!owner.closeHandled) {
			if (owner.shouldReportCancel()) {
				owner.markCanceled();
				new EventReporter(owner.context).reportEvent(
				        owner.adController.getResponse().getEventTracker(), "lp_cancel");
			}
		}
		new EventReporter(owner.context).reportEvent(
		        owner.adController.getResponse().getEventTracker(), "lp_close");
	}
}
