/*
 * Click handler for a browser option button that moves forward through Browser.goForward.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class BrowserOptionTwoClickListener implements View.OnClickListener{
    final Browser browser;
    
    BrowserOptionTwoClickListener(Browser browser) {
        this.browser = browser;
    }

	@Override
	public final void onClick(View v) {
		Browser.goForward(browser);
		
	}
}
