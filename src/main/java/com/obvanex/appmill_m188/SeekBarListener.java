/*
 * Lets the user seek with the bar. The activity's seeking flag is set while a drag is in progress,
 * and on release the player seeks to the bar's progress; progress changes themselves are ignored.
 */
package com.obvanex.appmill_m188;

import android.widget.SeekBar;

import com.obvanex.media.player.PlayerController;

final class SeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	final MVPlayActivity activity;
	
	SeekBarListener(MVPlayActivity mvplayactivity) {
		activity = mvplayactivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int i,
			boolean flag) {
		return;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
		activity.seeking = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
        PlayerController.seekTo(seekbar.getProgress());
	    activity.seeking = false;
	}

}
