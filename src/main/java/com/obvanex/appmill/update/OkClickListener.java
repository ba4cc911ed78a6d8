/*
 * Closes the Downloader activity when clicked, without setting its cancelled flag.
 */
package com.obvanex.appmill.update;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	final Downloader	downloader;

	OkClickListener(Downloader downloader) {
		this.downloader = downloader;
	}

	public final void onClick(View view) {
		downloader.finish();
	}
}
