package com.obvanex.client_ui;

/**
 * Shows the popup window described by the JSON on the UI thread.
 */
final class PopupShowTask implements Runnable {
	final String json;
	final ClientUiControl$PopupWindow_API api;

	PopupShowTask(ClientUiControl$PopupWindow_API api, String json) {
		this.api = api;
		this.json = json;
	}

	@Override
	public final void run() {
		this.api.popupWindowMgr.show(this.json);
	}
}
