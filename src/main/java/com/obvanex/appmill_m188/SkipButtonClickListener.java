/*
 * Handles the footer page's link button: it opens the link in the in-app browser through
 * reader.openBrowser with the book-link title, or shows a two-second toast when the link is null
 * or empty.
 */
package com.obvanex.appmill_m188;

import android.view.View;

import com.obvanex.client_ui.TipDialog;
import com.obvanex.util.AppConstants;

final class SkipButtonClickListener implements  View.OnClickListener{
   final ebookReader reader;
    
    SkipButtonClickListener(ebookReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onClick(View v) {
		if(reader.bookLinkButton.getBookOptHref()==null || reader.bookLinkButton.getBookOptHref().equals("")){
			new TipDialog(reader.context).showToast("地址为空", 2000);
		}else{
			reader.openBrowser(reader.bookLinkButton.getBookOptHref(), AppConstants.BOOK_LINK_TITLE);
		}
	}
}
