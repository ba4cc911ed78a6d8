/*
 * Replaces the page's JavaScript alert and confirm boxes with native, non-cancelable AlertDialogs
 * titled "提示", built on activity.mActivity; prompts are left to the default handling.
 */
package com.fenberen.imuapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MyWebChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	MyWebChromeClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Returning true tells the WebView the dialog is handled; the page's script waits until OK
	 * calls result.confirm(), and setCancelable(false) keeps the back key from closing the dialog
	 * without resolving it.
	 */
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.mActivity);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;
	}

	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.mActivity);
		builder.setTitle("提示");

		// 消息格式可为 "确认按钮文字|取消按钮文字|消息内容"
		String okText = "确认";
		String cancelText = "取消";
		if (message != null) {
			// Example: "Pay|Back|Continue?" gives buttons Pay and Back with message Continue?;
			// fewer than three parts shows the whole text with 确认/取消, and text after a third '|'
			// is dropped.
			String[] messageParts = message.split("\\|");
			if (messageParts.length > 2) {
				okText = messageParts[0];
				cancelText = messageParts[1];
				message = messageParts[2];
			}
		}
		builder.setMessage(message);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		// The cancel choice sits in the neutral slot; result.cancel() makes the page's confirm()
		// return false.
		builder.setNeutralButton(cancelText, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
