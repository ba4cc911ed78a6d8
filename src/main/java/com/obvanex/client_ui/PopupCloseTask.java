package com.obvanex.client_ui;

/**
 * Closes the showing popup window on the UI thread.
 */
final class PopupCloseTask implements Runnable {
	final ClientUiControl$PopupWindow_API api;

	PopupCloseTask(ClientUiControl$PopupWindow_API api) {
		this.api = api;
	}

	@Override
	public final void run() {
		this.api.popupWindowMgr.close();
	}
}
