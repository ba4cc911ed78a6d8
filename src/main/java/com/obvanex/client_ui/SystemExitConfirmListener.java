package com.obvanex.client_ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.obvanex.util.AppConstants;

/**
 * Confirm button of the exit dialog; it broadcasts closeAction rather than finishing an activity
 * directly.
 */
final class SystemExitConfirmListener
	implements android.content.DialogInterface.OnClickListener
{

	final SystemExitDialog dialog;

	SystemExitConfirmListener(SystemExitDialog systemexitdialog)
	{
		dialog = systemexitdialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		Intent intent = new Intent(AppConstants.closeAction);
		// Only receivers registered for closeAction react; the dialog itself is not touched here.
		dialog.ctx.sendBroadcast(intent);
	}
}
