/*
 * Click handler for a browser option button that delegates to Browser.goBackOrFinish for its
 * Browser.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class BrowserOptionOneClickListener implements  View.OnClickListener{
    final Browser browser;
    
    BrowserOptionOneClickListener(Browser browser) {
        this.browser = browser;
    }

	@Override
	public final void onClick(View v) {
		Browser.goBackOrFinish(browser);
	}
}
