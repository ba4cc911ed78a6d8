/*
 * Handles downloads requested by the landing page's web view, choosing a path by the file
 * extension of the URL's path. Video extensions open a full-screen dialog that streams the URL in
 * a VideoView, with listener objects that log errors and dismiss the dialog on completion. Any
 * other URL is treated as an app: when DownloadHelper already yields an install intent the user is
 * asked whether to install, otherwise DownloadHelper downloads it and AdDownloadCallback reports
 * start, finish, failure or cancel back through owner.
 */
package cn.domob.android.ssp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.domob.android.ssp.download.DownloadHelper;

import java.util.Arrays;

final class AdDownloadListener implements DownloadListener {

	final LandingPageDialog owner;

	AdDownloadListener(LandingPageDialog landingPageDialog) {
		owner = landingPageDialog;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
	        String mimetype, long contentLength) {
		// the extension of the URL's path, without its query; none when the path has no dot
		String path = String.valueOf(Uri.parse(url).getPath());
		String fileExtension = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));

		AdUtil.logVerbose(owner, url + "----on Download start:"
		        + fileExtension);
		if(Arrays.asList(LandingPageDialog.VIDEO_EXTENSIONS).contains(fileExtension)){
			
			
			
			final Dialog dialog = new Dialog(owner.context,
			        android.R.style.Theme_NoTitleBar_Fullscreen);
			// The dismiss listener only logs; the completion and error listeners below are what
			// close the dialog when playback ends.
			dialog.setOnDismissListener(new VideoDialogDismissListener(this));

			VideoView videoView = new VideoView(owner.context);
			videoView.setVideoURI(Uri.parse(url));
			videoView.setMediaController(new MediaController(
			        owner.context));
			videoView.setOnErrorListener(new VideoErrorListener(this));

			videoView.setOnCompletionListener(new VideoCompletionListener(this, dialog));

			RelativeLayout contentView = new RelativeLayout(
			        owner.context);
			contentView.setBackgroundColor(Color.BLACK);

			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(lparams);
			// A fresh params object fills the container and centers the video in it; the first one
			// only sizes the container itself.
			lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentView.addView(videoView, lparams);

			dialog.setContentView(contentView);

			dialog.show();
			videoView.start();

			videoView.requestFocus();
			
		}else {
			
			
			AdUtil.logVerbose(this, "Inapp download url: " + url);

			Intent installIntent = DownloadHelper.getInstallIntent(
			        owner.context, url, "unknow");
			// A non-null intent skips the download and goes straight to the install prompt, which
			// is built only when owner has a context.
			if (null != installIntent) {
				if (owner.context != null) {

					// already downloaded: ask whether to install now
					new AlertDialog.Builder(owner.context)
					        .setTitle("安装")
					        .setMessage("应用已经下载是否现在安装?")
					        .setNegativeButton("否",
					                new CancelClickListener2(this))
					        .setPositiveButton("是",
					                new InstallConfirmListener(this, installIntent)).show();
				}
			} else {
				DownloadHelper.download(
				        url, "应用", "unknow", owner.context,
				        new AdDownloadCallback(this));

				AdUtil.logVerbose(owner,
				        "Download app with URL:" + url);
			}
		
			
		}
	}
}
