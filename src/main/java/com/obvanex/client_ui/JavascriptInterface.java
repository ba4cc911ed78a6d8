/*
 * Object exposed to a WebView's script under a name; it takes operations and activity results and
 * yields interfaces for other browsers.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.webkit.WebView;

public interface JavascriptInterface {
	public String getInterfaceName();

	public boolean receiveOpt(String optType, String args);

	public void onActivityResult(int requestCode, int resultCode, Intent intent);

	public JavascriptInterface getNewInterface(WebView browser);

	public JavascriptInterface getInheritInterface(WebView browser);
}
