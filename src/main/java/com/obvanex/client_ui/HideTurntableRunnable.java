package com.obvanex.client_ui;

import android.view.View;

/**
 * Hides the whole static turntable container and shows the page again.
 */
final class HideTurntableRunnable implements Runnable {
	final LocTurntable turntable;
	HideTurntableRunnable( LocTurntable turntable){
		this.turntable = turntable;
	}
	@Override
	public final void run() {
		LocTurntable.rl.setVisibility(View.GONE);
		turntable.mCtx.appView.setVisibility(View.VISIBLE);
	}
}
