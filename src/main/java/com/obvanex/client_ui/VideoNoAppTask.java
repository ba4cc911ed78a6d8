/*
 * Runs on the UI thread once a video intent is resolved: with no matching activities it shows a
 * two-second toast naming the video subtype, otherwise it starts the intent.
 */
package com.obvanex.client_ui;

import android.content.Intent;

import java.util.List;

final class VideoNoAppTask implements Runnable {
	final VideoOpenTask owner;
	final List activities;
	final String subtype;
	final Intent intent;

	VideoNoAppTask(VideoOpenTask owner, List list, String extension,
			Intent intent) {
		this.owner = owner;
		this.activities = list;
		this.subtype = extension;
		this.intent = intent;
	}

	@Override
	public final void run() {
		if (this.activities.size() == 0)
			this.owner.api
					.getCtx()
					.getTipDialog()
					.showToast(
							"您的手机无法访问video/" + this.subtype + "类型的文件",
							2000);
		else
			this.owner.api.getCtx().startActivity(this.intent);
	}
}
