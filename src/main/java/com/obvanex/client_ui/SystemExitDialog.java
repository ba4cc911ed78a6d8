/*
 * Shows an alert with the notice title, the warning message and yes and no buttons. It passes this
 * object to the confirm and cancel listeners, which handle the choice.
 */
package com.obvanex.client_ui;

import android.app.AlertDialog;
import android.content.Context;

import com.obvanex.appmill_m188.R;

public class SystemExitDialog {
	Context ctx;

	public SystemExitDialog(Context ctx) {
		this.ctx = ctx;
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.warn_message);
		builder.setPositiveButton(R.string.ask_yes,
				new SystemExitConfirmListener(this));
		builder.setNegativeButton(R.string.ask_no,
				new SystemExitCancelListener(this));
		builder.create().show();
	}

}
