/*
 * Runnable that sets the scroll view's left menu to GONE, so it also leaves the layout.
 */
package com.obvanex.client_ui;

import android.view.View;

final class HideLeftMenuRunnable implements Runnable {
	final MineHorizontalScrollView view;
	HideLeftMenuRunnable(MineHorizontalScrollView view){
		this.view = view;
	}
	@Override
	public final void run() {
		view.leftMenu.setVisibility(View.GONE);
	}
}
