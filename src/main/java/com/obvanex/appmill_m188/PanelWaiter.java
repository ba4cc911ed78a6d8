/*
 * Polls once a second for up to 30 seconds until the footer or side menu panel reports it has
 * initialised, then runs CheckAndOpenRunnable on the UI thread with the intent's URL extra.
 */
package com.obvanex.appmill_m188;

import com.obvanex.client_ui.FooterPanel;
import com.obvanex.client_ui.SideMenuPanel;
import com.obvanex.util.AppConstants;

final class PanelWaiter implements Runnable {
	final AppmillAndroidActivity activity;
	final FooterPanel footerPanel;
	final SideMenuPanel sideMenuPanel;

	PanelWaiter(AppmillAndroidActivity activity, FooterPanel footerPanel, SideMenuPanel sideMenuPanel) {
		this.activity = activity;
		this.footerPanel = footerPanel;
		this.sideMenuPanel = sideMenuPanel;
	}

	@Override
	public final void run() {
		final long tick = System.currentTimeMillis();
		// The loop ends once either non-null panel has initialised; when both panels are null it
		// runs until the 30-second limit.
		while((System.currentTimeMillis() - tick) < 30000L && ((footerPanel == null || !footerPanel.hasInited())	&& (sideMenuPanel == null || !sideMenuPanel.hasInited()))) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// After a timeout nothing is opened.
		if((System.currentTimeMillis() - tick) > 30000L) return;

		final String targetUrl = activity.getIntent().getStringExtra(AppConstants.extraUrl);
		activity.runOnUiThread(new CheckAndOpenRunnable(this, targetUrl));
	}
}
