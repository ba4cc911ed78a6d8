package com.obvanex.client_ui;

import android.view.View;

/**
 * Builds the hit-eggs screen for the page's JSON on the UI thread, in place of the page.
 */
final class HitEggsShowTask implements Runnable {
	final String json;
	final ClientUiControl$HitEggs_API api;

	HitEggsShowTask(ClientUiControl$HitEggs_API api, String json) {
		this.api = api;
		this.json = json;
	}

	@Override
	public final void run() {
		LocHitEggs hitEggs = new LocHitEggs(this.api.mWebActivity);
		hitEggs.showEggsBg(this.json);
		// The page gives way to a shown game only: after a failed read it stays, under the toast.
		if (LocHitEggs.rl.getVisibility() == View.VISIBLE)
			this.api.mWebActivity.appView.setVisibility(View.GONE);
	}
}
