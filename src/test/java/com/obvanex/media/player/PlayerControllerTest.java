/*
 * Checks that PlayerController.stopPlayer, called while pausePlayer is still inside
 * MediaPlayer.pause, does not stop the player during that pause. The player field is replaced by a
 * MediaPlayer whose pause blocks on a latch for up to 2 s and whose stop records whether a pause
 * was running. The test passes once the controller has cleared the field and reports ready within
 * 10 s, with stop never overlapping pause.
 */
package com.obvanex.media.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** The shared video player's background tasks. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

	/**
	 * volatile because pause and stop are called from the controller's background tasks, not the
	 * test thread.
	 */
	private volatile boolean pausing, stoppedWhilePausing;

	@Test
	public void stopWaitsForThePauseInProgress() throws Exception {
		CountDownLatch stopped = new CountDownLatch(1);
		// a pause that takes a while: it ends once the player is stopped, or after 2 s
		PlayerController.player = new MediaPlayer() {
			@Override
			public void pause() {
				pausing = true;
				try {
					stopped.await(2, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				pausing = false;
			}

			@Override
			public void stop() {
				// When stop waits for the pause, the latch is not counted down in time, so the
				// pause runs its full 2 s first.
				stoppedWhilePausing |= pausing;
				stopped.countDown();
			}
		};
		PlayerController.pausePlayer();
		PlayerController.stopPlayer();
		assertTrue(new Host().idleUntil(10000, () -> PlayerController.player == null && PlayerController.isReady()));
		assertFalse("the player was stopped and released during its pause", stoppedWhilePausing);
	}
}
