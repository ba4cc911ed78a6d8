/*
 * Plays movies registered through the page's video API in MVPlayActivity, and follows the shared
 * player from PlayerController through Robolectric's ShadowMediaPlayer. launch starts the server
 * and the app, waits for the splash to go, then empties the process-wide movie list. js builds
 * calls of the form api.method("json"), and play calls video.play, then starts whatever activity
 * is pending. The tests cover pausing audio, resolving a redirecting play address, recommendations
 * at the end of a movie, the player controls, missing movies and bad streams, and handing a URL to
 * a system player by its MIME type.
 */
package com.obvanex.appmill_m188;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.media.player.PlayerController;
import com.obvanex.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import standin.ContentServer;
import start.Host;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	static final String ROOT = "http://127.0.0.1:8188/";
	/** v1 is played through the server's play address (a redirect), v2 straight from its file. */
	static final String MOVIES = "[{\"movieId\":\"v1\",\"name\":\"小镇一日 A Day in Town\",\"singer\":\"Appmill\",\"img\":\"" + ROOT
			+ "img/photo2.png\",\"url\":\"" + ROOT + "play?v=clip1.mp4\",\"category\":\"demo\"},"
			+ "{\"movieId\":\"v2\",\"name\":\"Direct\",\"singer\":\"Appmill\",\"img\":\"" + ROOT + "img/photo3.png\",\"url\":\"" + ROOT
			+ "media/clip1.mp4?from=list\",\"category\":\"demo\"}]";

	/** The streams they play: v1's play address redirects to the file; v2's gets the IMSI appended and is used as it is. */
	static final String V1_STREAM = ROOT + "media/clip1.mp4";
	/**
	 * Built on each call, because the appended value comes from AppConstants.getImsi when the test
	 * runs: ROOT + "media/clip1.mp4?from=list&imsi=" + that value.
	 */
	static String v2Stream() {
		return ROOT + "media/clip1.mp4?from=list&imsi=" + AppConstants.getImsi();
	}

	private Host host;

	private Activity launch() throws Exception {
		ContentServer.start(8188);
		host = new Host();
		Activity main = host.launch();
		// Only the splash is waited for; tests that need other panels wait for them on their own.
		assertTrue(host.idleUntil(15000, () -> main.findViewById(R.id.splash).getVisibility() == View.GONE));
		// the movie list is the process's: start each test from an empty one
		js("video", "removeMovies", "[{\"movieId\":\"v1\"},{\"movieId\":\"v2\"},{\"movieId\":\"gone\"}]");
		return main;
	}

	private void js(String api, String method, String json) throws Exception {
		// JSONObject.quote turns the JSON into one escaped string literal, so video.play receives
		// "{\"movieId\":\"v1\"}" as a single string argument.
		host.js(api + "." + method + "(" + JSONObject.quote(json) + ")");
	}

	private MVPlayActivity play(String movieId) throws Exception {
		js("video", "play", "{\"movieId\":\"" + movieId + "\"}");
		host.startPending();
		// Null means no player activity came to the top, which is how the tests tell that a movie
		// opened nothing.
		return host.top() instanceof MVPlayActivity ? (MVPlayActivity) host.top() : null;
	}

	private static ShadowMediaPlayer player() {
		return shadowOf(PlayerController.getPlayer());
	}

	private static boolean playing(String source) {
		// Both the STARTED state and the exact source URI must match, so the same file with a
		// different query does not count.
		return player().getState() == State.STARTED && player().getSourceUri() != null
				&& player().getSourceUri().toString().equals(source);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private List<String> toasts() {
		List<String> out = new ArrayList<>();
		for (Toast t : shadowOf(host.app).getShownToasts())
			if (t.getView() != null)
				Host.texts(t.getView(), out, false);
		return out;
	}

	@Test
	public void playPausesAudioOpensThePlayerOnTheMovieThenRecommendsAndPlaysTheNext() throws Exception {
		WebActivity main = (WebActivity) launch();
		// audio.set needs the panel to exist, so the test waits for it first.
		assertTrue(host.idleUntil(20000, () -> main.findViewById(R.id.visibility_panel) != null));
		host.js("audio.set({\"style\":1,\"autoPlay\":true,\"visible\":true,\"content\":[{\"url\":\"" + ROOT
				+ "media/song1.m4a\",\"name\":\"Morning\",\"songId\":\"s1\",\"category\":\"demo\"}]})");
		assertTrue(host.idleUntil(20000, () -> main.getAudioPanel().isPlaying()));
		js("video", "addMovies", MOVIES);
		MVPlayActivity player = play("v1");
		assertNotNull(player);
		assertTrue(host.idleUntil(10000, () -> !main.getAudioPanel().isPlaying()));
		// play_id is 0 for v1, the first movie added; -1 would mean the extra is missing.
		assertEquals(0, player.getIntent().getIntExtra("play_id", -1));
		// the play address is resolved to the stream it redirects to
		assertTrue(host.idleUntil(20000, () -> playing(V1_STREAM)));
		assertEquals("小镇一日 A Day in Town", text(player, R.id.IDT_INFO));
		// The gallery holds both added movies.
		assertEquals(2, player.gallery.getCount());

		// at the end (4 s) the recommended movies, then the next one after 5 s
		assertTrue(host.idleUntil(15000, () -> player.findViewById(R.id.IDP_COMPLETE_PANEL).getVisibility() == View.VISIBLE));
		assertEquals("Direct", text(player.findViewById(R.id.ID_RECOMMEND_1), R.id.TEXT_1));
		// The long name shows cut short with " ...", while "Direct" fits and shows whole.
		assertEquals("小镇一日 A ...", text(player.findViewById(R.id.ID_RECOMMEND_2), R.id.TEXT_1));
		// a direct stream address resolves to itself and plays as it is
		assertTrue(host.idleUntil(20000, () -> playing(v2Stream())));
		assertEquals("Direct", text(player, R.id.IDT_INFO));
		// Once the next movie plays, the completion panel is hidden again.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.IDP_COMPLETE_PANEL).getVisibility());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void controlsPauseSeekStepAndBackClosesThePlayer() throws Exception {
		launch();
		// the device finds both streams a minute long, so no movie ends during the test
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V1_STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v2Stream()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		js("video", "addMovies", MOVIES);
		MVPlayActivity player = play("v1");
		assertTrue(host.idleUntil(20000, () -> playing(V1_STREAM)));

		host.tap("IDB_PLAY_PAUSE_MV");
		assertTrue(host.idleUntil(10000, () -> player().getState() == State.PAUSED));
		host.tap("IDB_PLAY_PAUSE_MV");
		assertTrue(host.idleUntil(10000, () -> player().getState() == State.STARTED));

		SeekBar bar = player.findViewById(R.id.IDS_PLAY_PROGRESS);
		// The bar's maximum equals the 60000 ms duration registered above.
		assertEquals(60000, bar.getMax());
		bar.setProgress(30000);
		// The listener gets the start and stop of a drag, as a user's touch would deliver them;
		// the test then waits for the player position to reach 30000.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(host.idleUntil(10000, () -> PlayerController.getPlayer().getCurrentPosition() >= 30000));

		host.tap("IDB_NEXT_MV");
		assertTrue(host.idleUntil(20000, () -> "Direct".equals(text(player, R.id.IDT_INFO)) && playing(v2Stream())));
		host.tap("IDB_PRE_MV");
		assertTrue(host.idleUntil(20000, () -> text(player, R.id.IDT_INFO).startsWith("小镇一日") && playing(V1_STREAM)));
		// Item 1 of the bottom strip is the second movie added, v2.
		host.tapItem("IDS_BOTTOM", 1);
		assertTrue(host.idleUntil(20000, () -> "Direct".equals(text(player, R.id.IDT_INFO)) && playing(v2Stream())));

		// Held before the player closes, so the state can still be read from this same shadow
		// after the activity is destroyed.
		ShadowMediaPlayer shared = player();
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.isFinishing());
		// the device then destroys the finished player: the shared MediaPlayer is stopped and released
		for (org.robolectric.android.controller.ActivityController<? extends Activity> c : host.activities)
			if (c.get() == player)
				c.pause().stop().destroy();
		// State.END is the state a released MediaPlayer reports.
		assertTrue(host.idleUntil(10000, () -> shared.getState() == State.END));
	}

	@Test
	public void movieNotInTheListOpensNothingAndABadStreamKeepsThePlayerOpen() throws Exception {
		Activity main = launch();
		js("video", "addMovies", MOVIES);
		// v9 was never added, so no player opens.
		assertNull(play("v9"));
		js("video", "removeMovies", "[{\"movieId\":\"v1\"}]");
		// A movie removed from the list opens nothing either, and the main activity stays on top.
		assertNull(play("v1"));
		assertEquals(main, host.top());

		// A movie whose play address points at a missing file, and whose image is empty.
		js("video", "addMovies", "[{\"movieId\":\"gone\",\"name\":\"Gone\",\"img\":\"\",\"url\":\"" + ROOT + "play?v=missing.mp4\"}]");
		MVPlayActivity player = play("gone");
		assertNotNull(player);
		assertTrue(host.idleUntil(20000, () -> toasts().contains("视频数据源错误")));
		// the player stays open (to go on to the next movie after its wait)
		assertFalse(player.isFinishing());
	}

	@Test
	public void systemPlayerOpensAnAppForTheTypeOrSaysNoneCan() throws Exception {
		launch();
		// No app is registered for video/mp4 yet, so only a toast shows and nothing is started.
		js("video", "playWithSystemPlayer", "{\"url\":\"" + ROOT + "play?v=clip1.mp4\"}");
		assertTrue(host.idleUntil(20000, () -> toasts().contains("您的手机无法访问video/mp4类型的文件")));
		assertNull(shadowOf(host.app).getNextStartedActivity());

		ComponentName app = new ComponentName("org.example.video", "org.example.video.PlayActivity");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		// This filter matches a VIEW intent with the DEFAULT category, the http scheme and any
		// video type, video/mp4 included.
		filter.addDataType("video/*");
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(app, filter);
		js("video", "playWithSystemPlayer", "{\"url\":\"" + ROOT + "play?v=clip1.mp4\"}");
		// A one-element array lets the lambda keep the intent it takes from the queue.
		Intent[] started = new Intent[1];
		assertTrue(host.idleUntil(20000, () -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		// The intent carries the resolved stream rather than the play address, with its type set
		// to video/mp4.
		assertEquals(ROOT + "media/clip1.mp4", started[0].getDataString());
		assertEquals("video/mp4", started[0].getType());
	}
}
