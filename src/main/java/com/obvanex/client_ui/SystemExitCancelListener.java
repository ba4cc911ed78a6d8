/*
 * Cancel button of the exit dialog: it keeps a SystemExitDialog reference, but its click takes no
 * action.
 */
package com.obvanex.client_ui;

import android.content.DialogInterface;

final class SystemExitCancelListener
	implements android.content.DialogInterface.OnClickListener
{

	final SystemExitDialog dialog;

	SystemExitCancelListener(SystemExitDialog systemexitdialog)
	{
		dialog = systemexitdialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
