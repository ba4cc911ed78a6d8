package com.obvanex.client_ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/**
 * Focus listener of a popup's WebView: when the page loses focus, the soft keyboard opened for
 * its input fields is put away.
 */
final class PopupFocusListener implements View.OnFocusChangeListener {
	final PopupWindowMgr mgr;
	final WebView webView;

	PopupFocusListener(PopupWindowMgr mgr, WebView webView) {
		this.mgr = mgr;
		this.webView = webView;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) this.webView
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(this.webView.getWindowToken(), 0);
		}
	}
}
