/*
 * Handles WebView download requests by handing the URL to another app: it builds an ACTION_VIEW
 * intent for the URL and asks the package manager whether any activity can take it.
 */
package com.obvanex.appmill_m188;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.obvanex.client_ui.TipDialog;

import java.util.List;

final class BrowserDownloadListener implements DownloadListener{
	final Browser browser;
    
    BrowserDownloadListener(Browser browser) {
        super();
        this.browser = browser;
    }

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Requests with a null or empty mime type are dropped with no feedback.
		if(mimetype!=null && mimetype.length()>0){
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			PackageManager pm = browser.getPackageManager();
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		    // With no matching activity, a two-second toast naming the mime type is shown instead
		    // of a launch that would throw.
		    if (resolveInfos.size() == 0) {
		    	new TipDialog(browser.context).showToast("您的手机无法访问"+mimetype+"类型的文件", 2000);
		    }else{
		    	browser.startActivity(i);
		    }	
		}
	}
}
