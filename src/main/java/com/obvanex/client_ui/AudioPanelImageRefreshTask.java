/*
 * Runnable form of the panel's expand-button image refresh, with the same body as
 * AudioPanelImageRefreshRunnable.
 */
package com.obvanex.client_ui;

final class AudioPanelImageRefreshTask
	implements Runnable
{

	final AudioPanel panel;

	AudioPanelImageRefreshTask(AudioPanel audiopanel)
	{
		panel = audiopanel;
	}

	@Override
	public final void run()
	{
		panel.setExpandBtnImageResource();
	}
}
