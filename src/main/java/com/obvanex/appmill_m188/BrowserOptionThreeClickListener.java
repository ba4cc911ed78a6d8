/*
 * Click handler for a browser option button that reloads the current page through Browser.reload.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class BrowserOptionThreeClickListener implements View.OnClickListener{
    final Browser browser;
    
    BrowserOptionThreeClickListener(Browser browser) {
        super();

        this.browser = browser;
    }

	@Override
	public final void onClick(View v) {
		Browser.reload(browser);
	}
	
}
