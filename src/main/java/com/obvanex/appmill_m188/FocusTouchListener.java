/*
 * Gives the touched view focus on each touch, then returns false so the view's normal touch
 * handling still runs.
 */
package com.obvanex.appmill_m188;

import android.view.MotionEvent;
import android.view.View;

final class FocusTouchListener implements View.OnTouchListener {
	final WebActivity activity;

	FocusTouchListener(WebActivity webactivity) {
		activity = webactivity;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		view.requestFocus();
		return false;
	}

}
