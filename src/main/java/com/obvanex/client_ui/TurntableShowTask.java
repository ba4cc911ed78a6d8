/*
 * Hides the activity's web view, stores the JSON text in LocTurntable's static jsonStr, then
 * constructs a turntable on the activity and shows it.
 */
package com.obvanex.client_ui;

import android.view.View;

final class TurntableShowTask implements Runnable {
	final String json;
	final ClientUiControl$Turntable_API api;

	TurntableShowTask(ClientUiControl$Turntable_API api, String json) {
		this.api = api;
		this.json = json;
	}

	@Override
	public final void run() {
		this.api.webActivity.appView.setVisibility(View.GONE);
		LocTurntable.jsonStr = this.json;
		LocTurntable turntable = new LocTurntable(this.api.webActivity);
		turntable.ShowTurntable();
	}
}
