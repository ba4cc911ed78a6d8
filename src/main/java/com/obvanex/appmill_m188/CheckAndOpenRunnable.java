/*
 * Opens a URL for the panel's activity. When the activity has a column for it, a reload is marked
 * pending and it opens locally; otherwise it opens in new mode.
 */
package com.obvanex.appmill_m188;

import com.obvanex.util.AppConstants;

final class CheckAndOpenRunnable implements Runnable {
	final PanelWaiter owner;
	final String url;

	CheckAndOpenRunnable(PanelWaiter panelwaiter, String url) {
		owner = panelwaiter;
		this.url = url;
	}

	public final void run() {
	    if(AppmillAndroidActivity.hasColumn(owner.activity, url)){
          owner.activity.setReloadPending();
          owner.activity.navigateTo(url, AppConstants.OPEN_MODE_LOCAL);
	    }else{
	        owner.activity.navigateTo(url, AppConstants.OPEN_MODE_NEW);
	    }
	}
}
