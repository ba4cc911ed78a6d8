/*
 * Logs video playback errors from the landing page's video dialog.
 */
package cn.domob.android.ssp;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	
	final AdDownloadListener parent;
	
	VideoErrorListener(
			AdDownloadListener adDownloadListener) {
		parent = adDownloadListener;
	}

	@Override
	public final boolean onError(MediaPlayer player, int what, int extra) {
		AdUtil.logError(parent.owner, "Video play error.");
		
		// Returning false lets MediaPlayer call the completion listener, so the video dialog is
		// dismissed after an error.
		return false;
	}
}
