package com.obvanex.media.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioControlReceiverTest extends AudioTestBase {

	/** The phone's state changes as a call comes and goes, and it tells the apps. */
	private void phone(int state, String extraState) {
		TelephonyManager tm = (TelephonyManager) app.host.app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state);
		app.host.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extraState));
	}

	/** Ringing, off-hook and an outgoing call pause the music; it plays on when the call ends. */
	@Test
	public void phoneCallPausesAndMusicResumesAfter() throws Exception {
		app = AudioTestSupport.launch();
		app.host.js("audio.play()");
		assertTrue(app.waitPlaying(true));
		// the song has played a moment when the call comes: paused at 0 ms, it would resume as a song not yet started
		assertTrue(app.host.idleUntil(15000, () -> app.playSeconds() >= 1));

		phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(app.playing());
		assertTrue(app.host.idleUntil(3000, app::timeStill));
		phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertTrue(app.timeStill());
		phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(app.waitPlaying(true));
		assertTrue(app.host.idleUntil(3000, () -> !app.timeStill()));

		app.host.broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10086"));
		assertFalse(app.playing());
		phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertTrue(app.host.idleUntil(3000, app::timeStill));
		phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(app.waitPlaying(true));
	}
}
