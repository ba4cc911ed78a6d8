/*
 * On click, sets AppConstants.playRequestSource to 1 before asking the panel's player to play the
 * next item.
 */
package com.obvanex.client_ui;

import android.view.View;

import com.obvanex.util.AppConstants;

final class AudioPlayResumeClickListener
		implements
			android.view.View.OnClickListener {

	final AudioPanel panel;

	AudioPlayResumeClickListener(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void onClick(View view) {
		AppConstants.playRequestSource = 1;
		panel.mPlayer.playNext();
	}
}
