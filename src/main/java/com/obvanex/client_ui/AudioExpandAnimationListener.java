/*
 * Coordinates the expand button with the panel's expand/collapse animation. When the animation
 * starts, the button is hidden and its left margin is reset to 0. When it ends, the animation is
 * cleared, the click listener matching AppConstants.panelExpanded is installed, and the button is
 * shown again.
 */
package com.obvanex.client_ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obvanex.util.AppConstants;

final class AudioExpandAnimationListener
		implements
			android.view.animation.Animation.AnimationListener {

	final AudioPanel panel;

	AudioExpandAnimationListener(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		panel.mExpandBtn.clearAnimation();
		if (AppConstants.panelExpanded) {
			panel.setControlListener();
		} else {
			panel.setExpandListener();
		}
		panel.mExpandBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// 动画开始将收缩按钮隐藏
		panel.mExpandBtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) panel.mExpandBtn
				.getLayoutParams();
		layoutparams.leftMargin = 0;
		panel.mExpandBtn.setLayoutParams(layoutparams);
	}
}
