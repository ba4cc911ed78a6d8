package cn.domob.android.ssp;

final class ReportTask implements Runnable {
    ReportTask(EventReporter external, String rUrl, String reportBody,
            String reportType) {
        this.external = external;
        this.reportUrl = rUrl;
        this.reportBody = reportBody;
        this.reportType = reportType;
    }

    @Override
    public final void run() {
        HttpConnector connector = new HttpConnector(external.context,
                reportUrl, reportBody);
        connector.doGet();
        if (connector.getResponseCode() == 200) {
            AdUtil.logDebug(external, "Report finish. Report type is "
                    + reportType);
        }
    }

    final EventReporter external;
    final String reportUrl;
    final String reportBody;
    final String reportType;
}
