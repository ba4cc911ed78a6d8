/*
 * Expands a collapsed panel, then broadcasts ACTION_AUDIO_CONTROL carrying command 5 so receivers
 * hear of the change; expand() always runs before the broadcast is sent.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.view.View;

import com.obvanex.util.AppConstants;

final class AudioPanelExpandTapListener
		implements
			android.view.View.OnClickListener {

	final AudioPanel panel;

	AudioPanelExpandTapListener(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void onClick(View view) {
		if (AppConstants.panelExpanded) { // 如果控制面板显示，暂时没做任何处理
			return;
		}
		panel.expand();
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_AUDIO_CONTROL);
		intent.putExtra(AppConstants.EXTRA_AUDIO_CMD, 5);
		panel.mCtx.sendBroadcast(intent);
	}
}
