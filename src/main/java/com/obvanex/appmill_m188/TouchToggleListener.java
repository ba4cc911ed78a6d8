/*
 * Does the same down-touch action as TouchPlayListener, pausing when playing and otherwise hiding
 * the controls. Unlike it, this listener reports the event consumed, so the rest of that gesture
 * is delivered to this view.
 */
package com.obvanex.appmill_m188;

import android.view.MotionEvent;
import android.view.View;

final class TouchToggleListener implements View.OnTouchListener {
    final MVPlayActivity activity;

    TouchToggleListener(MVPlayActivity mvplayactivity) {
        activity = mvplayactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag;
        // Only a down event on a prepared player is handled.
        if (activity.prepared && motionevent.getAction() != MotionEvent.ACTION_UP && motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.playing) {
                activity.pausePlayback();
            } else {
                activity.hideControls();
            }
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
