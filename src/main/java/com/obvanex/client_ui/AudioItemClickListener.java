/*
 * Opens a song's link: the clicked view's tag must be a SongTag, whose href and target go to
 * navigateTo.
 */
package com.obvanex.client_ui;

import android.view.View;

final class AudioItemClickListener
		implements
			android.view.View.OnClickListener {

	final AudioPanel panel;

	AudioItemClickListener(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void onClick(View view) {
		SongTag songtag = (SongTag) view.getTag();
		panel.mCtx.navigateTo(songtag.href, songtag.target);

	}
}
