/*
 * Handles page events of the activity's web view. Page starts and finishes are logged, and a load
 * error sends handler message 1 to hide loading. Every link the page follows is taken over and
 * passed to the activity's navigateTo with a chosen open mode.
 */
package com.obvanex.appmill_m188;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.util.AppConstants;

public final class ActivityWebViewClient extends CustomWebviewClient {
	private WebActivity activity;

	public ActivityWebViewClient(WebActivity activity1) {
		super(activity1, activity1.getHandler());
		activity = activity1;
	}

	public void onPageFinished(WebView webview, String s) {
		super.onPageFinished(webview, s);
		Log.i("loadurl", (new StringBuilder()).append("onPageFinished:")
				.append(s).toString());
	}

	public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		super.onPageStarted(webview, s, bitmap);
		Log.i("loadurl", (new StringBuilder()).append("onPageStarted:")
				.append(s).toString());
		// After a back step, the first page start clears the pending flag and sends message 2 with
		// the URL, so the handler opens that node and requests data.
		if (activity.isBackPending()) {
			activity.clearBackPending();
			Message message = activity.getHandler().obtainMessage();
			message.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("url", s);
			message.setData(bundle);
			activity.getHandler().sendMessage(message);
		}
	}

	public void onReceivedError(WebView webview, int i, String s, String s1) {
		activity.getHandler().sendEmptyMessage(1);
		super.onReceivedError(webview, i, s, s1);
	}

	public boolean shouldOverrideUrlLoading(WebView webview, String s) {
		// A link containing "&selftab" always opens in the current view, whatever the tab's mode.
		if (s.contains("&selftab")) {
			activity.navigateTo(s, AppConstants.OPEN_MODE_SELF);
			Log.i("loadurl", (new StringBuilder()).append("override_url_self:")
					.append(s).toString());
		} else {
			// Otherwise the current tab's mode is reused, compared ignoring case; a mode that
			// matches none of the three opens nothing.
			if (activity.currentTab().openMode
					.equalsIgnoreCase(AppConstants.OPEN_MODE_NEW)) {
				activity.navigateTo(s, AppConstants.OPEN_MODE_NEW);
			} else if (activity.currentTab().openMode
					.equalsIgnoreCase(AppConstants.OPEN_MODE_SELF)) {
				activity.navigateTo(s, AppConstants.OPEN_MODE_SELF);
			} else if (activity.currentTab().openMode
					.equalsIgnoreCase(AppConstants.OPEN_MODE_LOCAL)) {
				activity.navigateTo(s, AppConstants.OPEN_MODE_LOCAL);
			}
			Log.i("loadurl", (new StringBuilder()).append("override_url_new act:")
					.append(s).toString());
		}
		return true;
	}
}
