/*
 * Reports a playback network error in MVPlayActivity. Only while the progress dialog is showing
 * does it hide the dialog, set the play icon off, hide the controls and clear playing; the error
 * toast is shown either way.
 */
package com.obvanex.appmill_m188;

import com.obvanex.client_ui.TipDialog;

final class PlayErrorRunnable implements Runnable{
	final MVPlayActivity activity;
    
    PlayErrorRunnable(MVPlayActivity activity) {
        super();

        this.activity = activity;
    }

	@Override
	public final void run() {
		if(activity.progressDialog != null && activity.progressDialog.isShowing()){
        	activity.hideProgress();
        	activity.setPlayIcon(false);
    		activity.hideControls();
    		activity.playing = false;
		}
    	new TipDialog(activity).showToast(activity.getString(R.string.play_net_err), R.drawable.err_datasource_net, 1000);	
	}
}
