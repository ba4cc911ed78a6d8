/*
 * Handles MVPlayActivity's messages on the main thread, where the activity creates it, and reads
 * and changes the activity's fields directly. Case 10 loads the current item, case 2 refreshes the
 * seek bar and case 3 fades the controls out; cases 11 to 14 report reset, timeout, data and
 * network failures, and case 15 moves to the next item. Cases 3 and 10 to 13 do nothing while
 * owner.paused is set.
 */
package com.obvanex.appmill_m188;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.obvanex.appmill.download.NetworkUtil;
import com.obvanex.client_ui.Entity;
import com.obvanex.client_ui.TipDialog;
import com.obvanex.media.player.PlayerController;
import com.obvanex.util.ResolveUrlTask;

final class PlayHandler extends Handler {
	final MVPlayActivity owner;

	PlayHandler(MVPlayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// The position is read only while prepared, which message 15, onError and onCompletion
			// clear.
			if (owner.player != null && owner.prepared)
				owner.progressBar.setProgress(owner.player.getCurrentPosition());

			break;
		case 3:
			if (!owner.paused) {
				// AlphaAnimation 控制动画效果，起始状态，结束状态
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(2000);
				owner.controlPanel.setAnimation(alphaAnimation);
				owner.controlPanel.setVisibility(View.INVISIBLE);
			}
			break;
		case 10:
			if (!owner.paused) {
				Log.i(owner.tag, "播放器准备完毕");
				// Cancels a pending message 11 and hides the completion panel before loading.
				owner.handler.removeMessages(11);
				owner.completePanel.setVisibility(View.INVISIBLE);
				owner.hideControls();
				Entity entity = (Entity) owner.playList.get(owner.playIndex);
				owner.songInfo.setText(entity.getSong());
				owner.url = entity.getUrl();
				// A URL containing "://" is remote: ResolveUrlTask resolves it and message 13 is
				// posted 30 seconds later as a timeout. Anything else is a local URI passed
				// straight to the player.
				if (-1 != owner.url.indexOf("://")) {
					owner.localSource = false;
					String url = owner.url;

					Log.i(owner.tag, "play url:" + url);
					// A trimmed URL shorter than four characters posts the data error at once.
					if (url == null || url.trim().length() < 4) {
						owner.postMessage(13, 0);
					} else {
						owner.loadTask = new ResolveUrlTask(owner, new RealUrlCallback(owner));
						owner.loadTask.execute(new String[] { url });
						owner.postMessage(13, 30000);
					}
				} else {
					owner.localSource = true;
					try {
						owner.player.setDataSource(owner, Uri.parse(owner.url));

						owner.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						owner.player.setScreenOnWhilePlaying(true);
						// prepareAsync leads to onPrepared; any exception is only printed.
						owner.player.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			return;
		case 11:
			// Reports a failed reset only for remote items, and only when PlayerController is not
			// ready.
			if (!owner.paused && !PlayerController.isReady() && !owner.localSource) {
				owner.hideProgress();
				new TipDialog(owner).showToast(owner.getString(R.string.play_reset_err), 2000);
				owner.playing = false;
				owner.hideControls();
				owner.setPlayIcon(false);
			}
			return;
		case 12:
			if (!owner.paused) {
				if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
					owner.hideProgress();
					owner.setPlayIcon(false);
					if (NetworkUtil.isNetworkAvailable(owner.context)) {
						new TipDialog(owner).showToast(owner.getString(R.string.play_time_out), R.drawable.net_not_cool, 1000);
					} else {
						new TipDialog(owner).showToast(owner.getString(R.string.play_net_err),
								R.drawable.err_datasource_net, 1000);
					}
					owner.hideControls();
					owner.playing = false;
				}
				// paused is set even when no dialog was showing, so the paused-checked cases stay
				// silent until playAt clears it.
				owner.paused = true;
			}
			break;
		case 13:
			if (!owner.paused) {
				// Removes further pending timeouts, then advances to the next item after five
				// seconds.
				owner.handler.removeMessages(13);
				if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
					owner.hideProgress();
					owner.setPlayIcon(false);
					new TipDialog(owner).showToast(owner.getString(R.string.data_error),
							R.drawable.err_datasource_net, 1000);
					owner.hideControls();
					owner.playing = false;
				}
				owner.postMessage(15, 5000);
			}
			break;
		case 14:
			// The network error toast is shown even while paused.
			if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
				owner.hideProgress();
				owner.setPlayIcon(false);
				owner.hideControls();
				owner.playing = false;
			}
			new TipDialog(owner).showToast(owner.getString(R.string.play_net_err), R.drawable.err_datasource_net, 1000);
			break;
		case 15:
			Log.i(owner.tag, "播放下一首");
			// The progress timer is dropped so that onPrepared starts a new one.
			if (owner.progressTimer != null) {
				owner.progressTimer.cancel();
				owner.progressTimer = null;
				owner.prepared = false;
			}
			// Wraps to the first item after the last one: with 5 items, index 4 becomes -1 and
			// then 0.
			if (owner.playIndex == owner.playList.size() - 1) owner.playIndex = -1;
			owner.playIndex++;
			owner.gallery.setSelection(owner.playIndex);
			owner.savedPosition = -1;
			owner.adapter.notifyDataSetChanged();
			owner.playAt(owner.playIndex);
			return;
		}
	}
}
