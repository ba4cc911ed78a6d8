/*
 * On a touch down with a prepared player, pauses when playing and otherwise hides the controls.
 * Every event returns false, so the view keeps its own touch handling.
 */
package com.obvanex.appmill_m188;

import android.view.MotionEvent;
import android.view.View;

final class TouchPlayListener implements android.view.View.OnTouchListener {
	final MVPlayActivity activity;
	
	TouchPlayListener(MVPlayActivity mvplayactivity) {
		activity = mvplayactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
	    // The outer test passes only non-up events, and the inner test then picks the down event.
	    if(motionevent.getAction()!=MotionEvent.ACTION_UP || !activity.prepared){
          if(motionevent.getAction()==MotionEvent.ACTION_DOWN && activity.prepared){
              if(activity.playing)
                  activity.pausePlayback();
              else
                  activity.hideControls();
              return false;
          }
	    }
		return false;
	}
	
}
