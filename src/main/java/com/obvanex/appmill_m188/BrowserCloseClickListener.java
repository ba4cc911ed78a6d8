/*
 * Finishes the Browser activity it holds when the attached view is clicked, closing the in-app
 * browser.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class BrowserCloseClickListener implements  View.OnClickListener{
    final Browser browser;
    
    BrowserCloseClickListener(Browser browser) {
        super();

        this.browser = browser;
    }

	@Override
	public final void onClick(View v) {
		browser.finish();
	}
}
