/*
 * Switches playback to the tapped gallery item. Any running progress timer is stopped and prepared
 * is cleared, then the play index is updated, the saved position is reset, the gallery is redrawn
 * and playAt starts the item.
 */
package com.obvanex.appmill_m188;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final MVPlayActivity activity;

    GalleryItemClickListener(MVPlayActivity mvplayactivity) {
        activity = mvplayactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view,
                                  int position, long id) {
        if (activity.progressTimer != null) {
            activity.progressTimer.cancel();
            activity.progressTimer = null;
            activity.prepared = false;
        }
        activity.playIndex = position;
        activity.savedPosition = -1;
        ((ImageView) view).setBackgroundColor(-6237897);
        // Redrawing makes getView move the highlight to the new play index.
        activity.adapter.notifyDataSetChanged();
        activity.playAt(position);
    }
}
