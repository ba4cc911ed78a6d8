package com.obvanex.media.audio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConfig;
import com.obvanex.util.AppConstants;

import java.lang.reflect.Field;

import standin.ContentServer;
import start.Host;

/**
 * What the audio tests share: the audio state of a new process (the player is one per process, and
 * each test is a new app), the app launched from its launcher until its audio panel is built, and
 * the panel's views.
 */
public class AudioTestSupport {

	/** The content server's root, as the app's config names it (set at launch). */
	public static String ROOT;

	public final Host host;
	public final Activity activity;

	private AudioTestSupport(Host host, Activity activity) {
		this.host = host;
		this.activity = activity;
	}

	public static AudioTestSupport launch() throws Exception {
		Field instance = AudioPlayer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AppConstants.panelExpanded = false;
		AppConstants.playState = null;
		AppConstants.playAttempts = 0;
		ContentServer.start(8188);
		Host host = new Host();
		Activity activity = host.launch();
		ROOT = AppConfig.getInstance(activity).getRootPath();
		assertTrue(host.idleUntil(30000, () -> activity.findViewById(R.id.visibility_panel) != null));
		return new AudioTestSupport(host, activity);
	}

	/** Closes the player, as the process ending would, so its timers do not outlive the test. */
	public void end() {
		AudioPlayer.getInstance(null).stop();
		host.idle(200);
	}

	public View view(int id) {
		return activity.findViewById(id);
	}

	public String title() {
		return ((TextView) view(R.id.btn_name)).getText().toString();
	}

	/** The play time the panel shows, in seconds. */
	public int playSeconds() {
		String[] t = ((TextView) view(R.id.play_time)).getText().toString().split(":");
		return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
	}

	public SeekBar seekBar() {
		return (SeekBar) view(R.id.progress_bar);
	}

	/** What audio.isPlaying() answers the page. */
	public boolean playing() {
		return ((WebActivity) activity).getAudioPanel().isPlaying();
	}

	public boolean waitPlaying(boolean playing) {
		return host.idleUntil(15000, () -> playing() == playing);
	}

	/** The play time keeps still for two seconds. */
	public boolean timeStill() {
		int t = playSeconds();
		host.idle(2000);
		return playSeconds() == t;
	}

	/** The shown button with this text (the footer's, on the home page). */
	public View footerButton(String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	public static String song(String file, String name, String songId) {
		return "{\"url\":\"" + ROOT + "media/" + file + "\",\"name\":\"" + name + "\",\"songId\":\"" + songId
				+ "\",\"category\":\"demo\",\"href\":\"" + ROOT + "video.html\",\"target\":\"_tab\"}";
	}
}
