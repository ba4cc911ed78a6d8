/*
 * Runnable that, when run, hands the stored string to the given API object's popup window manager
 * as its return data.
 */
package com.obvanex.client_ui;

final class PopupReturnDataTask implements Runnable {
	final String content;
    final ClientUiControl$PopupWindow_API api;

	PopupReturnDataTask(ClientUiControl$PopupWindow_API api, String content) {
		this.api = api;
		this.content = content;
	}

	@Override
	public final void run() {
		this.api.popupWindowMgr.setReturnData(this.content);
	}
}
