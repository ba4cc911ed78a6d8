/*
 * Sets reader.progressDialog to null on each dismiss, so later null checks in ebookReader and
 * ReaderHandler find no dialog.
 */
package com.obvanex.appmill_m188;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
	final ebookReader reader;
    
    ProgressDismissListener(ebookReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		reader.progressDialog = null;
	}
}
