/*
 * Timer task that shows the dialog's mTip when the timer fires.
 */
package com.obvanex.client_ui;

import java.util.TimerTask;

final class TipShowTask
	extends TimerTask
{

	final TipDialog dialog;

	TipShowTask(TipDialog tipdialog)
	{
		dialog = tipdialog;
	}

	@Override
	public final void run()
	{
		dialog.mTip.show();
	}
}
