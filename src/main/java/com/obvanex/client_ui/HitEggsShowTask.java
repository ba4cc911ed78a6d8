package com.obvanex.client_ui;

/**
 * Builds the hit-eggs screen for the page's JSON on the UI thread.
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
	}
}
