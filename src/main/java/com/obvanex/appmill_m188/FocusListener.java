package com.obvanex.appmill_m188;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/**
 * 页面 WebView 的焦点监听：失去焦点时收起为页面输入框弹出的软键盘。
 */
final class FocusListener implements View.OnFocusChangeListener {
	final WebActivity activity;
	final WebView webView;

	FocusListener(WebActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
		}
	}
}
