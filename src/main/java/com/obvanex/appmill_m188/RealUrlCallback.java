package com.obvanex.appmill_m188;

import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import com.obvanex.util.ResultCallback;

final class RealUrlCallback implements ResultCallback {

	final MVPlayActivity activity;
	
	RealUrlCallback(MVPlayActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onResult(String url) {
		try {
			Log.i(activity.tag,"real url:"+url);
			// The url.equals("") check runs before the null check, so a null url throws here and
			// is handled by the catch, which also posts message 13. A URL that resolves to itself
			// (no redirect) is a direct stream address and is played as it is.
			if(url.equals("")||url==null){
				activity.handler.removeMessages(13);
				activity.postMessage(13, 0);
			}else{
				Uri uri = Uri.parse(url.trim());
				activity.handler.removeMessages(13);
				// Message 12 is posted one minute ahead, 60 * 1000 ms, so it fires only if
				// preparation has not ended it by then.
				activity.postMessage(12, 60 * 1000);
				activity.player.setDataSource(activity, uri);
				activity.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				activity.player.prepareAsync();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.removeMessages(13);
			activity.postMessage(13, 0);
		}
	}
	
}
