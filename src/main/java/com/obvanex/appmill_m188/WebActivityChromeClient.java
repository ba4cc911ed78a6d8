/*
 * Tracks page progress and titles for a web view inside a pull-to-refresh wrapper. When a page
 * reaches 100 percent the refresh indicator is closed, and each received title is copied to the
 * activity.
 */
package com.obvanex.appmill_m188;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvanex.pulltorefreshview.PullToRefreshWebView;

final class WebActivityChromeClient extends WebChromeClient {

	final WebActivity activity;
	final PullToRefreshWebView view;
	
	WebActivityChromeClient(WebActivity webactivity, PullToRefreshWebView pulltorefreshwebview) {
		super();
		activity = webactivity;
		view = pulltorefreshwebview;
	}

	@Override
	public final void onProgressChanged(WebView web, int progress){
	    if (progress == 100) {
          view.onRefreshComplete();
        }
	    super.onProgressChanged(web, progress);
	}
	
	@Override
	public final void onReceivedTitle(WebView web, String title){
        String pageTitle = web.getTitle();
        if (pageTitle == null) {
            pageTitle = "";
        }
        activity.setTitle(pageTitle);
        String nodeName = activity.getNodeName();
        // For the external link node, the title passed in is also set on the UI control's title;
        // the node name match ignores case.
        if (nodeName != null && nodeName.equalsIgnoreCase(activity.context.getString(R.string.external_link_node))) {
            activity.getUiControl().ui_API.setTitle(title);
        }
        super.onReceivedTitle(web, title);
	}
	
}
