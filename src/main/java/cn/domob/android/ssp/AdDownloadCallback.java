/*
 * Forwards each download lifecycle callback to the landing page dialog as a named download event,
 * reached through the listener that started the download; failures and cancellations are also
 * logged.
 */
package cn.domob.android.ssp;

import cn.domob.android.ssp.download.DownloadCallback;

final class AdDownloadCallback implements DownloadCallback {
	
	/**
	 * Only parent.owner is used, for both logging and event reporting.
	 */
	final AdDownloadListener parent;
	
	AdDownloadCallback(AdDownloadListener adDownloadListener) {
		parent = adDownloadListener;
	}

	@Override
	public final void onStart() {
		parent.owner.reportDownloadEvent("download_start");
	}

	@Override
	public final void onSuccess(String path) {
		AdUtil.logDebug(this, "download success path:" + path);
		parent.owner.reportDownloadEvent("download_finish");
	}

	@Override
	public final void onFailed() {
		AdUtil.logError(parent.owner, "Download failed.");
		parent.owner.reportDownloadEvent("download_failed");
	}

	@Override
	public final void onCanceled() {
		AdUtil.logDebug(parent.owner,
				"Download canceled.");
		parent.owner.reportDownloadEvent("download_cancel");
	}

}
