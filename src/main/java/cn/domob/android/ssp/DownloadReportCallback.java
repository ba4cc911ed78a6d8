/*
 * Passes the four download outcomes to the ad's event tracker as "download_start",
 * "download_finish", "download_failed" and "download_cancel". It does this through
 * AdWebViewClient.reportEvent, which sends nothing when the response has no tracker URL.
 */
package cn.domob.android.ssp;

final class DownloadReportCallback implements
        cn.domob.android.ssp.download.DownloadCallback {
    DownloadReportCallback(AdWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        this.owner.reportEvent("download_start");
    }

    @Override
    public final void onSuccess(String path) {
        AdUtil.logDebug(this, "download success path:" + path);
        this.owner.reportEvent("download_finish");
    }

    @Override
    public final void onFailed() {
        AdUtil.logError(this.owner, "Download failed.");
        this.owner.reportEvent("download_failed");
    }

    @Override
    public final void onCanceled() {
        AdUtil.logDebug(this.owner, "Download canceled.");
        this.owner.reportEvent("download_cancel");
    }

    final AdWebViewClient owner;
}
