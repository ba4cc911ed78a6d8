package com.obvanex.client_ui;

/**
 * Shows a popup window with the HTML given in the JSON on the UI thread.
 */
final class PopupShowHtmlTask implements Runnable {
	final String json;
	final ClientUiControl$PopupWindow_API api;

	PopupShowHtmlTask(ClientUiControl$PopupWindow_API api, String json) {
		this.api = api;
		this.json = json;
	}

	@Override
	public final void run() {
		this.api.popupWindowMgr.showHtml(this.json);
	}
}
