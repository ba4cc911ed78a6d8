/*
 * Shows the player's control panel with a half-second fade-in, keeping a fade that has already
 * started rather than restarting it.
 */
package com.obvanex.appmill_m188;

import android.view.View;
import android.view.animation.AlphaAnimation;

final class FadeInRunnable implements Runnable {
	
	final MVPlayActivity activity;
	
	FadeInRunnable(MVPlayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		AlphaAnimation showAnim = (AlphaAnimation) activity.controlPanel.getAnimation();
		if(showAnim==null||!showAnim.hasStarted()){
			showAnim = new AlphaAnimation(0.0f, 1.0f);
			showAnim.setDuration(500);
			activity.controlPanel.setAnimation(showAnim);
		}
		activity.controlPanel.setVisibility(View.VISIBLE);
	}
}
