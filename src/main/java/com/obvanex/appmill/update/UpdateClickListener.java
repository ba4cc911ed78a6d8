/*
 * Opens the downloaded file for install through installApk, then closes the Downloader activity.
 */
package com.obvanex.appmill.update;

import android.view.View;

final class UpdateClickListener implements View.OnClickListener {
	final Downloader	downloader;

	UpdateClickListener(Downloader downloader) {
		this.downloader = downloader;
	}

	public final void onClick(View view) {
		downloader.installApk();
		downloader.finish();
	}
}
