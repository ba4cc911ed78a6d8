/*
 * Handles the negative button of the install prompt; the click does nothing beyond the dialog's
 * default dismissal.
 */
package cn.domob.android.ssp;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
	
	final AdDownloadListener parent;
	
	CancelClickListener2(AdDownloadListener adDownloadListener) {
		parent = adDownloadListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
