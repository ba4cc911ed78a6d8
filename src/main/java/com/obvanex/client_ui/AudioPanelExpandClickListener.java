/*
 * On click, expands the collapsed audio panel and broadcasts ACTION_AUDIO_CONTROL with command
 * code 5; when AppConstants.panelExpanded is already true, nothing happens and nothing is
 * broadcast.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.view.View;

import com.obvanex.util.AppConstants;

final class AudioPanelExpandClickListener
		implements
			android.view.View.OnClickListener {

	final AudioPanel panel;

	AudioPanelExpandClickListener(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void onClick(View view) {
		if (AppConstants.panelExpanded)
			return;
		panel.expand();
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_AUDIO_CONTROL);
		intent.putExtra(AppConstants.EXTRA_AUDIO_CMD, 5);
		panel.mCtx.sendBroadcast(intent);
	}
}
