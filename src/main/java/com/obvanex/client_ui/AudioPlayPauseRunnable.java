/*
 * Posted by the play/pause toggle after a successful pause; redraws the expand button image
 * through the listener's panel.
 */
package com.obvanex.client_ui;

final class AudioPlayPauseRunnable
	implements Runnable
{

	final AudioPlayToggleClickListener listener;

	AudioPlayPauseRunnable(AudioPlayToggleClickListener audioplaytoggleclicklistener)
	{
		listener = audioplaytoggleclicklistener;
	}

	// 刷新按钮背景图片
	@Override
	public final void run()
	{
		listener.panel.setExpandBtnImageResource();
	}
}
