/*
 * Cancels mTip, then mTimer if it is not null, stopping later tasks from that timer.
 */
package com.obvanex.client_ui;

import java.util.TimerTask;

final class TipHideTask
	extends TimerTask
{

	final TipDialog dialog;

	TipHideTask(TipDialog tipdialog)
	{
		dialog = tipdialog;
	}

	@Override
	public final void run()
	{
		dialog.mTip.cancel();
		if(dialog.mTimer!=null){
			dialog.mTimer.cancel();
		}
	}
}
