package com.obvanex.appmill_m188;

import android.content.DialogInterface;

//------------- 点击关闭回调方法
final class PlayDismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
	
	final MVPlayActivity activity;
	
	PlayDismissListener(MVPlayActivity activity){
		this.activity = activity;
	}

	

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// A load still running is cancelled and its reference dropped, so closing the dialog also
		// ends the fetch.
		if(activity.loadTask != null && !activity.loadTask.isCancelled()){
			activity.loadTask.cancel(true);
			activity.loadTask = null;
		}
		
		activity.progressDialog = null;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// If playback never became ready, the user's closing the dialog leaves the player entirely;
		// a dismissal by hideProgress (errors, time-outs, pause) keeps the player open.
		if(!activity.ready){
			activity.reset();
			activity.finish();
		}
	}
}
