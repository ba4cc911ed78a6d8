/*
 * Steps playback back to the previous list item, stopping any progress timer first and moving the
 * gallery selection.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {
    final MVPlayActivity activity;

    PreviousClickListener(MVPlayActivity mvplayactivity) {
        activity = mvplayactivity;
    }

    public final void onClick(View view) {
        if (activity.progressTimer != null) {
            activity.progressTimer.cancel();
            activity.progressTimer = null;
            activity.prepared = false;
        }
        // Wraps around: from index 0 it moves to the last item, so a list of 5 sets 5 here and
        // then 4.
        if (activity.playIndex == 0) {
            activity.playIndex = activity.playList.size();
        }
        activity.playIndex = activity.playIndex - 1;
        activity.savedPosition = -1;
        activity.gallery.setSelection(activity.playIndex);
        activity.adapter.notifyDataSetChanged();
        activity.playAt(activity.playIndex);
    }
}
