/*
 * Closes the ebookReader it was given when the footer page's back button is clicked.
 */
package com.obvanex.appmill_m188;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener{
	final ebookReader reader;
    
    BackButtonClickListener(ebookReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onClick(View v) {
		reader.finish();
	}
}
