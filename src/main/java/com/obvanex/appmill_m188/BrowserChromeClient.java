/*
 * Chrome client for the Browser screen: each page title the WebView reports is copied into the
 * Browser through Browser.setTitleText, and progress updates pass to the default handling
 * unchanged.
 */
package com.obvanex.appmill_m188;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient{
	final Browser browser;
    
    BrowserChromeClient(Browser browser) {
        super();
        this.browser = browser;
    }

	@Override  
	public final void onProgressChanged(WebView view, int newProgress) {  
    	super.onProgressChanged(view, newProgress);
	}  
	   
	@Override 
	public final void onReceivedTitle(WebView view, String title) { 
	    Browser.setTitleText(browser, view.getTitle());
	    super.onReceivedTitle(view, title);  
	} 
}
