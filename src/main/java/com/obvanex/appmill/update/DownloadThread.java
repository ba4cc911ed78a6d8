/*
 * Runs the download off the main thread. It resolves sourceUrl through AppConstants.resolveUrl and
 * falls back to the raw URL when the result is null or empty. It then sends status 3 so the file
 * name appears, and calls downloadFile.
 */
package com.obvanex.appmill.update;

import com.obvanex.util.AppConstants;

final class DownloadThread extends Thread {
	final Downloader	downloader;

	DownloadThread(Downloader downloader) {
		this.downloader = downloader;
	}

	public final void run() {
		downloader.resolvedUrl = AppConstants.resolveUrl( downloader.sourceUrl );
		if (downloader.resolvedUrl == null || downloader.resolvedUrl.length() == 0) {
			downloader.resolvedUrl = downloader.sourceUrl;
		}
		downloader.sendStatus(3);
		downloader.downloadFile(downloader.resolvedUrl);
	}
}
