/*
 * Waits on a background thread for up to about ten seconds, checking once a second, for the
 * loader's page to finish. On timeout with no earlier error, it marks the load failed, reports
 * onAdRefresh unless a callback already went out, and stops the WebView on the UI thread.
 */
package cn.domob.android.ssp;

import android.app.Activity;

/**
 * 读取数据等待
 * 
 */
final class TimeoutWatcher extends Thread {
    private final static int TIMEOUT = 10;
    private int sleepCounter = 0;
    final WebViewLoader loader;

    TimeoutWatcher(WebViewLoader loader) {
        this.loader = loader;
    }

    /**
     * 超时处理
     */
    @Override
    public final void run() {
        while ((sleepCounter < TIMEOUT) && (!loader.pageFinished)) {
            try {
                sleep(1000);
                // Counted only after a full sleep; an interrupted sleep is repeated without
                // counting.
                sleepCounter++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if ((sleepCounter == TIMEOUT) && (!loader.pageFinished)) {
            if (!loader.hasError) {
                loader.hasError = true;
                if (!loader.callbackDone) {
                    loader.callbackDone = true;
                    AdUtil.logVerbose(loader, "Callback error");
                    loader.adController.onAdRefresh();
                }
                ((Activity) loader.context)
                        .runOnUiThread(new StopLoadingTask(this));
            }
        }
    }
}
