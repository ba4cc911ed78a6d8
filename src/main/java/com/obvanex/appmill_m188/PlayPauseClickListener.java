/*
 * Click handler that switches the player between play and pause through the activity's
 * togglePlayPause.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
    final MVPlayActivity activity;

    PlayPauseClickListener(MVPlayActivity mvplayactivity) {
        activity = mvplayactivity;
    }

    public final void onClick(View view) {
        activity.togglePlayPause();
    }
}
