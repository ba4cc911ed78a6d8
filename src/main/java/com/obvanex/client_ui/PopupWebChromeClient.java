/*
 * WebChromeClient for popup web views; its progress hook only calls the default handling.
 */
package com.obvanex.client_ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PopupWebChromeClient extends WebChromeClient{
	
	final PopupWindowMgr mgr;
	
	PopupWebChromeClient(PopupWindowMgr mgr){
		super();
		this.mgr = mgr;
	}
	
	@Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
     
    }
}
