/*
 * Runnable that starts the panel's mMusicScale, so the start can be scheduled as a task.
 */
package com.obvanex.client_ui;

final class AudioPanelScaleStartRunnable
		implements
			Runnable {

	final AudioPanel panel;

	AudioPanelScaleStartRunnable(AudioPanel audiopanel) {
		panel = audiopanel;
	}

	@Override
	public final void run() {
		panel.mMusicScale.start();
	}
}
