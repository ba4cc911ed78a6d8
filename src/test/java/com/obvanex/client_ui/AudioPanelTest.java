/*
 * Checks the audio panel against the site's audio block and against audio.set. The tests cover
 * where the panel sits in the layout, the title it shows, whether the player starts, and how its
 * taps, seek bar and buttons drive playback and load a song's page. Each test starts from
 * AudioTestSupport.launch and polls through app.host until a state is reached.
 */
package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obvanex.appmill_m188.R;
import com.obvanex.media.audio.AudioTestBase;
import com.obvanex.media.audio.AudioTestSupport;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPanelTest extends AudioTestBase {

	/** The site's audio block (style 1, hidden, autoPlay false) builds the panel above the footer with the playlist; the music page shows it, and the title opens the song's link. */
	@Test
	public void pageAttributesBuildPanelAboveFooterWithPlaylist() throws Exception {
		app = AudioTestSupport.launch();
		// The panel is the parent of visibility_panel, and its ABOVE layout rule must name the
		// footer's id, R.id.bottom.
		View panel = (View) app.view(R.id.visibility_panel).getParent();
		assertEquals(R.id.main_layout, ((View) panel.getParent()).getId());
		assertEquals(R.id.bottom, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules()[RelativeLayout.ABOVE]);
		assertEquals("晨曲 Morning", app.title());
		assertFalse(panel.isShown());
		// Four idle seconds with autoPlay false must leave the player stopped.
		app.host.idle(4000);
		assertEquals(false, app.host.js("audio.isPlaying()"));

		assertTrue(app.host.idleUntil(30000, () -> app.footerButton("音乐") != null));
		app.footerButton("音乐").performClick();
		assertTrue(app.host.idleUntil(15000, panel::isShown));
		assertEquals(false, app.host.js("audio.isPlaying()"));
		// One tap on visibility_panel expands the panel; btn_name then loads the song's link into
		// the first WebView.
		app.host.tap("visibility_panel");
		assertEquals(View.VISIBLE, app.view(R.id.info_panel).getVisibility());
		app.host.tap("btn_name");
		assertTrue(app.host.idleUntil(10000, () -> (AudioTestSupport.ROOT + "music.html?song=s1").equals(shadowOf(app.host.webViews().get(0)).getLastLoadedUrl())));
	}

	/** audio.set with autoPlay: the panel shows expanded, the first song plays, and the player's status reaches the panel. */
	@Test
	public void setAutoPlaysFirstSongAndPanelFollowsPlayer() throws Exception {
		app = AudioTestSupport.launch();
		app.host.js("audio.set({\"style\":1,\"expand\":true,\"autoPlay\":true,\"visible\":true,\"content\":["
				+ AudioTestSupport.song("song2.m4a", "晚风 Evening", "s2") + "]})");
		assertTrue(app.view(R.id.visibility_panel).isShown());
		assertEquals(View.VISIBLE, app.view(R.id.info_panel).getVisibility());
		assertEquals("晚风 Evening", app.title());
		assertTrue(app.waitPlaying(true));
		assertEquals(240000, app.seekBar().getMax());
		// A progress of 1000 reached together with one played second ties the seek bar to
		// milliseconds.
		assertTrue(app.host.idleUntil(15000, () -> app.playSeconds() >= 1 && app.seekBar().getProgress() >= 1000));
		assertEquals(true, app.host.js("audio.isPlaying()"));
	}

	/** In a zone whose offset is not whole hours, the play time still counts from 00:00. */
	@Test
	public void playTimeCountsFromZeroInAHalfHourZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is shared by the whole JVM, so the finally block restores it for later
		// tests. Kolkata's offset is five and a half hours, so any half-hour shift in the shown
		// time would push playSeconds past 60.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			app = AudioTestSupport.launch();
			app.host.js("audio.set({\"visible\":true,\"autoPlay\":true,\"content\":[" + AudioTestSupport.song("song1.m4a", "晨曲 Morning", "s1") + "]})");
			assertTrue(app.waitPlaying(true));
			assertTrue(app.host.idleUntil(15000, () -> app.playSeconds() >= 1));
			assertTrue(app.playSeconds() < 60);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The panel's own controls: expand, play/pause, next, the seek bar, the title's link, collapse. */
	@Test
	public void panelControlsDriveThePlayer() throws Exception {
		app = AudioTestSupport.launch();
		app.host.js("audio.set({\"visible\":true,\"autoPlay\":true,\"content\":[" + AudioTestSupport.song("song1.m4a", "晨曲 Morning", "s1") + "]})");
		assertTrue(app.waitPlaying(true));

		// Tapping a collapsed panel expands it and shows the info panel and the next button.
		// Further taps on the expanded panel toggle between pause and play.
		app.host.tap("visibility_panel");
		assertEquals(View.VISIBLE, app.view(R.id.info_panel).getVisibility());
		assertEquals(View.VISIBLE, app.view(R.id.btn_next).getVisibility());

		app.host.tap("visibility_panel");
		assertFalse(app.playing());
		// Polled until the shown time stops, which proves the pause halted the player and did more
		// than change the button.
		assertTrue(app.host.idleUntil(10000, app::timeStill));
		app.host.tap("visibility_panel");
		assertTrue(app.playing());
		assertTrue(app.host.idleUntil(15000, () -> !app.timeStill()));

		SeekBar bar = app.seekBar();
		// The drag is replayed through the bar's own listener as start, a user change to 60000 and
		// stop, so the seek takes the same path a finger would.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		drag.onProgressChanged(bar, 60000, true);
		drag.onStopTrackingTouch(bar);
		assertTrue(app.host.idleUntil(15000, () -> app.playSeconds() >= 60));
		assertTrue(app.waitPlaying(true));

		app.host.tap("btn_next");
		assertEquals("晚风 Evening", app.title());
		assertTrue(app.host.idleUntil(15000, () -> app.seekBar().getMax() == 240000 && app.playing()));

		app.host.tap("btn_name");
		assertTrue(app.host.idleUntil(10000, () -> (AudioTestSupport.ROOT + "music.html?song=s2").equals(shadowOf(app.host.webViews().get(0)).getLastLoadedUrl())));

		// btn_close collapses the info panel and the next button to INVISIBLE, not GONE.
		app.host.tap("btn_close");
		assertEquals(View.INVISIBLE, app.view(R.id.info_panel).getVisibility());
		assertEquals(View.INVISIBLE, app.view(R.id.btn_next).getVisibility());
	}
}
