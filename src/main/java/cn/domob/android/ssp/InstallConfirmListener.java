/*
 * Handles the positive button of the install prompt by starting the install intent from the
 * landing page's context, which AdDownloadListener checked for null before building the prompt.
 */
package cn.domob.android.ssp;

import android.content.DialogInterface;
import android.content.Intent;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
	
	final AdDownloadListener parent;
	final Intent intent;
	
	InstallConfirmListener(AdDownloadListener adDownloadListener, Intent intent) {
		parent = adDownloadListener;
		this.intent = intent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.owner.context.startActivity(intent);
	}
}
