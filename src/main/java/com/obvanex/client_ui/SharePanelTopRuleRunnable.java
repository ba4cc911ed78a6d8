package com.obvanex.client_ui;

import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.R;

/**
 * Places the main content directly above the bottom bar.
 */
final class SharePanelTopRuleRunnable implements Runnable{
	final SharePanel panel;
	SharePanelTopRuleRunnable(SharePanel panel){
		this.panel = panel;
	}
	@Override
	public final void run() {
		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams)panel.mMainContentLayout
				.getLayoutParams();
		ps.addRule(RelativeLayout.ABOVE, R.id.bottom);
		// ALIGN_BOTTOM from an overlaid page is dropped, as RelativeLayout would apply it after ABOVE.
		ps.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
		// setLayoutParams is called again so the new rule triggers a relayout.
		panel.mMainContentLayout.setLayoutParams(ps);
	}

}
