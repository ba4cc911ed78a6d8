/*
 * Sends tracking reports, each on a new thread running a ReportTask, so callers never wait on the
 * network. The report type is used only in the log message.
 */
package cn.domob.android.ssp;

import android.content.Context;

final class EventReporter {
    public EventReporter(Context context) {
        this.context = context;
    }

    private void sendReport(String url, String reportType, String reportBody) {
        new Thread(new ReportTask(this, url, reportBody, reportType)).start();
    }

    protected final void reportClick(String reportUrl) {
        AdUtil.logVerbose(this, "Start to report click.");
        sendReport(reportUrl, "click report", null);
    }

    /**
     * An event sends a body such as "et=la_success&eid=123456", where the second value is the
     * current time in milliseconds. Clicks and impressions send no body.
     */
    protected final void reportEvent(String reportUrl, String reportType) {
        AdUtil.logVerbose(this, "Start to report event.");
        sendReport(reportUrl, reportType, "et=" + reportType + "&eid="
                + System.currentTimeMillis());
    }

    protected final void reportImpression(String reportUrl) {
        AdUtil.logVerbose(this, "Start to report impression.");
        sendReport(reportUrl, "impression report", null);
    }

    Context context;
}
