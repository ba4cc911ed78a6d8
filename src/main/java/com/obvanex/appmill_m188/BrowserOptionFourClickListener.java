/*
 * Click handler for a browser option button that stops the current page load through
 * Browser.stopLoading.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class BrowserOptionFourClickListener implements View.OnClickListener{
    final Browser browser;
    
    BrowserOptionFourClickListener(Browser browser) {
        this.browser = browser;
    }

	@Override
	public final void onClick(View v) {
		Browser.stopLoading(browser);
	}
	
}
