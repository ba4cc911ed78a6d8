/*
 * Handles the footer page's download button: it opens the button's link through
 * reader.openExternalUri, or shows a two-second toast when the link is null or empty.
 */
package com.obvanex.appmill_m188;

import android.view.View;

import com.obvanex.client_ui.TipDialog;

final class DownloadButtonClickListener implements  View.OnClickListener{
   final ebookReader reader;
    
    DownloadButtonClickListener(ebookReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onClick(View v) {
		if(reader.downloadButton.getBookOptHref()==null || reader.downloadButton.getBookOptHref().equals("")){
			new TipDialog(reader.context).showToast("地址为空", 2000);
		}else{
			reader.openExternalUri(reader.downloadButton.getBookOptHref());
		}
	}
}
