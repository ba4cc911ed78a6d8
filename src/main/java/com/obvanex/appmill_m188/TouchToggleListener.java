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
        // Action 1 is ACTION_UP and 0 is ACTION_DOWN, so only a down event on a prepared player is
        // handled.
        if (activity.prepared && motionevent.getAction() != 1 && motionevent.getAction() == 0) {
            if (activity.playing) {
                activity.pausePlayback();
            } else {
                activity.hideControls();
            }
            // Returning true consumes the down event, so later events of the same gesture come to
            // this listener.
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
