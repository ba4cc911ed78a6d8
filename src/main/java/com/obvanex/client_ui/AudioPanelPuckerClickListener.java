/*
 * On click, collapses the audio panel with pucker(), then broadcasts ACTION_AUDIO_CONTROL with
 * command 5, the same code the expand listeners send, without checking the expanded state.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.view.View;

import com.obvanex.util.AppConstants;

final class AudioPanelPuckerClickListener
		implements
			android.view.View.OnClickListener {

	final AudioPanel panel;

	AudioPanelPuckerClickListener(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void onClick(View view) {
		panel.pucker();
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_AUDIO_CONTROL);
		intent.putExtra(AppConstants.EXTRA_AUDIO_CMD, 5);
		panel.mCtx.sendBroadcast(intent);
	}
}
