package com.obvanex.media.audio;

import org.junit.After;

/** A test of the audio player: the app it launched (AudioTestSupport.launch) has its player closed after each test. */
public abstract class AudioTestBase {

	protected AudioTestSupport app;

	@After
	public void end() {
		if (app != null)
			app.end();
	}
}
