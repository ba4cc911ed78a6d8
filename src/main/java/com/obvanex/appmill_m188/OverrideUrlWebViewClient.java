/*
 * Keeps every link inside the same WebView: each URL is loaded directly, and true is returned so
 * the system does not handle it elsewhere.
 */
package com.obvanex.appmill_m188;

import android.webkit.WebView;

public final class OverrideUrlWebViewClient extends CustomWebviewClient {

    private WebActivity activity;
    
    public OverrideUrlWebViewClient(WebActivity activity) {    
      super(activity, activity.getHandler());
      this.activity = activity;
    }
     
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
    }
}
