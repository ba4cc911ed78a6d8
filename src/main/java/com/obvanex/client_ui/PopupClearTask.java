package com.obvanex.client_ui;

/**
 * Closes and forgets the popup window kept under the key, on the UI thread.
 */
final class PopupClearTask implements Runnable {
	final String key;
	final ClientUiControl$PopupWindow_API api;

	PopupClearTask(ClientUiControl$PopupWindow_API api, String key) {
		this.api = api;
		this.key = key;
	}

	@Override
	public final void run() {
		this.api.popupWindowMgr.clear(this.key);
	}
}
