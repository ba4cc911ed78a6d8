/*
 * Runnable that scrolls the view by four fifths of the screen width, dividing first (864px on a
 * 1080px screen), then makes it visible.
 */
package com.obvanex.client_ui;

import android.view.View;

final class ScrollMenuToStartRunnable implements Runnable {
	final MineHorizontalScrollView view;

	ScrollMenuToStartRunnable(MineHorizontalScrollView view){
		this.view=view;
	}
	@Override
	public final void run() {
		view.instance.scrollBy(com.obvanex.util.AppConstants.screenWidth / 5 * 4, 0);
		view.instance.setVisibility(View.VISIBLE);
	}

}
