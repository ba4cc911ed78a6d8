/*
 * Performs one report as a GET through HttpConnector, on the thread EventReporter starts, passing
 * the URL and the optional body.
 */
package cn.domob.android.ssp;

final class ReportTask implements Runnable {
    ReportTask(EventReporter reporter, String reportUrl, String reportBody,
            String reportType) {
        this.reporter = reporter;
        this.reportUrl = reportUrl;
        this.reportBody = reportBody;
        this.reportType = reportType;
    }

    @Override
    public final void run() {
        HttpConnector connector = new HttpConnector(reporter.context,
                reportUrl, reportBody);
        connector.doGet();
        // Only a 200 response is logged; any other response code is not logged.
        if (connector.getResponseCode() == 200) {
            AdUtil.logDebug(reporter, "Report finish. Report type is "
                    + reportType);
        }
    }

    final EventReporter reporter;
    final String reportUrl;
    final String reportBody;
    final String reportType;
}
