/*
 * Routes broadcasts to the web activity's audio panel and audio API, and ignores all of them until
 * the panel reports its layout set. The audio-play action sends "play" only while the static
 * AppConstants.audioAutoPlayed flag is false, then sets it. Outgoing calls and ringing or off-hook
 * phone states send "pause", and a return to idle re-sends the command stored in
 * AppConstants.playState. Status broadcasts carry an EXTRA_TYPE that chooses which panel update to
 * make: song info, duration, state, expand or forced pause.
 */
package com.obvanex.media.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;

public class AudioControlReceiver extends BroadcastReceiver {
	WebActivity activity;

	public AudioControlReceiver(WebActivity mWebActivity) {
		activity = mWebActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before the panel layout is set are dropped, not queued.
		if (activity.getAudioPanel().isLayoutSetted()) {
			String action = intent.getAction();
			if (action.equals(AppConstants.ACTION_AUDIO_PLAY)) {
				if (!AppConstants.audioAutoPlayed) {
					activity.getUiControl().audio_API.sendCmd("play");
					AppConstants.audioAutoPlayed = true;
				}
			} else if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
				activity.getUiControl().audio_API.sendCmd("pause");
			} else if (action.equals("android.intent.action.PHONE_STATE")) {

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Ringing and off-hook both pause; only the idle state can restart playback.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					activity.getUiControl().audio_API.sendCmd("pause");
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					activity.getUiControl().audio_API.sendCmd("pause");
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					String status = AppConstants.playState;
					// Reference comparison with ==, so this matches only when playState holds
					// the same string instance as the literal.
					if (status == "play") {
						activity.getUiControl().audio_API.sendCmd("play");
					} else if (status == "pause") {
						activity.getUiControl().audio_API.sendCmd("pause");
					}
					break;
				}
			}

			else if (action.equals(AppConstants.ACTION_AUDIO_STATUS)) {
				int type = intent.getIntExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DEFAULT);

				// 0: 歌曲信息 1: 时长 2: 状态
				switch (type) {
				// A type with no matching case changes nothing, including a missing extra whose
				// TYPE_DEFAULT fallback matches none of them.
				case AppConstants.TYPE_SONG_INFO:
					String song = intent.getStringExtra(AppConstants.EXTRA_SONG_NAME);
					String href = intent.getStringExtra(AppConstants.EXTRA_ARTIST);
					String target = intent.getStringExtra(AppConstants.EXTRA_ALBUM);
					// The artist and album extras carry the song's href and target, as
					// AudioPlayer.playSong fills them.
					activity.getAudioPanel().setSongName(song, href, target);
					break;
				case 1:
					int duration = intent.getIntExtra(AppConstants.EXTRA_DURATION, 0);
					activity.getAudioPanel().setDuration(duration);
					break;
				case AppConstants.TYPE_STATE:
					int state = intent.getIntExtra(AppConstants.EXTRA_STATE, 0);
					activity.getAudioPanel().setStatus(state);
					break;
				case 5:
					activity.getAudioPanel().setExpand();
					break;
				case 6:
					activity.getAudioPanel().setStatus(AppConstants.STATE_FORCE_PAUSED);
					break;
				}
			}
		}
	}
}
