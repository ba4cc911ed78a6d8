/*
 * Checks that a song whose source never finishes preparing is dropped after a time-out and the
 * playlist moves on. The media shadow is told the live.m4a URL never completes preparation. The
 * title stays Live for at least 10 s, then changes to Morning within 20 s more, and Morning plays
 * with its 180000 ms duration on the seek bar.
 */
package com.obvanex.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StallTimeoutTaskTest extends AudioTestBase {

	/** A song whose source never gets ready is skipped after the time-out, and the next song plays. */
	@Test
	public void songNotReadyInTimeIsSkipped() throws Exception {
		app = AudioTestSupport.launch();
		// In ShadowMediaPlayer.MediaInfo the arguments are duration and preparation delay; a delay
		// of -1 means preparation never completes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioTestSupport.ROOT + "media/live.m4a"), new ShadowMediaPlayer.MediaInfo(60000, -1));
		app.host.js("audio.addSongs([" + AudioTestSupport.song("live.m4a", "Live", "s9") + "])");
		assertEquals("Live", app.title());
		// Still Live after 10 s shows the time-out is longer than that.
		app.host.idle(10000);
		assertEquals("Live", app.title());
		assertTrue(app.host.idleUntil(20000, () -> app.title().equals("晨曲 Morning")));
		assertTrue(app.waitPlaying(true));
		assertEquals(180000, app.seekBar().getMax());
	}
}
