/*
 * Logs when the video dialog is dismissed, whether after playback completes, after a playback
 * error or by the user.
 */
package cn.domob.android.ssp;

import android.content.DialogInterface;

final class VideoDialogDismissListener implements DialogInterface.OnDismissListener {
	
	final AdDownloadListener parent;
	
	VideoDialogDismissListener(
			AdDownloadListener adDownloadListener) {
		parent = adDownloadListener;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		AdUtil.logDebug(parent.owner, "Video dialog dismissed.");
	}
}
