/*
 * Dismisses the full-screen video dialog when playback reaches its end, which in turn fires
 * VideoDialogDismissListener's log line.
 */
package cn.domob.android.ssp;

import android.app.Dialog;
import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final AdDownloadListener parent;
	final Dialog dialog;
	
	VideoCompletionListener(
			AdDownloadListener adDownloadListener, Dialog dialog) {
		parent = adDownloadListener;
		this.dialog = dialog;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		dialog.dismiss();
	}
}
