package com.obvanex.client_ui;

/**
 * Closes and forgets every popup window, on the UI thread.
 */
final class PopupClearAllTask implements Runnable {
	final ClientUiControl$PopupWindow_API api;

	PopupClearAllTask(ClientUiControl$PopupWindow_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.popupWindowMgr.clearAll();
	}
}
