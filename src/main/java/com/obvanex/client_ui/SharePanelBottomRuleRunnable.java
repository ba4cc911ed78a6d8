/*
 * Runnable that lays the share panel's content over the bottom bar by aligning its bottom with
 * R.id.bottom.
 */
package com.obvanex.client_ui;

import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;

final class SharePanelBottomRuleRunnable implements Runnable{
	final SharePanel panel;
	SharePanelBottomRuleRunnable(SharePanel panel){
		this.panel = panel;
	}
	@Override
	public final void run() {
		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams)panel.mMainContentLayout
				.getLayoutParams();
		ps.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bottom);
		// ABOVE from a page laid out above the dock is dropped.
		ps.addRule(RelativeLayout.ABOVE, 0);
		// setLayoutParams is needed so the changed rules take effect in a new layout.
		panel.mMainContentLayout.setLayoutParams(ps);
	}
}
