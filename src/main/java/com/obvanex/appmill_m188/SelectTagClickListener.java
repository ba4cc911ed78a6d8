/*
 * Plays the list item whose entity is the clicked view's tag and moves the gallery selection to
 * it.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class SelectTagClickListener implements View.OnClickListener {
    final MVPlayActivity activity;

    SelectTagClickListener(MVPlayActivity mvplayactivity) {
        activity = mvplayactivity;
    }

    public final void onClick(View view) {
        // indexOf gives -1 when the tag is not in the list.
        int index = activity.playList.indexOf(view.getTag());
        activity.playIndex = index;
        activity.gallery.setSelection(activity.playIndex);
        activity.adapter.notifyDataSetChanged();
        activity.playAt(index);
    }
}
