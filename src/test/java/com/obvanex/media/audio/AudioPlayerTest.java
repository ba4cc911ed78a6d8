/*
 * Drives the audio player through the page's audio object, and in one test through AudioPlayer
 * directly, then reads the outcome off the audio panel through AudioTestSupport: title, play time,
 * seek bar and playing state. Each test launches a new app, which resets the player and audio
 * state, and AudioTestBase stops the player afterwards. The launched site's playlist starts with
 * 晨曲 Morning, song s1 in category demo, followed by 晚风 Evening.
 */
package com.obvanex.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest extends AudioTestBase {

	/** audio.addSongs adds to the site's playlist and plays the first added song; audio.removeSongs takes a song out of the turn. */
	@Test
	public void addSongsPlaysAddedSongAndRemoveSongsTakesItOut() throws Exception {
		app = AudioTestSupport.launch();
		// Adding a song makes it the current title and starts playing it.
		app.host.js("audio.addSongs([" + AudioTestSupport.song("song1.m4a", "Reprise", "s3") + "])");
		assertEquals("Reprise", app.title());
		assertTrue(app.waitPlaying(true));

		app.host.js("audio.next()");
		assertEquals("晨曲 Morning", app.title());
		// With s2 out of the turn, next after Morning lands on Reprise again.
		app.host.js("audio.removeSongs([{\"songId\":\"s2\",\"category\":\"demo\"}])");
		app.host.js("audio.next()");
		assertEquals("Reprise", app.title());
	}

	/** audio.play, pause, next, stop, restart and clear act on the player; audio.isPlaying answers. */
	@Test
	public void transportCommandsActOnPlayer() throws Exception {
		app = AudioTestSupport.launch();
		app.host.js("audio.play()");
		assertEquals("晨曲 Morning", app.title());
		assertTrue(app.waitPlaying(true));
		assertEquals(true, app.host.js("audio.isPlaying()"));

		app.host.js("audio.pause()");
		assertEquals(false, app.host.js("audio.isPlaying()"));
		// timeStill idles 2 s, so the time is proven still before it is read; the later wait for a
		// larger time shows play resumed.
		assertTrue(app.host.idleUntil(3000, app::timeStill));
		int at = app.playSeconds();
		app.host.js("audio.play()");
		assertTrue(app.waitPlaying(true));
		assertTrue(app.host.idleUntil(15000, () -> app.playSeconds() > at));

		app.host.js("audio.next()");
		assertEquals("晚风 Evening", app.title());
		// A seek bar maximum of 240000 ms shows the second song's duration has been loaded.
		assertTrue(app.host.idleUntil(15000, () -> app.seekBar().getMax() == 240000 && app.playing()));

		app.host.js("audio.pause()");
		// stop after pause brings the shown time back to 0:00 within 10 s.
		app.host.js("audio.stop()");
		assertFalse(app.playing());
		assertTrue(app.host.idleUntil(10000, () -> app.playSeconds() == 0));

		// restart returns to the playlist's first song and plays it.
		app.host.js("audio.restart()");
		assertEquals("晨曲 Morning", app.title());
		assertTrue(app.waitPlaying(true));
		assertTrue(app.host.idleUntil(15000, () -> app.playSeconds() >= 1));

		app.host.js("audio.clear()");
		// Clearing while a song plays still lets next play the first song.
		app.host.js("audio.next()");
		assertEquals("晨曲 Morning", app.title());
		assertTrue(app.playing());
	}

	/** Commands on an empty playlist do nothing, and nothing plays. */
	@Test
	public void commandsOnEmptyPlaylist() throws Exception {
		app = AudioTestSupport.launch();
		// Cleared right after launch, the list stays empty: play, next and restart start nothing,
		// and after 4 s the shown time is still 0.
		app.host.js("audio.clear()");
		app.host.js("audio.play()");
		app.host.js("audio.next()");
		app.host.js("audio.restart()");
		app.host.idle(4000);
		assertEquals(false, app.host.js("audio.isPlaying()"));
		assertEquals(0, app.playSeconds());
	}

	/** A song is selected by its songId and category; after the list is cleared, its new first song is selected too. */
	@Test
	public void selectSongPlaysTheSongOfThatIdAndCategoryAlsoAfterAClear() throws Exception {
		app = AudioTestSupport.launch();
		// Passes null, relying on the player the launch already created.
		AudioPlayer player = AudioPlayer.getInstance(null);
		String url = AudioTestSupport.ROOT + "media/song1.m4a";
		player.addSong("Live", url, "s1", "live", null, null);
		// The id s1 exists under both live and demo, so the category decides which song plays.
		player.selectSong("s1", "live");
		assertTrue(app.host.idleUntil(5000, () -> "Live".equals(app.title())));
		player.selectSong("s1", "demo");
		assertTrue(app.host.idleUntil(5000, () -> "晨曲 Morning".equals(app.title())));

		player.clearPlaylist();
		// After clearPlaylist, a newly added song can still be selected by its id and category.
		player.addSong("Reprise", url, "s3", "demo", null, null);
		player.selectSong("s3", "demo");
		assertTrue(app.host.idleUntil(5000, () -> "Reprise".equals(app.title())));
	}
}
