/*
 * Runnable that redraws the expand button's image through setExpandBtnImageResource when run.
 */
package com.obvanex.client_ui;

final class AudioPanelImageRefreshRunnable
		implements
			Runnable {

	final AudioPanel panel;

	AudioPanelImageRefreshRunnable(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void run() {
		panel.setExpandBtnImageResource();
	}
}
