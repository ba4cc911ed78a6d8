/*
 * Resolves the stored URL to a file path, builds a VIEW intent typed video/ plus the path's
 * extension, asks which activities accept it by default, and posts a VideoNoAppTask to the UI
 * thread to act on that list.
 */
package com.obvanex.client_ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.obvanex.util.AppConstants;

import java.util.List;

/**
 * call other video app
 */
final class VideoOpenTask implements Runnable {
	final String url;
	final ClientUiControl$Video_API api;

	VideoOpenTask(ClientUiControl$Video_API api, String url) {
		this.api = api;
		this.url = url;
	}

	@Override
	public final void run() {
		String filePath = AppConstants.resolveUrl(this.url);
		// A null or empty resolved path does nothing: no toast and no activity.
		if (filePath != null && filePath.length() != 0) {
			String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse(filePath), "video/" + extension);
			List<ResolveInfo> list = this.api
					.getCtx()
					.getPackageManager()
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			this.api.getCtx().runOnUiThread(
					new VideoNoAppTask(this, list, extension,
							intent));
		}
	}
}
