/*
 * Posted to the UI thread by the timeout watcher to stop the loader's WebView there rather than on
 * the watcher thread.
 */
package cn.domob.android.ssp;

final class StopLoadingTask implements Runnable {

    final TimeoutWatcher watcher;

    StopLoadingTask(TimeoutWatcher watcher) {
        this.watcher = watcher;
    }

    /**
     * 停止WebView的加载
     */
    @Override
    public final void run() {
        watcher.loader.webView.stopLoading();
    }
}
