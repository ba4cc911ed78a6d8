/*
 * The later button runs the JavaScript call ignoreUpdate() through UpdateSoftware.mCtx.loadUrl2.
 */
package com.obvanex.client_ui;

import android.content.DialogInterface;

final class UpdateLaterClickListener
	implements android.content.DialogInterface.OnClickListener
{

	final UpdateCheckTask task;

	UpdateLaterClickListener(UpdateCheckTask updatechecktask)
	{
		task = updatechecktask;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		UpdateSoftware.mCtx.loadUrl2("javascript:ignoreUpdate();");
	}
}
