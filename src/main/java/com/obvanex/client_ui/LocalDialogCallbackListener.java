/*
 * Dialog button listener that passes its fixed callback name to the owning LocalDialog's
 * setCallBack on any click, whichever button index is clicked.
 */
package com.obvanex.client_ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class LocalDialogCallbackListener implements OnClickListener{
	final LocalDialog dialog;
	final String callBackName;

	LocalDialogCallbackListener(LocalDialog dialog, String callBackName){
		this.dialog = dialog;
		this.callBackName = callBackName;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.setCallBack(callBackName);
	}

}
