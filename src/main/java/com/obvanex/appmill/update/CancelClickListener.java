/*
 * Sets the Downloader's cancelled flag so its read loop stops and reports no completion, then
 * closes the activity.
 */
package com.obvanex.appmill.update;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final Downloader	downloader;

	CancelClickListener(Downloader downloader) {
		this.downloader = downloader;
	}

	public final void onClick(View view) {
		downloader.cancelled = true;
		downloader.finish();
	}
}
