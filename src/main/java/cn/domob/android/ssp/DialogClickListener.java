/*
 * Handles a click on the download dialog. It looks up the download helper registered under the
 * activity's download id, cancels it and tells its callback, then finishes the activity. The same
 * happens whichever button was pressed; with no registered helper, the activity is just finished.
 */
package cn.domob.android.ssp;

import android.content.DialogInterface;

import cn.domob.android.ssp.download.DownloadCallback;
import cn.domob.android.ssp.download.DownloadHelper;

/**
 * 下载界面的Dialog
 * 
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
	
	final DomobActivity activity;
	DialogClickListener(DomobActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击后取消下载并关闭Activity
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadHelper helper = DownloadHelper.helpers.get(activity.downloadId);
		if (helper != null) {
			helper.cancel();
			DownloadCallback callback = helper.getCallback();
			if (callback != null) {
				callback.onCanceled();
			}
		}
		activity.finish();
	}
}
