/*
 * On any received operation, shows the exit confirmation dialog built by SystemExitDialog; the
 * JSON payload is never read.
 */
package com.obvanex.client_ui;

import android.app.Activity;

import com.obvanex.appmill_m188.WebActivity;

import org.json.JSONObject;

public class ShowDialog implements IModule {

	private Activity mCtx;

	@Override
	public void clearSelf() {

	}

	@Override
	public void init(WebActivity activity) {
		mCtx = activity;
	}

	@Override
	public void receiveOpt(JSONObject jsonObject) {
		showExitDialog(jsonObject);
	}

	public void showExitDialog(JSONObject json) {
		SystemExitDialog dialog = new SystemExitDialog(mCtx);
		dialog.showDialog();
	}
}
