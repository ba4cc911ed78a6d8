/*
 * Posted by the play/pause toggle after a successful resume; refreshes the expand button image
 * through the listener's panel.
 */
package com.obvanex.client_ui;

final class AudioPlayPlayRunnable
	implements Runnable
{

	final AudioPlayToggleClickListener listener;

	AudioPlayPlayRunnable(AudioPlayToggleClickListener audioplaytoggleclicklistener)
	{
		listener = audioplaytoggleclicklistener;
	}

	@Override
	public final void run()
	{
		listener.panel.setExpandBtnImageResource();
	}
}
