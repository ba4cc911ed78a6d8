/*
 * Copies the player's buffering percentage to the progress bar's secondary bar, for remote sources
 * only.
 */
package com.obvanex.appmill_m188;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	final MVPlayActivity activity;
	
	BufferingUpdateListener(MVPlayActivity mvplayactivity) {
		activity = mvplayactivity;
	}


	@Override
	public final void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
	    if(!activity.localSource){
          // The percent is scaled to the bar's range; for example, max 2000 at 35% gives 700.
          int secondaryProgress = Math.round((float) activity.progressBar.getMax() * percent / 100F);
          activity.progressBar.setSecondaryProgress(secondaryProgress);
	    }
	}

}
